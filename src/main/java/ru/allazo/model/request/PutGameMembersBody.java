/*
 * Builds a put request body from a SparseArray of game members. It copies four int fields of each
 * member into the members list.
 */
package ru.allazo.model.request;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.GameMember;

public class PutGameMembersBody {

    public String _method = "put";
    public List<PutGameMember> members = new ArrayList<>();

    public PutGameMembersBody(SparseArray<GameMember> members) {
        // Walks the array by index, so values come out in ascending key order and the keys are
        // dropped. An empty array gives an empty list, not null.
        for (int i = 0; i < members.size(); i++) {
            this.members.add(new PutGameMember(members.valueAt(i)));
        }
    }


    public class PutGameMember {
        public int id;
        public int team;
        public int players_group_id;
        public int game_position_id;

        public PutGameMember(GameMember gameMember) {
            id = gameMember.getId();
            team = gameMember.getTeam();
            players_group_id = gameMember.getPlayers_group_id();
            game_position_id = gameMember.getGame_position_id();
        }
    }
}
