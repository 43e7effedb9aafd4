/*
 * Queues a high-priority request that deletes the user's current notifications in one call. No id
 * is sent, only parameters marked as a delete, and a UserCurrentNotificationsDeleteResponse is the
 * result object.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserCurrentNotificationsDeleteResponse;

public class DeleteUserCurrentNotificationsJob extends BaseRequestJob {

    public DeleteUserCurrentNotificationsJob() {
        super(new Params(Priority.highPriority));
        requestParams.put("_method", "delete");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.deleteUserCurrentNotifications(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserCurrentNotificationsDeleteResponse();
    }

}
