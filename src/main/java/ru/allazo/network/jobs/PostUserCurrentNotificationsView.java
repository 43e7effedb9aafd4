/*
 * Tells the server at low priority that the current notifications were viewed; the response
 * reaches handleApiResponse only on a successful HTTP status, otherwise nothing happens.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Response;

import ru.allazo.model.response.BaseResponse;

@SuppressWarnings("ALL")
public class PostUserCurrentNotificationsView extends BaseJob
{
    public PostUserCurrentNotificationsView()
    {
        super(new Params(Priority.lowPriority));
    }

    @Override
    public void onRun() throws Throwable
    {
        final Response<BaseResponse> response = api.postUserCurrentNotificationsView().execute();
        if (response.isSuccessful())
        {
            handleApiResponse(response);
        }
    }
}
