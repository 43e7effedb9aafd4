package ru.allazo.ui.dialogs.sport_level;

import ru.allazo.model.SportLevel;

/**
 * Утилитарные методы, упрощающие работу со спортивными разрядами.
 */
public class SportLevelUtils {
    /**
     * Возвращает имя, или пустую строку, если имени нет.
     *
     * @return имя, или пустая строка, если имени нет.
     */
    public static String getNameOrEmpty(SportLevel sportLevel) {
        // A null name becomes "", so callers need no null check. sportLevel itself must not be
        // null.
        return sportLevel.getName() != null ? sportLevel.getName() : "";
    }
}
