package ru.allazo.ui.dialogs.place_format;

import ru.allazo.model.PlaceFormat;

public class PlaceFormatUtils {
    /**
     * Возвращает название формата площадки или пустую строку, если его нет.
     */
    public static String getSafeName(PlaceFormat format) {
        // Never returns null, so names can be compared directly. The format itself must not be
        // null.
        return format.getName() != null ? format.getName() : "";
    }
}
