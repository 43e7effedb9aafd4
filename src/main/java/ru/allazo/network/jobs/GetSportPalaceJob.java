/*
 * Loads one sport palace by id, then attaches the activities that its places offer. onSuccess
 * joins the activity ids of the palace's places through PlaceUtils and looks them up with
 * JobUtils.getActivitiesByIds. It stores the resulting list on the same palace object in the
 * response.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.SportPalaceResponse;
import ru.allazo.ui.place.PlaceUtils;

public class GetSportPalaceJob extends BaseRequestJob {
    /**
     * Boxed from the int constructor argument, so it is never null when createCall runs.
     */
    private Integer sportPalaceId;

    public GetSportPalaceJob(int sportPalaceId) {
        super(new Params(Priority.highPriority));

        this.sportPalaceId = sportPalaceId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getSportPlace(sportPalaceId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new SportPalaceResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        String activityIds = PlaceUtils.getActivityIdsJoined(((SportPalaceResponse) response).result.sport_palace.getPlaces());
        ((SportPalaceResponse) response).result.sport_palace.setActivities(JobUtils.getActivitiesByIds(activityIds));
    }
}
