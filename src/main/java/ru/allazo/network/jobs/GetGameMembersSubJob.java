/*
 * Parallel sub-request of GetGameJob that fetches the members of one game as a
 * GameMembersResponse. It reports through the latch and callback from the parent, and
 * GetGameJob.mergeResponses attaches the members to the game.
 */
package ru.allazo.network.jobs;

import java.util.concurrent.CountDownLatch;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameMembersResponse;

public class GetGameMembersSubJob extends BaseParallelSubRequestJob {
    private int gameId;

    GetGameMembersSubJob(int gameId, CountDownLatch latch,
                         BaseParallelRequestJob.OnRequestCallback callback) {
        super(latch, callback);
        this.gameId = gameId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGameMembers(gameId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GameMembersResponse();
    }
}
