/*
 * Stand-in for com.google.android.gms.location.places.AutocompletePrediction (play-services-places,
 * of which no version is served here). One address suggestion: its place id, its main text (e.g.
 * the street and house), the secondary text (e.g. the city) and the full text. The style argument
 * would highlight the matched part; the texts here are plain.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import com.google.android.gms.common.data.Freezable;

/**
 * Lacks the library's getPlaceTypes.
 */
public interface AutocompletePrediction extends Freezable<AutocompletePrediction> {
    CharSequence getFullText(CharacterStyle matchStyle);

    CharSequence getPrimaryText(CharacterStyle matchStyle);

    CharSequence getSecondaryText(CharacterStyle matchStyle);

    String getPlaceId();
}
