/*
 * Creates a game on the server from a Game model. Once that succeeds, it fills the returned game,
 * attaches its members and queues a CheckRatingJob. The constructor adjusts the game's repeat days
 * through JobUtils before building the request map, so the map is built from the game as that call
 * leaves it.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.Game;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameMembersResponse;
import ru.allazo.model.response.GameResponse;

public class PostGamesJob extends BaseRequestJob {

    public PostGamesJob(Game game, Game.Params[] params, Boolean copyMembers) {
        super(new Params(Priority.highPriority));

        // декрементируем
        JobUtils.decrementGameRepeatDays(game);

        requestParams = game.getMapRequest(params);

        // copy_members is put after getMapRequest replaces requestParams; put any earlier, it
        // would be lost with the old map. A null flag sends no key.
        if(copyMembers != null)
            requestParams.put("copy_members", String.valueOf(copyMembers));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGames(requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GameResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        GameResponse gameResponse = (GameResponse) response;

        JobUtils.fillGame(gameResponse.result.game);

        // The member fetch is a second, synchronous request. Any failure is swallowed, so the game
        // keeps the members it already had and the rating check is still queued.
        try {
            GameMembersResponse.Result result = JobUtils.fetchGameMembers(api, gameResponse.result.game.getId());
            gameResponse.result.game.setMembers(result.items);
        } catch (Exception e) { }

        jobManager.addJobInBackground(new CheckRatingJob());
    }
}
