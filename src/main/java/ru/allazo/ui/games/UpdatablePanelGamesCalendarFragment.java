/*
 * Single-method fragment contract asking the fragment to refresh its panel.
 */
package ru.allazo.ui.games;

public interface UpdatablePanelGamesCalendarFragment {
    void refreshPanel();
}
