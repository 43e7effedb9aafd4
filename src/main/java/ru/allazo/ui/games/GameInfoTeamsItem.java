/*
 * Holds one team row: a team number fixed at construction, a title, and up to two members that
 * stay null until their setters run.
 */
package ru.allazo.ui.games;

import ru.allazo.model.GameMember;

public class GameInfoTeamsItem {
    private GameMember firstMember;
    private GameMember secondMember;
    private String title;
    /**
     * Set only by the constructor; there is no setter.
     */
    private int team;

    public GameInfoTeamsItem(int team) {
        this.team = team;
    }

    public GameMember getFirstMember() {
        return firstMember;
    }

    public void setFirstMember(GameMember firstMember) {
        this.firstMember = firstMember;
    }

    public GameMember getSecondMember() {
        return secondMember;
    }

    public void setSecondMember(GameMember secondMember) {
        this.secondMember = secondMember;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTeam() {
        return team;
    }
}
