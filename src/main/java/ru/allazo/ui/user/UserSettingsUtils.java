/*
 * Static helpers that read setting definitions, and a map of setting values keyed by setting key
 * name, turning loosely typed values (Double, String, Boolean or a nested map) into Java types.
 * They also decide whether chat push, sound and vibration are on. Keys missing from the value map
 * fall back to the allowed or enabled case, or to empty text.
 */
package ru.allazo.ui.user;

import android.content.Context;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import ru.allazo.MyDateUtils;
import ru.allazo.model.UserSetting;

public class UserSettingsUtils {

    public static boolean hasItems(UserSetting setting) {
        return setting.getItems() != null && setting.getItems().size() > 0;
    }

    public static Object getSettingValue(UserSetting setting, Map<String, Object> settingValues) {
        return settingValues != null ? settingValues.get(setting.getKey()) : null;
    }

    public static int toInt(Object value) {
        // A Double is truncated by intValue, so 2.9 becomes 2. Any other value is cast to String
        // and parsed, so an Integer throws ClassCastException and null or non-numeric text throws
        // NumberFormatException.
        return value instanceof Double ? ((Double) value).intValue() : Integer.parseInt((String) value);
    }

    public static boolean toBoolean(Object value) {
        // A Boolean is unboxed. A String is true only for "true" in any case, null gives false,
        // and any other type throws ClassCastException.
        return value instanceof Boolean ? ((Boolean) value).booleanValue() : Boolean.parseBoolean((String) value);
    }

    public static String toText(Object value) {
        return (String) value;
    }

    public static String getSettingName(UserSetting setting) {
        return setting.getName() != null ? setting.getName() : "";
    }

    public static String getSettingDescription(UserSetting setting) {
        return setting.getDescription() != null ? setting.getDescription() : "";
    }

    public static boolean hasOptions(UserSetting setting) {
        return setting.getOptions() != null && setting.getOptions().size() > 0;
    }

    /**
     * Returns the position of the first option whose index equals the given text. It returns -1
     * when there are no options or no match, including when index is null.
     */
    public static int indexOfOption(UserSetting setting, String index) {
        if (hasOptions(setting)) {
            for (int i = 0; i < setting.getOptions().size(); i++) {
                if (setting.getOptions().get(i).getIndex().equals(index)) {
                    return i;
                }
            }
        }

        return -1;
    }

    public static String getRingtoneTitle(Context context, String type) {
        return RingtoneManager.getRingtone(context, Uri.parse(type)).getTitle(context);
    }

    /**
     * Push is allowed unless chat push is explicitly stored as false or the current time falls
     * inside an enabled do-not-disturb window. A missing key for either check leaves push allowed.
     */
    public static boolean isPushAllowed(Map<String, Object> settingValues) {
        boolean disallow = false;
        boolean onDisturb = false;
        boolean allowPush;
        if (settingValues.containsKey(UserSetting.Key.NOTIFY_PUSH_CHAT.name()) &&
                !UserSettingsUtils.toBoolean(settingValues.get(UserSetting.Key.NOTIFY_PUSH_CHAT.name()))) {
            disallow = true;
        }
        if (settingValues.containsKey(UserSetting.Key.NOTIFY_DO_NOT_DISTURB.name())) {
            // The stored value must be a map holding "enabled", "from" and "to". A missing
            // "enabled" reads as false through toBoolean.
            Map<Object, Object> values = (Map) settingValues.get(UserSetting.Key.NOTIFY_DO_NOT_DISTURB.name());
            boolean enabled = UserSettingsUtils.toBoolean(values.get("enabled"));
            String from = (String) values.get("from");
            String to = (String) values.get("to");
            if (enabled && !TextUtils.isEmpty(from) && !TextUtils.isEmpty(to)) {
                Calendar f = Calendar.getInstance();
                // All three times are parsed with the same pattern and the time zone of f, so only
                // the times of day are compared.
                f.setTimeInMillis(MyDateUtils.parseTime(from, f.getTimeZone(), "HH:mm", 0L));
                Calendar t = Calendar.getInstance();
                t.setTimeInMillis(MyDateUtils.parseTime(to, f.getTimeZone(), "HH:mm", 0L));
                Calendar now = Calendar.getInstance();
                now.setTimeInMillis(MyDateUtils.parseTime(now.get(Calendar.HOUR_OF_DAY) + ":" + now.get(Calendar.MINUTE), f.getTimeZone(), "HH:mm", 0L));

                Date current = now.getTime();
                // the quiet period may wrap past midnight
                boolean overnight = t.getTime().before(f.getTime());
                if (overnight
                        ? current.after(f.getTime()) || current.before(t.getTime())
                        : current.after(f.getTime()) && current.before(t.getTime())) {
                    onDisturb = true;
                }
            }
        }
        allowPush = !disallow && !onDisturb;
        return allowPush;
    }

    public static boolean isChatSoundEnabled(Map<String, Object> settingValues) {
        // A missing key means sound is on; otherwise the stored value decides through toBoolean.
        return !settingValues.containsKey(UserSetting.Key.NOTIFY_CHAT_ENABLE_SOUND.name())
                || toBoolean(settingValues.get(UserSetting.Key.NOTIFY_CHAT_ENABLE_SOUND.name()));
    }

    public static boolean isChatVibrationEnabled(Map<String, Object> settingValues) {
        // Follows the same rule as sound: vibration is on unless it is stored as false.
        return !settingValues.containsKey(UserSetting.Key.NOTIFY_CHAT_ENABLE_VIBRATION.name())
                || toBoolean(settingValues.get(UserSetting.Key.NOTIFY_CHAT_ENABLE_VIBRATION.name()));
    }

    public static String getChatSound(Map<String, Object> settingValues) {
        // Gives empty text when no sound is stored. A stored value passes through toText, so it
        // can still be null.
        return settingValues.containsKey(UserSetting.Key.NOTIFY_CHAT_SOUND.name()) ?
                toText(settingValues.get(UserSetting.Key.NOTIFY_CHAT_SOUND.name())) : "";
    }
}
