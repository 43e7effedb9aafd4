/*
 * Searches places by text on the server, then merges Google Places autocomplete predictions for
 * the same text into the server's answer. The constructor sends the search text, and sends
 * activity, limit and offset only when they are given. It also keeps the Google client, the search
 * text and the location in fields, because onSuccess needs them after the server call returns.
 * onSuccess fetches predictions through JobUtils, stores them in the result's addressList and
 * raises the total count by their number.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.birbit.android.jobqueue.Params;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.places.AutocompletePrediction;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.LatitudeLongitude;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.PlacesSuggestResponse;

public class GetPlacesSuggestJob extends BaseRequestJob {
    /**
     * The server request does not use this field; only the prediction lookup in onSuccess reads
     * it.
     */
    private GoogleApiClient client;
    private String search;
    private LatitudeLongitude location;



    public GetPlacesSuggestJob(GoogleApiClient client, @NonNull String search, int activityId,
                               @Nullable LatitudeLongitude location, @Nullable Integer limit, @Nullable Integer offset) {
        super(new Params(Priority.highPriority));

        this.client = client;
        this.search = search;
        this.location = location;
        requestParams.put("search", search);
        // An id of zero or less means no activity filter, so no activity_id key is sent.
        if (activityId > 0) {
            requestParams.put("activity_id", String.valueOf(activityId));
        }
        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }
        if (offset != null) {
            requestParams.put("offset", String.valueOf(offset));
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getPlacesSuggest(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new PlacesSuggestResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        List<AutocompletePrediction> predictions = JobUtils.getAutocompletePredictions(client, search, location);
        // A null prediction list becomes an empty one, so addressList is never null and adds zero
        // to the count. The new total is the server total plus the number of predictions: 7 from
        // the server and 3 predictions gives 10.
        List<AutocompletePrediction> predictionList = (predictions == null ? new ArrayList<AutocompletePrediction>() : predictions);

        ((PlacesSuggestResponse) response).result.addressList = predictionList;
        ((PlacesSuggestResponse) response).result.setTotal_count(((PlacesSuggestResponse) response).result.getTotalCount() +
                ((PlacesSuggestResponse) response).result.addressList.size());
    }
}
