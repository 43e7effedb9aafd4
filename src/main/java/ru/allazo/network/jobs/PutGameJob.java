/*
 * Sends a partial game update to the server as a form request with a put method-override field.
 * The constructor builds the request from the chosen fields and notes whether FINISH was among
 * them. The base request job then uses createCall and createResponse as hooks. On success,
 * onSuccess stores the returned game and queues a rating check only for a finishing update.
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
import ru.allazo.model.response.GameResponse;

public class PutGameJob extends BaseRequestJob {
    /**
     * Set once in the constructor. It lets onSuccess know whether to queue CheckRatingJob.
     */
    private boolean finishRequested;
    private int gameId;

    public PutGameJob(Game game, Game.Params[] params, boolean saveInRepeat) {
        super(new Params(Priority.highPriority));

        // Runs before getMapRequest, so any change it makes to the game is carried into the
        // request map.
        JobUtils.decrementGameRepeatDays(game);
        gameId = game.getId();

        // Stops at the first FINISH. For params {NAME, FINISH}, the flag becomes true.
        for(Game.Params param : params)
            if (param.equals(Game.Params.FINISH)) {
                finishRequested = true;
                break;
            }

        requestParams = game.getMapRequest(params);
        requestParams.put("_method", "put");
        // Added only when asked, as the string "true". When saveInRepeat is false, the key is left
        // out entirely.
        if (saveInRepeat) requestParams.put("save_in_repeat", Boolean.toString(true));
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.putGames(gameId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GameResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        JobUtils.fillGame(((GameResponse) response).result.game);
        // The returned game is stored first, so the rating check is queued only after a successful
        // finishing update.
        if (finishRequested) jobManager.addJobInBackground(new CheckRatingJob());
    }
}
