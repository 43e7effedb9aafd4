/*
 * Holds a sticker pack's name, a single sticker id, its list of stickers and a selection flag.
 * Only the id, name and sticker id go to the DB, as pack_id, name and pack_sticker_id. The
 * stickers list and the flag are not written, so a pack loaded by getFromCursor has a null list
 * and is not selected.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

/**
 * This is a sticker pack.
 */

public class StickerPack extends BaseModelObject {
    private String name;
    private int sticker_id;

    private List<Sticker> stickers;
    /**
     * Kept only in memory; neither getContentValues nor getFromCursor touches it.
     */
    @Exclude
    private boolean isSelected;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getSticker_id() {
        return sticker_id;
    }

    public void setSticker_id(int sticker_id) {
        this.sticker_id = sticker_id;
    }

    public List<Sticker> getStickers() {
        return stickers;
    }

    public void setStickers(List<Sticker> stickers) {
        this.stickers = stickers;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("pack_id", getId());
        cv.put("name", name);
        // The sticker id is stored under pack_sticker_id, the column that getFromCursor reads it
        // back from.
        cv.put("pack_sticker_id", sticker_id);

        return cv;
    }

    /**
     * Gets StickerPack object from DB and wraps in this model class
     */
    public static StickerPack getFromCursor(Cursor cursor) {
        StickerPack stickerPack = new StickerPack();
        stickerPack.setId(cursor.getInt(cursor.getColumnIndex("pack_id")));
        stickerPack.setName(cursor.getString(cursor.getColumnIndex("name")));
        stickerPack.sticker_id = cursor.getInt(cursor.getColumnIndex("pack_sticker_id"));

        return stickerPack;
    }
}
