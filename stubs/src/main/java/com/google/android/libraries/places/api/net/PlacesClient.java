// Stand-in for the Places SDK for Android (com.google.android.libraries.places:places), which no
// registry serves. Part of a small working replacement that answers from a short list of places
// kept beside it (LocalPlacesClient).
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {
    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
