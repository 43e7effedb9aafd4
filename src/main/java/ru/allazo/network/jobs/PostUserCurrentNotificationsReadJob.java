/*
 * Marks notifications as read at low priority, either a single notification by id or those tied to
 * a target id and name. Only a positive id or a non-empty name goes into the form map, so the two
 * constructors produce different request bodies. A sticky read event is posted only after a
 * successful response, and only for the id form with postEvent set.
 */
package ru.allazo.network.jobs;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

import ru.allazo.eventbus.ReadUserCurrentNotificationEvent;
import ru.allazo.model.response.BaseResponse;

@SuppressWarnings("ALL")
public class PostUserCurrentNotificationsReadJob extends BaseJob
{
    private int notificationId;

    private int targetId;

    private String targetName;

    private boolean postEvent;

    public PostUserCurrentNotificationsReadJob(int notificationId, boolean postEvent)
    {
        super(new Params(Priority.lowPriority));
        this.notificationId = notificationId;
        this.postEvent = postEvent;
    }

    /**
     * Leaves notificationId at 0, so onRun sends no "id" key and never posts the event.
     */
    public PostUserCurrentNotificationsReadJob(int targetId, String targetName)
    {
        super(new Params(Priority.lowPriority));
        this.targetId = targetId;
        this.targetName = targetName;
        this.postEvent = false;
    }

    @Override
    public void onRun() throws Throwable
    {
        Map<String, String> map = new HashMap<>();
        // Zero or negative ids are left out; for example, new
        // PostUserCurrentNotificationsReadJob(0, true) sends an empty map.
        if (notificationId > 0)
        {
            map.put("id", String.valueOf(notificationId));
        }
        if (targetId > 0)
        {
            map.put("target_id", String.valueOf(targetId));
        }
        if (!TextUtils.isEmpty(targetName))
        {
            map.put("target_name", targetName);
        }

        final Response<BaseResponse> response = api.postUserCurrentNotificationsRead(map).execute();
        if (response.isSuccessful())
        {
            // The event is posted before handleApiResponse, so it has already gone out even if
            // that call throws.
            if (postEvent && notificationId > 0)
            {
                eventBus.postSticky(new ReadUserCurrentNotificationEvent(notificationId));
            }
            handleApiResponse(response);
        }
    }
}
