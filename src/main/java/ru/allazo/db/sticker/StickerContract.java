/*
 * Holds only the stickers content uri: the inherited contentUri with "stickers" appended. The
 * private constructor prevents instances.
 */
package ru.allazo.db.sticker;

import android.net.Uri;
import android.provider.BaseColumns;

import ru.allazo.db.BaseContract;

public class StickerContract extends BaseContract {

    private StickerContract() {}

    public static class Entry implements BaseColumns {
        public static final Uri stickersUri = contentUri.buildUpon().appendPath("stickers").build();

    }
}
