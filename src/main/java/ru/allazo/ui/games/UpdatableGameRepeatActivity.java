/*
 * Single-method activity contract for receiving an updated GameRepeat object.
 */
package ru.allazo.ui.games;

import ru.allazo.model.GameRepeat;

public interface UpdatableGameRepeatActivity {
    void updateRepeat(GameRepeat gameRepeat);
}
