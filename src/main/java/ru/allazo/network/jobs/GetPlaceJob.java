/*
 * Requests a single place by id at high priority through BaseRequestJob's createCall and
 * createResponse hooks. On success it passes the returned place to JobUtils.fillPlaceRelations to
 * fill in its related data.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.PlaceResponse;

public class GetPlaceJob extends BaseRequestJob {
    private Integer placeId;

    public GetPlaceJob(int placeId) {
        super(new Params(Priority.highPriority));
        this.placeId = placeId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getPlace(placeId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new PlaceResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException,
            IOException, GroupJobException {
        PlaceResponse place = (PlaceResponse) response;
        JobUtils.fillPlaceRelations(place.result.place);
    }
}
