/*
 * Pairs a role code with its display name and maps it to and from Android database rows.
 * getContentValues(Type) writes the role and role_name columns, and getFromCursor reads the same
 * two columns back, so a row written for a type reads back with the same values. Both types write
 * and read identical columns; the type only chooses the switch branch.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

public class InfoRole extends BaseModelObject {
    private String role;
    private String role_name;

    public String getRole_name() {
        return role_name;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public InfoRole() {

    }

    public InfoRole(String role, String role_name) {
        this.role = role;
        this.role_name = role_name;
    }

    /**
     * The untyped override returns null; callers must use the overload that takes a Type.
     */
    @Override
    public ContentValues getContentValues() {
        return null;
    }

    public ContentValues getContentValues(Type type) {
        ContentValues values = new ContentValues();

        switch (type) {
            case game:
                values.put("role", getRole());
                values.put("role_name", getRole_name());
                break;

            case group:
                values.put("role", getRole());
                values.put("role_name", getRole_name());
                break;
        }

        return values;
    }

    public enum Type {
        game,
        group;
    }

    /**
     * The cursor must be positioned on a row that has both columns; a null type throws
     * NullPointerException at the switch.
     */
    public static InfoRole getFromCursor(Cursor cursor, Type type) {
        InfoRole infoRole = new InfoRole();

        switch (type) {
            case game:
                infoRole.setRole(cursor.getString(cursor.getColumnIndex("role")));
                infoRole.setRole_name(cursor.getString(cursor.getColumnIndex("role_name")));
                break;

            case group:
                infoRole.setRole(cursor.getString(cursor.getColumnIndex("role")));
                infoRole.setRole_name(cursor.getString(cursor.getColumnIndex("role_name")));
                break;
        }

        return infoRole;
    }
}
