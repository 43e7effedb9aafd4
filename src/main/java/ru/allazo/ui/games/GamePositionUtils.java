/*
 * Position helpers: a name that is never null, and a check whether a member other than the given
 * one, compared by id, holds otherPosition's id.
 */
package ru.allazo.ui.games;

import java.util.ArrayList;

import ru.allazo.model.GameMember;
import ru.allazo.model.GamePosition;

public class GamePositionUtils {

    public static String getPositionName(GamePosition position) {
        return (position.getName() != null) ? position.getName() : "";
    }

    /**
     * An empty list gives false, and the given member itself is skipped even if it sits in
     * otherPosition.
     */
    public static boolean hasOtherMemberInPosition(ArrayList<GameMember> members, GameMember member, GamePosition otherPosition) {
        for (GameMember otherMember : members) {
            if (otherMember.getId() != member.getId() && otherMember.getGame_position_id() == otherPosition.getId()) return true;
        }
        return false;
    }

}
