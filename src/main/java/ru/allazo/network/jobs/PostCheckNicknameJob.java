/*
 * High-priority request job that sends a nickname to the server for checking and parses the reply
 * into CheckNicknameResponse.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.CheckNicknameResponse;

public class PostCheckNicknameJob extends BaseRequestJob {

    private String nickname;

    public PostCheckNicknameJob(String nickname) {
        super(new Params(Priority.highPriority));

        this.nickname = nickname;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postCheckNickname(nickname);
    }

    @Override
    protected BaseResponse createResponse() {
        return new CheckNicknameResponse();
    }

}
