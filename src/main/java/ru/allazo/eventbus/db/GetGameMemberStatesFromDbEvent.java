/*
 * Wraps a list of game member states plus the inherited code, using the same InfoState type as the
 * group member event.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.InfoState;

public class GetGameMemberStatesFromDbEvent extends BaseDbEvent {

    private List<InfoState> states;

    public GetGameMemberStatesFromDbEvent(List<InfoState> states) {
        this.states = states;
    }

    public List<InfoState> getStates() {
        return states;
    }
}
