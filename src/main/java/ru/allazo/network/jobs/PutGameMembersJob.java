/*
 * Replaces several game members in one request. The members are wrapped in a request body when the
 * job is constructed, so the job uses no form parameter map. No onSuccess override is present, so
 * a successful response is only parsed.
 */
package ru.allazo.network.jobs;

import android.util.SparseArray;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.GameMember;
import ru.allazo.model.request.PutGameMembersBody;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameMembersResponse;

public class PutGameMembersJob extends BaseRequestJob {
    private int gameId;
    private PutGameMembersBody body;

    public PutGameMembersJob(int gameId, SparseArray<GameMember> members) {
        super(new Params(Priority.highPriority));
        this.gameId = gameId;
        // The body is built once, here, from the members as they are at construction time.
        body = new PutGameMembersBody(members);
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.putGameMembers(gameId, body);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GameMembersResponse();
    }
}
