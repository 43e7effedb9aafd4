/*
 * Fragment contract for replacing the whole GameMember list, or for updating or removing one
 * member.
 */
package ru.allazo.ui.games;

import java.util.List;

import ru.allazo.model.GameMember;

public interface UpdatableGameTeamsSchemeFragment {
    void updateMembers(List<GameMember> list);

    void updateMember(GameMember gameMember);

    void removeMember(GameMember gameMember);
}
