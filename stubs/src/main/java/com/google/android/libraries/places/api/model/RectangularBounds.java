// Stand-in for the Places SDK for Android (com.google.android.libraries.places:places), which no
// registry serves. Part of a small working replacement that answers from a short list of places
// kept beside it (LocalPlacesClient).
package com.google.android.libraries.places.api.model;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class RectangularBounds implements LocationBias {

    private final LatLngBounds bounds;

    private RectangularBounds(LatLngBounds bounds) {
        this.bounds = bounds;
    }

    public static RectangularBounds newInstance(LatLngBounds bounds) {
        return new RectangularBounds(bounds);
    }

    public boolean contains(LatLng point) {
        return bounds.contains(point);
    }
}
