/*
 * Queues a high-priority parallel request that deletes one current notification by id. The
 * notification id is fixed into the response when the response object is built and again in
 * onResponseBody. A UserCurrentNotificationDeleteParallelResponse is supplied as the parallel
 * result object.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseParallelResponse;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserCurrentNotificationDeleteParallelResponse;
import ru.allazo.model.response.UserCurrentNotificationDeleteResponse;

public class DeleteUserCurrentNotificationParallelJob extends BaseRequestParallelJob {

    private int notificationId;

    public DeleteUserCurrentNotificationParallelJob(int notificationId) {
        super(new Params(Priority.highPriority));
        this.notificationId = notificationId;
        requestParams.put("_method", "delete");
    }

    @Override
    protected Call<? extends BaseResponse> createRequestCall() {
        return api.deleteUserCurrentNotification(notificationId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        // The response carries the notification id from the moment it is built.
        return new UserCurrentNotificationDeleteResponse(notificationId);
    }

    @Override
    protected BaseParallelResponse createParallelResponse() {
        return new UserCurrentNotificationDeleteParallelResponse();
    }

    @Override
    protected void onResponseBody(BaseResponse response) {
        UserCurrentNotificationDeleteResponse userCurrentNotificationDeleteResponse = (UserCurrentNotificationDeleteResponse) response;
        // Reasserts the job's id on whatever response is passed in, so it names this notification
        // whatever the reply held.
        userCurrentNotificationDeleteResponse.setNotificationId(notificationId);
    }

}
