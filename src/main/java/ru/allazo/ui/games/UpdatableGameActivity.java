/*
 * Activity contract for receiving a Game update and bringing tabs to the front.
 */
package ru.allazo.ui.games;

import android.view.View;

import ru.allazo.model.Game;

public interface UpdatableGameActivity {
    void updateGame(Game game, boolean refresh);

    void bringTabsToFront(View view);
}
