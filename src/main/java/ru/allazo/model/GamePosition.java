/*
 * Describes one position inside a game pattern: its name, the pattern it belongs to, its point on
 * the scheme and a through flag kept as text. It converts itself to and from one local database
 * row with ContentValues and Cursor. The flag text is stored and read back unchanged, and only
 * isThrough turns it into a boolean.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

//Игровая позиция в паттерне
public class GamePosition extends BaseModelObject {
    private String name;
    private int game_pattern_id;
    private Coordinate on_scheme; //координаты на игровой схеме
    private String through; // строка 'true' или 'false'

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getGame_pattern_id() {
        return game_pattern_id;
    }

    public void setGame_pattern_id(int game_pattern_id) {
        this.game_pattern_id = game_pattern_id;
    }

    public Coordinate getOn_scheme() {
        return on_scheme;
    }

    public void setOn_scheme(Coordinate on_scheme) {
        this.on_scheme = on_scheme;
    }

    /**
     * Boolean.valueOf gives true only for "true" in any letter case; null or any other text gives
     * false.
     */
    public boolean isThrough() {
        return Boolean.valueOf(through);
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("game_position_id", this.getId());
        contentValues.put("name", this.name);
        contentValues.put("game_pattern_id", this.game_pattern_id);
        contentValues.put("through", this.through);
        // With no coordinate, x and y are stored as NULL.
        contentValues.put("x", this.on_scheme != null ? this.on_scheme.getX() : null);
        contentValues.put("y", this.on_scheme != null ? this.on_scheme.getY() : null);
        return contentValues;
    }

    public static GamePosition getFromCursor(final Cursor cursor) {
        GamePosition gamePosition = new GamePosition();
        gamePosition.setId(cursor.getInt(cursor.getColumnIndex("game_position_id")));
        gamePosition.name = cursor.getString(cursor.getColumnIndex("name"));
        gamePosition.game_pattern_id = cursor.getInt(cursor.getColumnIndex("game_pattern_id"));
        gamePosition.through = cursor.getString(cursor.getColumnIndex("through"));
        // A Coordinate is always created here, so after loading on_scheme is never null; NULL x or
        // y columns come back as 0.
        gamePosition.on_scheme = new Coordinate();
        gamePosition.on_scheme.setX(cursor.getInt(cursor.getColumnIndex("x")));
        gamePosition.on_scheme.setY(cursor.getInt(cursor.getColumnIndex("y")));
        return gamePosition;
    }

}
