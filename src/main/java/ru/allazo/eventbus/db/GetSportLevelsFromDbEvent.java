/*
 * Wraps a list of sport levels plus the inherited code, set once in the constructor.
 */
package ru.allazo.eventbus.db;

import java.util.List;

import ru.allazo.model.SportLevel;

public class GetSportLevelsFromDbEvent extends BaseDbEvent {

    private List<SportLevel> sportLevels;

    public GetSportLevelsFromDbEvent(List<SportLevel> sportLevels) {
        this.sportLevels = sportLevels;
    }

    public List<SportLevel> getSportLevels() {
        return sportLevels;
    }
}
