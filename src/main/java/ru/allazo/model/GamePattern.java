/*
 * Describes a game pattern: its name, its scheme, its positions and player groups, and data on the
 * scheme file. It converts itself to and from one row of the local database through ContentValues
 * and Cursor. Only the id, name, scheme and the scheme width and height take part in this
 * conversion. Positions, player groups and the rest of the file data are not stored in the row.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.List;

public class GamePattern extends BaseModelObject {
    private String name;
    private String scheme;
    @Exclude
    private List<GamePosition> game_positions;
    @Exclude
    private List<PlayerGroup> players_groups;
    private FileData scheme_file_data;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public List<GamePosition> getGame_positions() {
        return game_positions;
    }

    public void setGame_positions(List<GamePosition> game_positions) {
        this.game_positions = game_positions;
    }

    public List<PlayerGroup> getPlayers_groups() {
        return players_groups;
    }

    public void setPlayers_groups(List<PlayerGroup> players_groups) {
        this.players_groups = players_groups;
    }

    public FileData getScheme_file_data() {
        return scheme_file_data;
    }

    public void setScheme_file_data(FileData scheme_file_data) {
        this.scheme_file_data = scheme_file_data;
    }

    public ContentValues getContentValues() {
        ContentValues contentValues = new ContentValues();
        contentValues.put("game_pattern_id", getId());
        contentValues.put("name", name);
        contentValues.put("scheme", scheme);
        // Width and height are stored as NULL when there is no file data or no parts object; the
        // conditional gives an Integer, so null is allowed.
        contentValues.put("scheme_width", scheme_file_data != null && scheme_file_data.getParts() != null ? scheme_file_data.getParts().getWidth() : null);
        contentValues.put("scheme_height", scheme_file_data != null && scheme_file_data.getParts() != null ? scheme_file_data.getParts().getHeight() : null);
        return contentValues;
    }

    /**
     * Reads the row the cursor currently points at; the caller must have moved the cursor onto a
     * row first.
     */
    public static GamePattern getFromCursor(final Cursor cursor) {
        GamePattern gamePattern = new GamePattern();
        gamePattern.setId(cursor.getInt(cursor.getColumnIndex("game_pattern_id")));
        gamePattern.name = cursor.getString(cursor.getColumnIndex("name"));
        gamePattern.scheme = cursor.getString(cursor.getColumnIndex("scheme"));

        // SQLite cursors return 0 from getInt for a NULL column. The check below therefore
        // rebuilds the file data only when both sizes are positive; width 800 with height 0 leaves
        // scheme_file_data null.
        int schemeWidth = cursor.getInt(cursor.getColumnIndex("scheme_width"));
        int schemeHeight = cursor.getInt(cursor.getColumnIndex("scheme_height"));
        if (schemeWidth > 0 && schemeHeight > 0) {
            FileData schemeFileData = new FileData();
            Parts parts = new Parts();
            parts.setWidth(schemeWidth);
            parts.setHeight(schemeHeight);
            schemeFileData.setParts(parts);
            gamePattern.setScheme_file_data(schemeFileData);
        }
        return gamePattern;
    }
}
