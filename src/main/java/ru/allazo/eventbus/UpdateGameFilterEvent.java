/*
 * Carries a GamesFilter reference; the getter returns the same object the constructor received.
 */
package ru.allazo.eventbus;

import ru.allazo.ui.games.GamesFilter;

public class UpdateGameFilterEvent {

    private GamesFilter filter;

    public UpdateGameFilterEvent(GamesFilter filter) {
        this.filter = filter;
    }

    public GamesFilter getFilter() {
        return filter;
    }
}
