/*
 * Result combines a paged PlaceSuggest list with Google Play services autocomplete predictions in
 * addressList, so both kinds of suggestion come in one response.
 */
package ru.allazo.model.response;

import com.google.android.gms.location.places.AutocompletePrediction;

import java.util.List;

import ru.allazo.model.PlaceSuggest;

public class PlacesSuggestResponse extends BaseResponse {

    public Result result;

    public class Result extends BaseCollectionResult {
        public List<PlaceSuggest> items;
        public List<AutocompletePrediction> addressList;
    }
}
