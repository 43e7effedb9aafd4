/*
 * Fetches the notification data of one game through the api and returns it as a
 * GameNotificationResponse. The call takes only the game id, and no query parameters are added.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameNotificationResponse;

public class GetGameNotificationJob extends BaseRequestJob {
    private Integer gameId;

    public GetGameNotificationJob(Integer gameId) {
        super(new Params(Priority.highPriority));
        this.gameId = gameId;
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.getGameNotification(gameId);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GameNotificationResponse();
    }
}
