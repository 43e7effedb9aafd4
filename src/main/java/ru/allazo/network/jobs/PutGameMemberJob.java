/*
 * Updates one member of a game on the server. When the member's state was among the sent fields,
 * it may also trigger a rating check. The constructor records whether STATE was requested and
 * builds the request map from the given member. onSuccess then judges the change by the member
 * object passed in, not by the server's response.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.Preferences;
import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.GameMember;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameMemberResponse;

public class PutGameMemberJob extends BaseRequestJob {
    /**
     * True only when GameMember.Params.STATE is one of the sent fields.
     */
    private boolean checkState;
    private int gameId, memberId;
    /**
     * Kept so onSuccess can read the state that was sent.
     */
    private GameMember member;

    public PutGameMemberJob(int gameId, int memberId, GameMember member, GameMember.Params[] params, boolean saveInRepeat) {
        super(new Params(Priority.highPriority));
        this.gameId = gameId;
        this.memberId = memberId;
        this.member = member;

        for(GameMember.Params param : params)
            if (param.equals(GameMember.Params.STATE)) {
                checkState = true;
                break;
            }

        requestParams = member.getMapRequest(params);
        requestParams.put("_method", "put");
        if (saveInRepeat) requestParams.put("save_in_repeat", Boolean.toString(true));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.putGameMember(gameId, memberId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GameMemberResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        // A rating check only matters when the state field itself was updated.
        if (member == null || !checkState) return;
        int userId = Preferences.getUserId(context);
        // The state is stored as a string and compared with the ACCEPTED enum name. A null state
        // counts as not accepted.
        boolean accepted = member.getState() != null && member.getState().equals(GameMember.State.ACCEPTED.name());
        // Queues the check only when the current user accepted. Another member's acceptance does
        // nothing here.
        if (memberId == userId  && accepted) {
            jobManager.addJobInBackground(new CheckRatingJob());
        }
    }
}
