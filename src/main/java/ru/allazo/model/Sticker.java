/*
 * Holds one sticker's pack id, URL and code. getContentValues and getFromCursor copy these and the
 * id to and from the DB columns sticker_id, sticker_pack_id, url and code.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * This is a sticker. Each Sticker has a pack which it belongs to.
 */

public class Sticker extends BaseModelObject {
    private int sticker_pack_id;
    private String url;
    private String code;



    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public int getSticker_pack_id() {
        return sticker_pack_id;
    }

    public void setSticker_pack_id(int sticker_pack_id) {
        this.sticker_pack_id = sticker_pack_id;
    }

    /**
     * Writes all four values, and getFromCursor reads the same four columns, so a sticker written
     * and then read back keeps every field.
     */
    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("sticker_id", getId());
        cv.put("sticker_pack_id", sticker_pack_id);
        cv.put("url", url);
        cv.put("code", code);

        return cv;
    }

    /**
     * Gets Sticker object from DB and wraps in this model class
     */
    public static Sticker getFromCursor(Cursor cursor) {
        Sticker sticker = new Sticker();
        sticker.setId(cursor.getInt(cursor.getColumnIndex("sticker_id")));
        sticker.sticker_pack_id = cursor.getInt(cursor.getColumnIndex("sticker_pack_id"));
        sticker.url = cursor.getString(cursor.getColumnIndex("url"));
        sticker.code = cursor.getString(cursor.getColumnIndex("code"));

        return sticker;
    }
}
