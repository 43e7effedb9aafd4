/*
 * Static helpers that turn a ChatMessage into values a chat screen can show: plain or
 * HTML-rendered text, an ownership check against the stored user id, a formatted creation time, a
 * plural count label, a local image Uri, and remote image or sticker URLs from the message
 * metadata. Most helpers null-check the nested values they read and fall back to an empty string
 * or null instead of throwing, but the message itself must not be null.
 */
package ru.allazo.ui.chat;

import android.content.Context;
import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;

import java.io.File;
import java.util.Calendar;

import ru.allazo.MyDateUtils;
import ru.allazo.MyTextUtils;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.model.ChatMessage;
import ru.allazo.ui.place.PhotoUtils;

public class ChatMessageUtils {

    /**
     * Returns "" for a null text so callers can put it straight into a view; messageSpannedText
     * returns null instead.
     */
    public static String messageText(ChatMessage message) {
        return (message.getText() != null) ? message.getText() : "";
    }

    public static Spanned messageSpannedText(ChatMessage message) {
        return (message.getText() != null) ? MyTextUtils.fromHtml(message.getText()) : null;
    }

    public static boolean isOwnMessage(Context context, ChatMessage message) {
        int currentUserId = Preferences.getUserId(context);
        return (message.getFrom() == currentUserId);
    }

    /**
     * created_at is read as epoch milliseconds through setTimeInMillis, in the device's default
     * time zone, and the pattern is passed through unchanged, so "HH:mm" gives something like
     * "14:05".
     */
    public static String formatCreatedAt(ChatMessage message, String format) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(message.getCreated_at());
        return MyDateUtils.formatCalendar(calendar, format, "");
    }

    /**
     * For a count of 3 the result is "3 " followed by the plural word picked from R.array.up_arrow
     * for 3; zero or a negative count gives "", so no label is shown.
     */
    public static String formatCountLabel(Context context, int count) {
        return (count > 0) ? String.valueOf(count) + " " + MyTextUtils.pluralForm(context, count, R.array.up_arrow) : "";
    }

    public static Uri imageUri(ChatMessage message) {
        return message.getImage() != null && !TextUtils.isEmpty(message.getImage().getPath())
                ? Uri.fromFile(new File(message.getImage().getPath()))
                : null;
    }

    /**
     * The three meta image helpers use the same null guard and differ only in the PhotoUtils size
     * they request: medium here, crop and full below.
     */
    public static String metaImageUrl(ChatMessage message) {
        return message.getMeta_data() != null && message.getMeta_data().getImage() != null
                ? PhotoUtils.getMediumUrl(message.getMeta_data().getImage())
                : null;
    }

    public static String metaImageThumbUrl(ChatMessage message) {
        return message.getMeta_data() != null && message.getMeta_data().getImage() != null
                ? PhotoUtils.getCropUrl(message.getMeta_data().getImage())
                : null;
    }

    public static String metaImageFullUrl(ChatMessage message) {
        return message.getMeta_data() != null && message.getMeta_data().getImage() != null
                ? PhotoUtils.getFullUrl(message.getMeta_data().getImage())
                : null;
    }

    /**
     * Unlike the image helpers, this falls back to "" rather than null when no sticker is
     * attached.
     */
    public static String metaStickerUrl(ChatMessage message) {
        return message.getMeta_data() != null && message.getMeta_data().getSticker() != null
                ? StickerPackUtils.getStickerUrl(message.getMeta_data().getSticker())
                : "";
    }
}
