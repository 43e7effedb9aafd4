/*
 * Builds a push message either from an FCM data map or from explicit values. The map constructor
 * tolerates bad input, and title and message can be replaced later through their setters.
 */
package ru.allazo.model;

import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.Map;

/**
 * A push message: the object it is about (id, of the kind named by type, a Type name), the text
 * to show and the extra data. From FCM it comes as a string map with the keys id, type, title,
 * message and data (data holds PushMessageData as JSON).
 */
public class PushMessage {
    private int id;
    private String type;
    private String title;
    private String message;
    private PushMessageData data;

    /**
     * A missing or non-numeric id gives 0, which shows nothing; missing or broken data gives null.
     */
    public PushMessage(Map<String, String> dataMap) {
        try {
            // dataMap.get returns null for a missing key, and Integer.parseInt(null) throws
            // NumberFormatException. The catch therefore covers both missing ids and non-numeric
            // ones such as "12a".
            this.id = Integer.parseInt(dataMap.get("id"));
        } catch (NumberFormatException e) {
            this.id = 0;
        }
        // Missing keys leave type, title and message null.
        this.type = dataMap.get("type");
        this.title = dataMap.get("title");
        this.message = dataMap.get("message");
        String dataJson = dataMap.get("data");
        // Empty or missing data skips parsing, and data stays null.
        if (!TextUtils.isEmpty(dataJson)) {
            try {
                // Gson throws JsonSyntaxException, a RuntimeException, on broken JSON; catching
                // RuntimeException keeps the constructor from failing.
                this.data = new Gson().fromJson(dataJson, PushMessageData.class);
            } catch (RuntimeException e) {
                this.data = null;
            }
        }
    }

    public PushMessage(int id, String type, String title, String message, PushMessageData data) {
        this.id = id;
        this.type = type;
        this.title = title;
        this.message = message;
        this.data = data;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public PushMessageData getData() {
        return data;
    }

    public enum Type {
        Game,
        Group,
        Chat,
        Place,
        User
    }
}
