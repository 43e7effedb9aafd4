/*
 * Stand-in for com.google.android.gms.location.places.AutocompletePredictionBuffer
 * (play-services-places, of which no version is served here). The predictions answered by the
 * server (see Places), with the request's status; DataBufferUtils.freezeAndClose turns it into a
 * list.
 */
package com.google.android.gms.location.places;

import com.google.android.gms.common.api.Status;

import java.util.List;

public class AutocompletePredictionBuffer extends ListDataBuffer<AutocompletePrediction> {
    AutocompletePredictionBuffer(Status status, List<AutocompletePrediction> predictions) {
        super(status, predictions);
    }
}
