/*
 * Each call creates a fresh MutableLiveData, queues a PutGameInfoJob that posts into it, and
 * returns it at once; the value arrives later when the job runs. jobManager is injected by
 * BaseRepository's constructor.
 */
package ru.allazo.repository.game;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;

import ru.allazo.model.response.GameResponse;
import ru.allazo.network.jobs.live.game.PutGameInfoJob;
import ru.allazo.repository.BaseRepository;

public class GameAdditionRepositoryImpl extends BaseRepository implements GameAdditionRepository {

    @Override
    public LiveData<GameResponse> requestGameInfo(int id, String info) {
        MutableLiveData<GameResponse> response = new MutableLiveData<>();

        jobManager.addJobInBackground(new PutGameInfoJob(response, id, info));

        return response;
    }
}
