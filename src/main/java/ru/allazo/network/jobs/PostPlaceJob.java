/*
 * Creates a place on the server from the Place fields chosen by params and posts them to
 * api.postPlaces. On success, JobUtils fills the returned place's relations, then a CheckRatingJob
 * is queued in the background.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.Place;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.PlaceResponse;

public class PostPlaceJob extends BaseRequestJob {

    public PostPlaceJob(Place place, Place.Params[] params) {
        super(new Params(Priority.highPriority));
        requestParams = place.getMapRequest(params);
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postPlaces(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new PlaceResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        // Casts to PlaceResponse, the type createResponse supplies; the base onSuccess is not
        // called, so only these two steps run.
        PlaceResponse placeResponse = (PlaceResponse) response;
        JobUtils.fillPlaceRelations(placeResponse.result.place);

        jobManager.addJobInBackground(new CheckRatingJob());
    }


}
