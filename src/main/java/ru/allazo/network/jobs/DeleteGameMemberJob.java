/*
 * Queues a high-priority request that removes a user from a game through the put-member endpoint,
 * marked as a delete and optionally flagged save_in_repeat. After success it stamps the user id
 * onto the GameMemberResponse.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameMemberResponse;

public class DeleteGameMemberJob extends BaseRequestJob {

    private int gameId;
    private int userId;

    public DeleteGameMemberJob(int gameId, int userId, boolean saveInRepeat) {
        super(new Params(Priority.highPriority));
        this.gameId = gameId;
        this.userId = userId;
        requestParams.put("_method", "delete");

        // When saveInRepeat is false, the key is left out entirely rather than sent as false.
        if (saveInRepeat)
            requestParams.put("save_in_repeat", Boolean.toString(true));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.putGameMember(gameId, userId, requestParams);
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException,
            IOException, GroupJobException {
        // The cast matches createResponse, which builds a GameMemberResponse. The id is taken from
        // the job, not the reply.
        GameMemberResponse gameMemberResponse = (GameMemberResponse) response;
        gameMemberResponse.userId = userId;
    }

    @Override
    protected BaseResponse createResponse() {
        return new GameMemberResponse();
    }

}
