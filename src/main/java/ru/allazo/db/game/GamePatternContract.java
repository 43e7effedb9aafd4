/*
 * Holds only the game patterns content uri: the inherited contentUri with "gamePatterns" appended.
 * The private constructor prevents instances.
 */
package ru.allazo.db.game;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class GamePatternContract extends BaseContract {

    private GamePatternContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri gamePatternsUri = contentUri.buildUpon().appendPath("gamePatterns").build();

    }
}
