/*
 * Replaces a user's sport list on the server with a single body-based request. The reply is a full
 * user, not just the sports. That user is passed to updateUser, so the stored user is refreshed as
 * a whole after the sports change.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.UserSport;
import ru.allazo.model.request.PutUserSportsBody;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserResponse;

public class PutUserSportsJob extends BaseRequestJob {
    /**
     * Addresses the request. It is passed in separately from the sport list.
     */
    private int userId;
    private PutUserSportsBody body;

    public PutUserSportsJob(int userId, List<UserSport> sports) {
        super(new Params(Priority.highPriority));
        this.userId = userId;
        // Wraps the list once when the job is constructed. Nothing else about the list is read
        // here.
        body = new PutUserSportsBody(sports);
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.putUserSports(userId, body);
    }

    @Override
    protected BaseResponse createResponse() {
        return new UserResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        // Every user field in the reply flows into the local update, not only the sports.
        updateUser(((UserResponse) response).result.user);
    }
}
