/*
 * Pairs a state code with its display name and maps it to and from Android database rows.
 * getContentValues(Type) writes the state and state_name columns, and getFromCursor reads those
 * same columns, so a written row reads back with the same values. All three types map to identical
 * columns; the type only chooses which switch branch runs.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

public class InfoState extends BaseModelObject {
    private String state;
    private String state_name;

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public InfoState() {

    }

    public InfoState(String state, String state_name) {
        this.state = state;
        this.state_name = state_name;
    }

    /**
     * The untyped override returns null, so stored values come only from the overload that takes a
     * Type.
     */
    @Override
    public ContentValues getContentValues() {
        return null;
    }

    /**
     * A null type throws NullPointerException at the switch; any other type gives exactly the
     * state and state_name keys.
     */
    public ContentValues getContentValues(Type type) {
        ContentValues values = new ContentValues();

        switch (type) {
            case game:
                values.put("state", getState());
                values.put("state_name", getState_name());
                break;

            case game_member:
                values.put("state", getState());
                values.put("state_name", getState_name());
                break;

            case group_member:
                values.put("state", getState());
                values.put("state_name", getState_name());
                break;
        }

        return values;
    }

    public enum Type {
        game,
        game_member,
        group_member;
    }

    /**
     * Each branch reads the same two columns, so the result does not depend on which non-null type
     * is passed. The cursor must be positioned on a row that has both columns.
     */
    public static InfoState getFromCursor(Cursor cursor, Type type) {
        InfoState infoState = new InfoState();

        switch (type) {
            case game:
                infoState.setState(cursor.getString(cursor.getColumnIndex("state")));
                infoState.setState_name(cursor.getString(cursor.getColumnIndex("state_name")));
                break;

            case game_member:
                infoState.setState(cursor.getString(cursor.getColumnIndex("state")));
                infoState.setState_name(cursor.getString(cursor.getColumnIndex("state_name")));
                break;

            case group_member:
                infoState.setState(cursor.getString(cursor.getColumnIndex("state")));
                infoState.setState_name(cursor.getString(cursor.getColumnIndex("state_name")));
                break;
        }

        return infoState;
    }
}
