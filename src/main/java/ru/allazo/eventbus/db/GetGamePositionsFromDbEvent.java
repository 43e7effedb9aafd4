/*
 * Wraps a list of game positions plus the inherited code, set once in the constructor.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.GamePosition;

public class GetGamePositionsFromDbEvent extends BaseDbEvent {

    private List<GamePosition> positions;

    public GetGamePositionsFromDbEvent(List<GamePosition> positions) {
        this.positions = positions;
    }

    public List<GamePosition> getPositions() {
        return positions;
    }
}
