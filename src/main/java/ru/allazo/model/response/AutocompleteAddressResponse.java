/*
 * Holds Google Play services autocomplete predictions along with the base response status.
 */
package ru.allazo.model.response;

import com.google.android.gms.location.places.AutocompletePrediction;

import java.util.List;

public class AutocompleteAddressResponse extends BaseResponse {

    public List<AutocompletePrediction> result;

}
