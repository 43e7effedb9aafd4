/*
 * Holds a player group: a name, a quantity and the id of the game pattern it belongs to.
 * getContentValues writes the id and all three fields under fixed column names, and getFromCursor
 * reads the same columns back, so a full round trip keeps every field.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

public class PlayerGroup extends BaseModelObject {

    private String name;
    private int quantity;
    private int game_pattern_id;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getGame_pattern_id() {
        return game_pattern_id;
    }

    public void setGame_pattern_id(int game_pattern_id) {
        this.game_pattern_id = game_pattern_id;
    }


    /**
     * Sets only the id and name; quantity and game_pattern_id stay 0 until set, and both are
     * written that way by getContentValues.
     */
    public PlayerGroup(int playerGroupId, String name) {
        setId(playerGroupId);
        this.name = name;
    }

    /**
     * Used by getFromCursor, which then fills each field from the cursor row.
     */
    public PlayerGroup() {
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("player_group_id", getId());
        cv.put("name", name);
        cv.put("quantity", quantity);
        cv.put("game_pattern_id", game_pattern_id);

        return cv;
    }

    /**
     * Gets PlayerGroup object from DB and wraps in this model class
     */
    public static PlayerGroup getFromCursor(Cursor cursor) {
        PlayerGroup playerGroup = new PlayerGroup();
        playerGroup.setId(cursor.getInt(cursor.getColumnIndex("player_group_id")));
        playerGroup.name = cursor.getString(cursor.getColumnIndex("name"));
        playerGroup.game_pattern_id = cursor.getInt(cursor.getColumnIndex("game_pattern_id"));
        playerGroup.quantity = cursor.getInt(cursor.getColumnIndex("quantity"));

        return playerGroup;
    }
}
