// Stand-in for the Places SDK for Android (com.google.android.libraries.places:places), which no
// registry serves. Part of a small working replacement that answers from a short list of places
// kept beside it (LocalPlacesClient).
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.List;

public final class AutocompletePrediction {

    private final String placeId;
    private final String fullText;
    private final List<int[]> matchedRanges;

    public AutocompletePrediction(String placeId, String fullText, List<int[]> matchedRanges) {
        this.placeId = placeId;
        this.fullText = fullText;
        this.matchedRanges = matchedRanges;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The place's name and address; the typed words are styled with matchStyle when one is given. */
    public SpannableString getFullText(CharacterStyle matchStyle) {
        SpannableString text = new SpannableString(fullText);
        if (matchStyle != null) {
            for (int[] range : matchedRanges) {
                text.setSpan(CharacterStyle.wrap(matchStyle), range[0], range[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return text;
    }
}
