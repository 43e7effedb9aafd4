/*
 * Runs a game-details request for a screen. loadGame stores the query and forwards each
 * GameResponse from the repository's LiveData into a single-event stream, which getResponse
 * exposes as read-only LiveData.
 */
package ru.allazo.view_model.game;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.ViewModel;
import android.support.annotation.NonNull;

import ru.allazo.SingleLiveEvent;
import ru.allazo.model.response.GameResponse;
import ru.allazo.repository.game.GameAdditionRepository;
import ru.allazo.repository.game.GameAdditionRepositoryImpl;

public class GameAdditionViewModel extends ViewModel {

    private GameAdditionRepository repository = new GameAdditionRepositoryImpl();
    private SingleLiveEvent<GameResponse> responseEvent = new SingleLiveEvent<>();
    private String lastQuery;

    @NonNull
    public LiveData<GameResponse> getResponse() {
        return responseEvent;
    }

    public void loadGame(int gameId, String query) {
        lastQuery = query;
        // Each call adds a further repository source to the same event, and every response from
        // any of them is forwarded with setValue.
        responseEvent.addSource(repository.requestGameInfo(gameId, query), (GameResponse response) -> {
            responseEvent.setValue(response);
        });
    }

    public String getLastQuery() {
        return lastQuery;
    }
}
