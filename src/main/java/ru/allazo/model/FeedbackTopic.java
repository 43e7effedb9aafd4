/*
 * A feedback topic cached locally by id and name only. getContentValues and getFromCursor share
 * the columns feedback_topic_id and name, but type is never stored, so a topic read back from the
 * cursor has a null type.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * A feedback topic. Topics from the server have an id; a topic made for a game or a user has
 * only a name and a type value and is sent by its type.
 */
public class FeedbackTopic extends BaseModelObject {
    private String name;
    private String type;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public ContentValues getContentValues() {
        ContentValues cv = new ContentValues();

        cv.put("feedback_topic_id", getId());
        cv.put("name", name);

        return cv;
    }

    public static FeedbackTopic getFromCursor(Cursor cursor) {
        FeedbackTopic topic = new FeedbackTopic();
        topic.setId(cursor.getInt(cursor.getColumnIndex("feedback_topic_id")));
        topic.name = cursor.getString(cursor.getColumnIndex("name"));

        return topic;
    }

    /**
     * getValue gives the lowercase text, for example TYPE_GAME gives "game", which differs from
     * the constant's name().
     */
    public enum Type {
        TYPE_GAME("game"),
        TYPE_USER("user");

        String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
