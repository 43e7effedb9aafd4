/*
 * Wraps a list of group member states plus the inherited code, set once in the constructor.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.InfoState;

public class GetGroupMemberStatesFromDbEvent extends BaseDbEvent {

    private List<InfoState> memberStates;

    public GetGroupMemberStatesFromDbEvent(List<InfoState> memberStates) {
        this.memberStates = memberStates;
    }

    public List<InfoState> getMemberStates() {
        return memberStates;
    }
}
