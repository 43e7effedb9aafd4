/*
 * Loads one game and its members as two parallel requests and combines them in the GameResponse.
 * GetGameSubJob receives the optional comma-joined params and reports through singleCallback,
 * while GetGameMembersSubJob reports through listCallback, and both share the latch.
 * mergeResponses puts the members on the game and saves the chat that GameUtils.getChat2 derives
 * from it, when there is one.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import ru.allazo.model.Chat;
import ru.allazo.model.Game;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameMembersResponse;
import ru.allazo.model.response.GameResponse;
import ru.allazo.ui.games.GameUtils;

public class GetGameJob extends BaseParallelRequestJob {
    private int gameId;
    private String params;

    public GetGameJob(int gameId, String... params) {
        super(new Params(Priority.highPriority));
        this.gameId = gameId;
        // The varargs are joined with commas, so ("a", "b") becomes "a,b". An empty call gives
        // null, and GetGameSubJob then receives no params string.
        if (params.length > 0) {
            this.params = TextUtils.join(",", params);
        } else {
            this.params = null;
        }
    }

    @Override
    protected BaseJob createMainJob() {
        return new GetGameSubJob(gameId, params, latch, singleCallback);
    }

    @Override
    protected BaseJob[] createSubJobs() {
        return new BaseJob[]{
                new GetGameMembersSubJob(gameId, latch, listCallback)
        };
    }

    @Override
    protected BaseResponse createErrorResponse() {
        return new GameResponse();
    }

    @Override
    protected void mergeResponses(BaseResponse singleResponse, BaseResponse listResponse)
            throws OperationApplicationException, RemoteException {
        GameResponse gameResponse = (GameResponse) singleResponse;

        // If the members part is not a GameMembersResponse, no members are set and no chat is
        // saved.
        if (listResponse instanceof GameMembersResponse) {
            GameMembersResponse gameMembersResponse = ((GameMembersResponse) listResponse);

            Game game = gameResponse.result.game;
            game.setMembers(gameMembersResponse.result.items);

            // getChat2 runs after setMembers, so it sees the game with its members. A null chat is
            // skipped.
            Chat chat = GameUtils.getChat2(game);
            if (chat != null) {
                JobUtils.saveChat(chat);
            }
        }
    }

    @Override
    protected int getSubJobCount() {
        // 2 is the main job plus the single sub-job returned by createSubJobs.
        return 2;
    }
}
