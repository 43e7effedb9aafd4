/*
 * Models a chat and moves it between SQLite rows and a string map of request parameters.
 * getContentValues, its two partial variants and the static getFromCursor handle rows, and
 * getMapRequest builds the request map. The flattened columns include the nested Photo with its
 * Parts crop box, plus the pinned message's id and text. getFromCursor treats a zero photo_id or
 * fixed_message_id as absent. Fields marked @Exclude hold screen state that
 * AnnotationExclusionStrategy keeps out of Gson, and several other fields, such as members and
 * last_message, are never stored in a row.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Chat extends BaseModelObject {

    public enum Type{
        /**
         * getValue gives the lowercase form, e.g. TYPE_GAME_REPEAT gives game_repeat; the type
         * field itself stores a plain String and is not checked against these values here.
         */
        TYPE_PRIVATE("private"), TYPE_SHARED("shared"), TYPE_GROUP("group"), TYPE_GAME("game"), TYPE_GAME_REPEAT("game_repeat");
        String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum Setting{DO_NOT_DISTURB, DO_NOT_DISTURB_EXPIRED}
    public enum NotDisturbed{HOUR, DAY, WEEK, FOREVER}

    public enum Params {EDIT, PHOTO}

    private String name;
    private String type;
    private List<UserShort> members;
    private List<Integer> user_ids;
    private Photo chat_photo;
    private int owner;
    private ChatMessage last_message;

    private int source_id;

    @Exclude
    private List<Integer> typingMembers;

    /**
     * Never written by getContentValues, yet getFromCursor reads it from a has_messages column, so
     * the query that built the cursor has to supply that column.
     */
    @Exclude
    private boolean hasMessages;

    private Map<String, String> user_settings;

    @Exclude
    private boolean isSelected;

    /**
     * Not part of any ContentValues here, so a chat read back from a row has 0.
     */
    private int new_messages_count;

    @Exclude
    private List<ChatMessage> photos;

    @Exclude
    private int photosCount;

    /**
     * Stored in the row as the text true or false rather than as an integer.
     */
    private boolean not_active;

    private ChatMessage fixed_message;

    public int getNew_messages_count() {
        return new_messages_count;
    }

    public void setNew_messages_count(int new_messages_count) {
        this.new_messages_count = new_messages_count;
    }

    public ChatMessage getLast_message() {
        return last_message;
    }

    public void setLast_message(ChatMessage last_message) {
        this.last_message = last_message;
    }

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

    public List<UserShort> getMembers() {
        return members;
    }

    public void setMembers(List<UserShort> members) {
        this.members = members;
    }

    public Photo getChat_photo() {
        return chat_photo;
    }

    public void setChat_photo(Photo chat_photo) {
        this.chat_photo = chat_photo;
    }

    public int getOwner() {
        return owner;
    }

    public void setOwner(int owner) {
        this.owner = owner;
    }

    public List<Integer> getUser_ids() {
        return user_ids;
    }

    public void setUser_ids(List<Integer> user_ids) {
        this.user_ids = user_ids;
    }

    public Map<String, String> getUser_settings() {
        return user_settings;
    }

    public void setUser_settings(Map<String, String> user_settings) {
        this.user_settings = user_settings;
    }

    public int getSource_id() {
        return source_id;
    }

    public void setSource_id(int source_id) {
        this.source_id = source_id;
    }

    public boolean isHasMessages() {
        return hasMessages;
    }

    public void setHasMessages(boolean hasMessages) {
        this.hasMessages = hasMessages;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isNot_active() {
        return not_active;
    }

    public void setNot_active(boolean not_active) {
        this.not_active = not_active;
    }

    public List<ChatMessage> getPhotos() {
        return photos;
    }

    public void setPhotos(List<ChatMessage> photos) {
        this.photos = photos;
    }

    public int getPhotosCount() {
        return photosCount;
    }

    public void setPhotosCount(int photosCount) {
        this.photosCount = photosCount;
    }

    public List<Integer> getTypingMembers() {
        return typingMembers;
    }

    public void setTypingMembers(List<Integer> typingMembers) {
        this.typingMembers = typingMembers;
    }

    public ChatMessage getFixed_chat_message() {
        return fixed_message;
    }

    public void setFixed_chat_message(ChatMessage fixed_message) {
        this.fixed_message = fixed_message;
    }

    /**
     * Builds the full row keyed by chat_id. Every photo column is NULL without a photo, and the
     * six size and crop columns are also NULL when the photo has no Parts.
     */
    public ContentValues getContentValues() {
        ContentValues values = new ContentValues();

        values.put("chat_id", getId());
        values.put("type", type);
        values.put("name", name);
        values.put("photo_id", chat_photo != null ? chat_photo.getStorage_id() : null);
        values.put("crop", chat_photo != null ? chat_photo.getCrop() : null);
        values.put("photo", chat_photo != null ? chat_photo.getFull() : null);
        values.put("photo_width", chat_photo!= null && chat_photo.getParts() != null ? chat_photo.getParts().getWidth() : null);
        values.put("photo_height", chat_photo!= null && chat_photo.getParts() != null ? chat_photo.getParts().getHeight() : null);
        values.put("crop_top", chat_photo!= null && chat_photo.getParts() != null ? chat_photo.getParts().getCrop_top() : null);
        values.put("crop_bottom", chat_photo!= null && chat_photo.getParts() != null ? chat_photo.getParts().getCrop_bottom() : null);
        values.put("crop_left", chat_photo!= null && chat_photo.getParts() != null ? chat_photo.getParts().getCrop_left() : null);
        values.put("crop_right", chat_photo!= null && chat_photo.getParts() != null ? chat_photo.getParts().getCrop_right() : null);
        values.put("owner", owner);
        values.put("source_id", source_id);
        // Boolean.toString gives true or false as text; getFromCursor parses it with
        // Boolean.valueOf, which yields false for any other text, including a NULL column.
        values.put("not_active", Boolean.toString(not_active));
        // Only the pinned message's id and text are kept; a missing message writes NULL to both
        // columns.
        values.put("fixed_message_id", fixed_message!= null ? fixed_message.getId() : null);
        values.put("fixed_message_text", fixed_message!= null ? fixed_message.getText(): null);

        return values;
    }

    /**
     * Holds chat_id plus the same photo columns and null rules as getContentValues and nothing
     * else, so applying it changes only the photo part of a row.
     */
    public ContentValues getContentValuesPhoto() {
        ContentValues values = new ContentValues();

        values.put("chat_id", getId());
        values.put("photo_id", chat_photo != null ? chat_photo.getStorage_id() : null);
        values.put("crop", chat_photo != null ? chat_photo.getCrop() : null);
        values.put("photo", chat_photo != null ? chat_photo.getFull() : null);
        values.put("photo_width", chat_photo!= null && chat_photo.getParts() != null ? chat_photo.getParts().getWidth() : null);
        values.put("photo_height", chat_photo!= null && chat_photo.getParts() != null ? chat_photo.getParts().getHeight() : null);
        values.put("crop_top", chat_photo!= null && chat_photo.getParts() != null ? chat_photo.getParts().getCrop_top() : null);
        values.put("crop_bottom", chat_photo!= null && chat_photo.getParts() != null ? chat_photo.getParts().getCrop_bottom() : null);
        values.put("crop_left", chat_photo!= null && chat_photo.getParts() != null ? chat_photo.getParts().getCrop_left() : null);
        values.put("crop_right", chat_photo!= null && chat_photo.getParts() != null ? chat_photo.getParts().getCrop_right() : null);

        return values;
    }

    /**
     * Holds only fixed_message_text, with no chat_id, so the row it changes has to be chosen by
     * the caller's selection.
     */
    public ContentValues getContentValuesFixedTextUpdate() {
        ContentValues values = new ContentValues();

        values.put("fixed_message_text", fixed_message!= null ? fixed_message.getText(): null);

        return values;
    }

    /**
     * The cursor must sit on a row holding every column named below. Fields not stored in a row,
     * such as members, user_ids, last_message and new_messages_count, stay at their defaults.
     */
    public static Chat getFromCursor(Cursor cursor) {
        Chat chat = new Chat();

        chat.setId(cursor.getInt(cursor.getColumnIndex("chat_id")));
        chat.setType(cursor.getString(cursor.getColumnIndex("type")));
        chat.setName(cursor.getString(cursor.getColumnIndex("name")));
        int photo_id = cursor.getInt(cursor.getColumnIndex("photo_id"));
        // A photo_id of 0 marks no photo, leaving chat_photo null so getContentValues later writes
        // NULL again; otherwise the Parts crop box is rebuilt from its six columns.
        if (photo_id != 0){
            String photo = cursor.getString(cursor.getColumnIndex("photo"));
            String crop = cursor.getString(cursor.getColumnIndex("crop"));
            Parts parts = new Parts();
            parts.setWidth(cursor.getInt(cursor.getColumnIndex("photo_width")));
            parts.setHeight(cursor.getInt(cursor.getColumnIndex("photo_height")));
            parts.setCrop_top(cursor.getInt(cursor.getColumnIndex("crop_top")));
            parts.setCrop_bottom(cursor.getInt(cursor.getColumnIndex("crop_bottom")));
            parts.setCrop_left(cursor.getInt(cursor.getColumnIndex("crop_left")));
            parts.setCrop_right(cursor.getInt(cursor.getColumnIndex("crop_right")));
            chat.setChat_photo(new Photo(photo_id, photo, crop, null, parts));
        }
        chat.setOwner(cursor.getInt(cursor.getColumnIndex("owner")));
        chat.setSource_id(cursor.getInt(cursor.getColumnIndex("source_id")));
        chat.setHasMessages(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("has_messages"))));
        chat.setNot_active(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("not_active"))));
        int message_id = cursor.getInt(cursor.getColumnIndex("fixed_message_id"));
        // 0 means no pinned message; otherwise a stub ChatMessage carrying only the id and text is
        // rebuilt.
        if (message_id != 0){
            ChatMessage fixed_message = new ChatMessage();
            fixed_message.setId(message_id);
            fixed_message.setText(cursor.getString(cursor.getColumnIndex("fixed_message_text")));
            chat.setFixed_chat_message(fixed_message);
        }

        return chat;
    }

    /**
     * Adds one entry per requested parameter: EDIT puts name, and PHOTO puts the photo's storage
     * id as decimal text, each falling back to an empty string. For example, {EDIT, PHOTO} with a
     * null name and storage id 42 gives name as empty text and photo_id as 42. A repeated param
     * rewrites the same key, an empty array gives an empty map, and a null array throws
     * NullPointerException in the loop.
     */
    public Map<String, String> getMapRequest(Chat.Params[] params) {
        Map<String, String> map = new HashMap<>();
        for (Params param : params){
            switch (param){
                case EDIT:
                    map.put("name", name != null ? name : "");
                    break;
                case PHOTO:
                    map.put("photo_id", chat_photo != null ? Integer.toString(chat_photo.getStorage_id()) : "");
                    break;
            }
        }

        return map;
    }
}
