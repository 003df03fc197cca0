// Stand-in for the Places SDK for Android (com.google.android.libraries.places:places), which no
// registry serves. Part of a small working replacement that answers from a short list of places
// kept beside it (LocalPlacesClient).
// Autocomplete keeps the places whose "name, address" has a word starting with each word typed
// (case ignored); those inside the request's location-bias bounds come first. fetchPlace looks a
// place up by id and fills only the requested fields.
package com.google.android.libraries.places.api;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.google.android.libraries.places.api.net.FetchPlaceRequest;
import com.google.android.libraries.places.api.net.FetchPlaceResponse;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsRequest;
import com.google.android.libraries.places.api.net.FindAutocompletePredictionsResponse;
import com.google.android.libraries.places.api.net.PlacesClient;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class LocalPlacesClient implements PlacesClient {

    /** name, address, latitude, longitude */
    private static final Object[][] PLACES = {
            {"Connaught Place", "New Delhi, Delhi, India", 28.6315, 77.2167},
            {"Karol Bagh", "New Delhi, Delhi, India", 28.6519, 77.1909},
            {"Sector 18", "Noida, Uttar Pradesh, India", 28.5708, 77.3261},
            {"DLF Cyber City", "Gurugram, Haryana, India", 28.4950, 77.0895},
            {"Hazratganj", "Lucknow, Uttar Pradesh, India", 26.8500, 80.9470},
            {"Sanjay Place", "Agra, Uttar Pradesh, India", 27.1990, 78.0060},
            {"MI Road", "Jaipur, Rajasthan, India", 26.9157, 75.8070},
            {"Boring Road", "Patna, Bihar, India", 25.6190, 85.1200},
            {"Park Street", "Kolkata, West Bengal, India", 22.5530, 88.3520},
            {"Navrangpura", "Ahmedabad, Gujarat, India", 23.0365, 72.5611},
            {"Sector 17", "Chandigarh, India", 30.7398, 76.7827},
            {"Bandra West", "Mumbai, Maharashtra, India", 19.0596, 72.8295},
            {"Andheri East", "Mumbai, Maharashtra, India", 19.1136, 72.8697},
            {"Koregaon Park", "Pune, Maharashtra, India", 18.5362, 73.8940},
            {"MG Road", "Bengaluru, Karnataka, India", 12.9756, 77.6050},
            {"Koramangala", "Bengaluru, Karnataka, India", 12.9352, 77.6245},
            {"T. Nagar", "Chennai, Tamil Nadu, India", 13.0418, 80.2341},
            {"Banjara Hills", "Hyderabad, Telangana, India", 17.4156, 78.4347},
    };

    /**
     * Ids are built from the name and address, lower-cased, with each run of other characters
     * turned into one dash. For example, "Sector 18" with "Noida, Uttar Pradesh, India" gives
     * "local-sector-18-noida-uttar-pradesh-india". The real SDK hands out Google's own place ids,
     * while fetchPlace here knows only these.
     */
    private static String idOf(Object[] place) {
        return "local-" + (place[0] + " " + place[1]).toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-");
    }

    private static LatLng latLngOf(Object[] place) {
        return new LatLng((Double) place[2], (Double) place[3]);
    }

    /**
     * The request's type filter is never read, so every matching place is returned whatever filter
     * is set. The real SDK narrows predictions to that type.
     */
    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request) {
        List<AutocompletePrediction> inside = new ArrayList<>();
        List<AutocompletePrediction> outside = new ArrayList<>();
        String query = request.getQuery() == null ? "" : request.getQuery().toLowerCase(Locale.ROOT).trim();
        for (Object[] place : PLACES) {
            String fullText = place[0] + ", " + place[1];
            List<int[]> matches = match(fullText.toLowerCase(Locale.ROOT), query);
            if (matches == null) {
                continue;
            }
            AutocompletePrediction prediction = new AutocompletePrediction(idOf(place), fullText, matches);
            boolean biased = request.getLocationBias() instanceof RectangularBounds
                    && ((RectangularBounds) request.getLocationBias()).contains(latLngOf(place));
            (biased ? inside : outside).add(prediction);
        }
        inside.addAll(outside);
        return Tasks.forResult(new FindAutocompletePredictionsResponse(inside));
    }

    /** The matched [start, end) ranges, one per typed word, or null when a word matches no word start. */
    private static List<int[]> match(String text, String query) {
        if (query.isEmpty()) {
            return null;
        }
        List<int[]> ranges = new ArrayList<>();
        for (String word : query.split("[\\s,]+")) {
            int at = -1;
            for (int i = text.indexOf(word); i >= 0; i = text.indexOf(word, i + 1)) {
                if (i == 0 || !Character.isLetterOrDigit(text.charAt(i - 1))) {
                    at = i;
                    break;
                }
            }
            if (at < 0) {
                return null;
            }
            ranges.add(new int[]{at, at + word.length()});
        }
        return ranges;
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request) {
        for (Object[] place : PLACES) {
            if (idOf(place).equals(request.getPlaceId())) {
                List<Place.Field> fields = request.getPlaceFields();
                Place found = new Place(
                        fields.contains(Place.Field.ID) ? idOf(place) : null,
                        fields.contains(Place.Field.NAME) ? (String) place[0] : null,
                        fields.contains(Place.Field.ADDRESS) ? (String) place[1] : null,
                        fields.contains(Place.Field.LAT_LNG) ? latLngOf(place) : null);
                return Tasks.forResult(new FetchPlaceResponse(found));
            }
        }
        return Tasks.forException(new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: no place with id " + request.getPlaceId())));
    }
}
