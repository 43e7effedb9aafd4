/*
 * Holds a currency's id, code name and numeric code, and maps it to and from a database row whose
 * id column is currency_id. getContentValues and getFromCursor use the same three column names, so
 * they must change together.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

public class Currency extends BaseModelObject {
    private String code_name;
    private int code_num;

    public String getCode_name() {
        return code_name;
    }

    public void setCode_name(String code_name) {
        this.code_name = code_name;
    }

    public int getCode_num() {
        return code_num;
    }

    public void setCode_num(int code_num) {
        this.code_num = code_num;
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("currency_id", getId());
        cv.put("code_name", code_name);
        cv.put("code_num", code_num);
        return cv;
    }

    /**
     * Reads the cursor's current row into a new Currency.
     */
    public static Currency getFromCursor(Cursor cursor) {
        Currency currency = new Currency();
        currency.setId(cursor.getInt(cursor.getColumnIndex("currency_id")));
        currency.setCode_name(cursor.getString(cursor.getColumnIndex("code_name")));
        currency.setCode_num(cursor.getInt(cursor.getColumnIndex("code_num")));
        return currency;
    }
}
