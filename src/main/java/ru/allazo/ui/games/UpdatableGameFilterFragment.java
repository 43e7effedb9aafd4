/*
 * Fragment contract for applying a GamesFilter to whatever the fragment shows.
 */
package ru.allazo.ui.games;

public interface UpdatableGameFilterFragment {
    void applyFilter(GamesFilter gamesFilter);
}
