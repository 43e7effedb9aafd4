/*
 * Contract for sending a game's info text to the server and observing the reply as LiveData.
 */
package ru.allazo.repository.game;

import android.arch.lifecycle.LiveData;

import ru.allazo.model.response.GameResponse;

public interface GameAdditionRepository {

    LiveData<GameResponse> requestGameInfo(int id, String info);

}
