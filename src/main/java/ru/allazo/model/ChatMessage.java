/*
 * Models one chat message and moves it between objects and database rows in two column layouts,
 * chosen by the contentValuesBdHelper flag. getContentValues(boolean) flattens the message into
 * ContentValues: its fields, its local Image, its MetaData image or sticker, and a reply-to
 * message. getFromCursor(Cursor, boolean) reads a row in the same layout back into a new object
 * and rebuilds only the parts whose key column is set. Writer and reader must use the same flag
 * value, because the layouts use different column names, such as chat_id against message_chat_id.
 * Three constructors build outgoing messages stamped with the current time.
 */
package ru.allazo.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.TimeZone;

public class ChatMessage extends BaseModelObject {
    /**
     * from is stored as from_id. chat_message_id is the id of the replied-to message and is stored
     * as answer_message_id. storage_id can be filled from a MetaData image.
     */
    private int from, chat_id, storage_id, chat_message_id;
    private String text, format, type;
    /**
     * read and edited are stored as the text true or false, and only in the layout used when the
     * flag is false.
     */
    private boolean read, edited;
    /**
     * The three content constructors give uid and created_at the same epoch-millisecond value. The
     * flag-true layout does not store created_at and rebuilds it from uid on read.
     */
    private long created_at, uid, updated_at;
    /**
     * isSending is never written to ContentValues, so it is lost on a database round trip.
     */
    @Exclude private boolean isSending;
    /**
     * meta_data carries the server image (full, medium, crop and parts) or a sticker. image holds
     * a local path and size instead, and only the flag-true layout stores it.
     */
    private MetaData meta_data;
    @Exclude private Image image;
    /**
     * chat_message is a partial copy of the replied-to message; getFromCursor rebuilds it with
     * only id, sender, format, text and an image crop.
     */
    private ChatMessage chat_message;

    public ChatMessage() {}

    /**
     * Builds an object holding only the id; getFromCursor uses it as the reply-to placeholder.
     */
    public ChatMessage(int id) {
        setId(id);
    }

    public ChatMessage(int chat_id, int from, String text) {
        // getTimeInMillis returns epoch milliseconds whatever zone the Calendar has. The one value
        // becomes both uid and created_at.
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long currentTime = calendar.getTimeInMillis();
        this.uid = currentTime;
        this.chat_id = chat_id;
        this.created_at = currentTime;
        this.from = from;
        this.format = Format.FORMAT_TEXT.getValue();
        this.text = text;
    }

    /**
     * An image message keeps only the local Image; text, meta_data and storage_id stay unset until
     * set elsewhere.
     */
    public ChatMessage(int chat_id, int from, Image image) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long currentTime = calendar.getTimeInMillis();
        this.uid = currentTime;
        this.chat_id = chat_id;
        this.created_at = currentTime;
        this.from = from;
        this.format = Format.FORMAT_IMAGE.getValue();
        this.image = image;
    }

    /**
     * metaData must not be null, because its getters are called directly.
     */
    public ChatMessage(int chat_id, int from, MetaData metaData) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        long currentTime = calendar.getTimeInMillis();
        this.uid = currentTime;
        this.chat_id = chat_id;
        this.created_at = currentTime;
        this.from = from;
        this.meta_data = metaData;
        if (metaData.getImage()!= null) {
            this.format = Format.FORMAT_IMAGE.getValue();
            this.storage_id = metaData.getImage().getStorage_id();
        }
        // This check runs after the image check. A MetaData holding both an image and a sticker
        // therefore ends with the sticker format and text but keeps the image's storage_id. With
        // neither, format stays null.
        if (metaData.getSticker() !=null) {
            this.format = Format.FORMAT_STICKER.getValue();
            // A sticker message keeps the sticker code as its text.
            this.text = metaData.getSticker().getCode();
        }

    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isRead() {
        return read;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public long getCreated_at() {
        return created_at;
    }

    public void setCreated_at(long created_at) {
        this.created_at = created_at;
    }

    public long getUid() {
        return uid;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }

    public boolean isSending() {
        return isSending;
    }

    public void setSending(boolean sending) {
        isSending = sending;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public int getChat_id() {
        return chat_id;
    }

    public void setChat_id(int chat_id) {
        this.chat_id = chat_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public int getStorage_id() {
        return storage_id;
    }

    public void setStorage_id(int storage_id) {
        this.storage_id = storage_id;
    }

    public MetaData getMeta_data() {
        return meta_data;
    }

    public void setMeta_data(MetaData meta_data) {
        this.meta_data = meta_data;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
    }

    public int getChat_message_id() {
        return chat_message_id;
    }

    public void setChat_message_id(int chat_message_id) {
        this.chat_message_id = chat_message_id;
    }

    public ChatMessage getChat_message() {
        return chat_message;
    }

    public void setChat_message(ChatMessage chat_message) {
        this.chat_message = chat_message;
    }

    public boolean isEdited() {
        return edited;
    }

    public void setEdited(boolean edited) {
        this.edited = edited;
    }

    /**
     * With the flag true, the layout is keyed by uid and holds the local image path and size plus
     * storage_id, but no server id, read flag, times, type or edited flag. With the flag false, it
     * holds the server id as chat_message_id, both times, read, type, edited and the server image
     * fields from meta_data. Both layouts carry the reply and sticker columns.
     */
    public ContentValues getContentValues(boolean contentValuesBdHelper) {
        ContentValues cv = new ContentValues();
        if (contentValuesBdHelper) {
            cv.put("uid", uid);
            cv.put("from_id", from);
            cv.put("message_text", text);
            cv.put("chat_id", chat_id);
            cv.put("message_format", format);
            // Each image column is null when no local Image is attached.
            cv.put("image_path", image != null ? image.getPath() : null);
            cv.put("image_width", image != null ? image.getWidth() : null);
            cv.put("image_height", image != null ? image.getHeight() : null);
            cv.put("storage_id",  storage_id);
            cv.put("answer_message_id",  chat_message_id);
            // The reply columns are written when a reply object is attached, and as nulls when
            // there is no positive reply id. With a positive id and no object, e.g.
            // chat_message_id 57 and chat_message null, the four columns are left out entirely. An
            // SQL update with these values then keeps the reply data the row already has.
            if (chat_message_id <= 0 || chat_message != null) {
                cv.put("answer_from_id", chat_message != null ? chat_message.getFrom() : null);
                cv.put("answer_message_format", chat_message != null ? chat_message.getFormat() : null);
                cv.put("answer_message_text", chat_message != null ? chat_message.getText() : null);
                // The nested conditions yield null as soon as chat_message, its meta_data or that
                // meta_data's image is missing.
                cv.put("answer_image_crop", chat_message != null ? chat_message.getMeta_data() != null ?
                        chat_message.getMeta_data().getImage() != null ? chat_message.getMeta_data().getImage().getCrop() : null : null : null);
            }
            // Sticker columns are null unless meta_data holds a sticker. getFromCursor treats a
            // sticker_id of 0 as no sticker.
            cv.put("sticker_id", meta_data != null ? meta_data.getSticker() != null ? meta_data.getSticker().getId() : null : null);
            cv.put("sticker_url", meta_data != null ? meta_data.getSticker() != null ? meta_data.getSticker().getUrl() : null : null);
            cv.put("sticker_code", meta_data != null ? meta_data.getSticker() != null ? meta_data.getSticker().getCode() : null : null);
            cv.put("sticker_pack_id", meta_data != null ? meta_data.getSticker() != null ? meta_data.getSticker().getSticker_pack_id() : null : null);
        } else {
            // The inherited id goes to chat_message_id, and getFromCursor reads it back through
            // setId.
            cv.put("chat_message_id", this.getId());
            cv.put("from_id", from);
            cv.put("message_text", text);
            // Stored as the text true or false and parsed back with Boolean.valueOf, which gives
            // false for null or any other text.
            cv.put("read", String.valueOf(read));
            cv.put("created_at", created_at);
            cv.put("message_chat_id", chat_id);
            cv.put("uid", uid);
            cv.put("updated_at", updated_at);
            cv.put("message_type", type);
            cv.put("message_format", format);
            // image_id carries the image's storage_id. getFromCursor rebuilds the Photo only when
            // this reads non-zero, so an image whose storage_id is 0 comes back without its image
            // data.
            cv.put("image_id", meta_data != null ? meta_data.getImage() != null ? meta_data.getImage().getStorage_id() : null : null);
            cv.put("image_full", meta_data != null ? meta_data.getImage() != null ? meta_data.getImage().getFull() : null : null);
            cv.put("image_medium", meta_data != null ? meta_data.getImage() != null ? meta_data.getImage().getMedium() : null : null);
            cv.put("image_crop", meta_data != null ? meta_data.getImage() != null ? meta_data.getImage().getCrop() : null : null);
            // Width and height come from the image's parts and are null when parts is missing.
            cv.put("image_width", meta_data != null ? meta_data.getImage() != null ? meta_data.getImage().getParts() != null ? meta_data.getImage().getParts().getWidth() : null : null : null);
            cv.put("image_height", meta_data != null ? meta_data.getImage() != null ? meta_data.getImage().getParts() != null ? meta_data.getImage().getParts().getHeight() : null : null : null);
            cv.put("answer_message_id",  chat_message_id);
            // Same rule as the other layout: a positive reply id with no reply object attached
            // leaves the reply columns out.
            if (chat_message_id <= 0 || chat_message != null) {
                cv.put("answer_from_id", chat_message != null ? chat_message.getFrom() : null);
                cv.put("answer_message_format", chat_message != null ? chat_message.getFormat() : null);
                cv.put("answer_message_text", chat_message != null ? chat_message.getText() : null);
                cv.put("answer_image_crop", chat_message != null ? chat_message.getMeta_data() != null ?
                        chat_message.getMeta_data().getImage() != null? chat_message.getMeta_data().getImage().getCrop() : null : null : null);
            }
            cv.put("edited", String.valueOf(edited));
            cv.put("sticker_id", meta_data != null ? meta_data.getSticker() != null ? meta_data.getSticker().getId() : null : null);
            cv.put("sticker_url", meta_data != null ? meta_data.getSticker() != null ? meta_data.getSticker().getUrl() : null : null);
            cv.put("sticker_code", meta_data != null ? meta_data.getSticker() != null ? meta_data.getSticker().getCode() : null : null);
            cv.put("sticker_pack_id", meta_data != null ? meta_data.getSticker() != null ? meta_data.getSticker().getSticker_pack_id() : null : null);
        }
        return cv;
    }

    /**
     * Builds values holding only answer_message_text, which is null when no reply object is
     * attached. Both branches put the same key, so the flag does not change the result.
     */
    public ContentValues getContentValuesAnswerTextUpdate(boolean contentValuesBdHelper) {
        ContentValues cv = new ContentValues();
        if (contentValuesBdHelper) {
            cv.put("answer_message_text", chat_message != null ? chat_message.getText() : null);
        } else {
            cv.put("answer_message_text", chat_message != null ? chat_message.getText() : null);
        }
        return cv;
    }

    /**
     * Reads the cursor's current row in the layout named by the flag. Every column this branch
     * names must be in the cursor's projection, since getColumnIndex returns -1 for an absent
     * name.
     */
    public static ChatMessage getFromCursor(Cursor cursor, boolean contentValuesBdHelper) {
        ChatMessage message = new ChatMessage();
        int possibleStickerId;
        String possibleImagePath;
        if (contentValuesBdHelper) {
            message.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
            message.setFrom(cursor.getInt(cursor.getColumnIndex("from_id")));
            message.setText(cursor.getString(cursor.getColumnIndex("message_text")));
            // This layout has no created_at column, so the time is taken from uid, which the
            // content constructors set to the same creation time.
            message.setCreated_at(message.getUid());
            message.setChat_id(cursor.getInt(cursor.getColumnIndex("chat_id")));
            message.setFormat(cursor.getString(cursor.getColumnIndex("message_format")));
            possibleImagePath = cursor.getString(cursor.getColumnIndex("image_path"));
            // TextUtils.isEmpty covers both null and an empty path, so a row without a local image
            // leaves image null.
            if (!TextUtils.isEmpty(possibleImagePath)) {
                Image image = new Image();
                image.setPath(possibleImagePath);
                image.setWidth(cursor.getInt(cursor.getColumnIndex("image_width")));
                image.setHeight(cursor.getInt(cursor.getColumnIndex("image_height")));
                message.setImage(image);
            }
            message.setStorage_id(cursor.getInt(cursor.getColumnIndex("storage_id")));

            message.setChat_message_id(cursor.getInt(cursor.getColumnIndex("answer_message_id")));
            // A reply object is built only for a positive answer_message_id. It holds just the id,
            // sender, format and text. When answer_image_crop is non-empty, it also gets a
            // MetaData whose image carries only that crop.
            if (message.getChat_message_id() > 0) {
                message.setChat_message(new ChatMessage(message.getChat_message_id()));
                message.getChat_message().setFrom(cursor.getInt(cursor.getColumnIndex("answer_from_id")));
                message.getChat_message().setFormat(cursor.getString(cursor.getColumnIndex("answer_message_format")));
                message.getChat_message().setText(cursor.getString(cursor.getColumnIndex("answer_message_text")));

                final String possibleCropAnswerImage = cursor.getString(cursor.getColumnIndex("answer_image_crop"));

                if (!TextUtils.isEmpty(possibleCropAnswerImage)) {
                    MetaData metaData = new MetaData();
                    Photo photo = new Photo();
                    photo.setCrop(possibleCropAnswerImage);
                    metaData.setImage(photo);
                    message.getChat_message().setMeta_data(metaData);
                }
            }
            possibleStickerId = cursor.getInt(cursor.getColumnIndex("sticker_id"));
            // In this layout the sticker is read independently of the local image, so one row can
            // yield both.
            if (possibleStickerId != 0) {
                MetaData metaData = new MetaData();
                Sticker sticker = new Sticker();
                sticker.setId(possibleStickerId);
                sticker.setUrl(cursor.getString(cursor.getColumnIndex("sticker_url")));
                sticker.setCode(cursor.getString(cursor.getColumnIndex("sticker_code")));
                sticker.setSticker_pack_id(cursor.getInt(cursor.getColumnIndex("sticker_pack_id")));
                metaData.setSticker(sticker);
                message.setMeta_data(metaData);
            }
        } else {
            message.setId(cursor.getInt(cursor.getColumnIndex("chat_message_id")));
            message.setFrom(cursor.getInt(cursor.getColumnIndex("from_id")));
            message.setText(cursor.getString(cursor.getColumnIndex("message_text")));
            // read and edited come back through Boolean.valueOf, so only a case-insensitive true
            // gives true.
            message.setRead(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("read"))));
            message.setCreated_at(cursor.getLong(cursor.getColumnIndex("created_at")));
            message.setChat_id(cursor.getInt(cursor.getColumnIndex("message_chat_id")));
            message.setUid(cursor.getLong(cursor.getColumnIndex("uid")));
            message.setUpdated_at(cursor.getLong(cursor.getColumnIndex("updated_at")));
            message.setType(cursor.getString(cursor.getColumnIndex("message_type")));
            message.setFormat(cursor.getString(cursor.getColumnIndex("message_format")));
            int possibleImageStorId = cursor.getInt(cursor.getColumnIndex("image_id"));
            possibleStickerId = cursor.getInt(cursor.getColumnIndex("sticker_id"));
            // The image takes precedence: when image_id is non-zero, the sticker columns are not
            // read even if sticker_id is set. meta_data in this branch therefore holds a Photo or
            // a Sticker, never both.
            if (possibleImageStorId != 0) {
                MetaData metaData = new MetaData();
                Photo photo = new Photo();
                photo.setStorage_id(possibleImageStorId);
                photo.setFull(cursor.getString(cursor.getColumnIndex("image_full")));
                photo.setMedium(cursor.getString(cursor.getColumnIndex("image_medium")));
                photo.setCrop(cursor.getString(cursor.getColumnIndex("image_crop")));
                // Width and height go into a Parts object, the same place getContentValues reads
                // them from.
                Parts parts = new Parts();
                parts.setWidth(cursor.getInt(cursor.getColumnIndex("image_width")));
                parts.setHeight(cursor.getInt(cursor.getColumnIndex("image_height")));
                photo.setParts(parts);
                metaData.setImage(photo);
                message.setMeta_data(metaData);
            } else {
                if (possibleStickerId != 0) {
                    MetaData metaData = new MetaData();
                    Sticker sticker = new Sticker();
                    sticker.setId(possibleStickerId);
                    sticker.setUrl(cursor.getString(cursor.getColumnIndex("sticker_url")));
                    sticker.setCode(cursor.getString(cursor.getColumnIndex("sticker_code")));
                    sticker.setSticker_pack_id(cursor.getInt(cursor.getColumnIndex("sticker_pack_id")));
                    metaData.setSticker(sticker);
                    message.setMeta_data(metaData);
                }
            }

            message.setChat_message_id(cursor.getInt(cursor.getColumnIndex("answer_message_id")));
            if (message.getChat_message_id() > 0) {
                message.setChat_message(new ChatMessage(message.getChat_message_id()));
                message.getChat_message().setFrom(cursor.getInt(cursor.getColumnIndex("answer_from_id")));
                message.getChat_message().setFormat(cursor.getString(cursor.getColumnIndex("answer_message_format")));
                message.getChat_message().setText(cursor.getString(cursor.getColumnIndex("answer_message_text")));

                final String possibleCropAnswerImage = cursor.getString(cursor.getColumnIndex("answer_image_crop"));

                if (!TextUtils.isEmpty(possibleCropAnswerImage)) {
                    MetaData metaData = new MetaData();
                    Photo photo = new Photo();
                    photo.setCrop(possibleCropAnswerImage);
                    metaData.setImage(photo);
                    message.getChat_message().setMeta_data(metaData);
                }
            }
            message.setEdited(Boolean.valueOf(cursor.getString(cursor.getColumnIndex("edited"))));
        }
        return message;
    }

    /**
     * The no-argument form returns null; ChatMessage rows are built through
     * getContentValues(boolean) instead.
     */
    @Override
    public ContentValues getContentValues() {
        return null;
    }

    /**
     * Each Format value is a string kept in format and in the message_format column; the three
     * content constructors pick among them.
     */
    public enum Format {
        FORMAT_IMAGE("image"),
        FORMAT_TEXT("text"),
        FORMAT_STICKER("sticker");
        String value;

        Format(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    /**
     * Type values are strings for the type field, which only the flag-false layout stores, as
     * message_type. Nothing in this class assigns them.
     */
    public enum Type {
        TYPE_MESSAGE("message"),
        TYPE_SYSTEM("system"),
        TYPE_CLEAR("clear"),
        TYPE_DELETE("delete"),
        TYPE_CLOSE("close"),
        TYPE_UPDATE("update"),
        TYPE_MESSAGE_UPDATE("message_update");

        String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
