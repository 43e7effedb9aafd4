/*
 * Fragment contract for receiving a Game update and selecting a page by position.
 */
package ru.allazo.ui.games;

import ru.allazo.model.Game;

public interface UpdatableGameFragment {
    void updateGame(Game game);

    void selectPage2(int position);
}
