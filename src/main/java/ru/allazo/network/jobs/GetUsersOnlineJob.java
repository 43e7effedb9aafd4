/*
 * Requests online status for the users whose ids are passed as one preformatted string, sent
 * unchanged under the id key, and reads the reply into a UsersOnlineResponse.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UsersOnlineResponse;

public class GetUsersOnlineJob extends BaseRequestJob {

    public GetUsersOnlineJob(String ids) {
        super(new Params(Priority.highPriority));

        requestParams.put("id", ids);
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getUsersOnline(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UsersOnlineResponse();
    }
}
