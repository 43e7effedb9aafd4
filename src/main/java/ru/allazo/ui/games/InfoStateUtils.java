/*
 * Null-safe getters for an InfoState's two text fields, returning an empty string where the field
 * is null.
 */
package ru.allazo.ui.games;

import ru.allazo.model.InfoState;

public class InfoStateUtils {

    public static String getStateNameOrEmpty(InfoState state) {
        return state.getState_name() != null ? state.getState_name() : "";
    }

    public static String getStateOrEmpty(InfoState state) {
        return state.getState() != null ? state.getState() : "";
    }
}
