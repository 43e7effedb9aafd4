/*
 * Requests the current user's notifications, optionally as a limited page starting from a given
 * notification id. It marks the result to show whether the request was a follow-on page.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserCurrentNotificationsResponse;

public class GetUserCurrentNotificationsJob extends BaseRequestJob {

    /**
     * True only when a from_notification_id above zero was given; onSuccess copies this value onto
     * the result.
     */
    private boolean withOffset;

    public GetUserCurrentNotificationsJob(Integer limit, Integer fromNotificationId) {
        super(new Params(Priority.highPriority));
        if (limit != null) {
            requestParams.put("limit", String.valueOf(limit));
        }
        if (fromNotificationId != null) {
            requestParams.put("from_notification_id", String.valueOf(fromNotificationId));
            // A null id sends no key and leaves this false. An id of 0 is still sent, but it
            // counts as no offset.
            withOffset = fromNotificationId > 0;
        }
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUserCurrentNotifications(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserCurrentNotificationsResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        ((UserCurrentNotificationsResponse) response).result.withOffset = withOffset;
    }
}
