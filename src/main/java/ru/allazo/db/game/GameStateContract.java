/*
 * Holds only the game states content uri: the inherited contentUri with "gameStates" appended. The
 * private constructor prevents instances.
 */
package ru.allazo.db.game;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class GameStateContract extends BaseContract {

    private GameStateContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri gameStatesUri = contentUri.buildUpon().appendPath("gameStates").build();

    }
}
