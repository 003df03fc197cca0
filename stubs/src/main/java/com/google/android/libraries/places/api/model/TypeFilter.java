// Stand-in for the Places SDK for Android (com.google.android.libraries.places:places), which no
// registry serves. Part of a small working replacement that answers from a short list of places
// kept beside it (LocalPlacesClient).
// Every place in the list is an address, so ADDRESS keeps them all.
package com.google.android.libraries.places.api.model;

public enum TypeFilter {
    ADDRESS
}
