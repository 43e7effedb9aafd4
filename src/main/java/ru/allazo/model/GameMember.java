/*
 * Holds one participant's entry in a game: the user, their state, roles, team and position. It
 * also builds the string map for a request from chosen groups of fields. The Params values passed
 * to getMapRequest select the groups. Each group writes its own keys into one HashMap, and an
 * empty array gives an empty map.
 */
package ru.allazo.model;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.allazo.ui.games.GameUtils;

public class GameMember extends BaseModelObject {

    private int user_id;
    private String state;
    private String state_name;
    private UserShort member;
    private int game_position_id;
    /**
     * Sent by POSITION as a plain number, so an unset team goes out as "0".
     */
    private int team;
    private int players_group_id;
    private List<String> roles;
    private long updated_at;
    private int game_repeat_id;

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public UserShort getMember() {
        return member;
    }

    public void setMember(UserShort member) {
        this.member = member;
    }

    public int getGame_position_id() {
        return game_position_id;
    }

    public void setGame_position_id(int game_position_id) {
        this.game_position_id = game_position_id;
    }

    public int getTeam() {
        return team;
    }

    public void setTeam(int team) {
        this.team = team;
    }

    public int getPlayers_group_id() {
        return players_group_id;
    }

    public void setPlayers_group_id(int players_group_id) {
        this.players_group_id = players_group_id;
    }

    public List<String> getRoles() {
        return roles;
    }

    public void setRoles(List<String> roles) {
        this.roles = roles;
    }

    public long getUpdated_at() {
        return updated_at;
    }

    public void setUpdated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public int getUser_id() {
        return user_id;
    }

    public void setUser_id(int user_id) {
        this.user_id = user_id;
    }

    public int getGame_repeat_id() {
        return game_repeat_id;
    }

    public void setGame_repeat_id(int game_repeat_id) {
        this.game_repeat_id = game_repeat_id;
    }

    //состояние участника по игре
    public enum State {
        PENDING, INVITED, ACCEPTED, REJECTED, REFUSING, REQUEST
    }

    //роли участника в игре
    public enum Role {
        PLAYER, TRAINER, JUDGE, VIEWER
    }

    public enum Params {
        STATE, ROLES, POSITION
    }

    /**
     * Builds the request map one Params value at a time; the value groups write no keys in common,
     * so their order does not matter.
     */
    public Map<String, String> getMapRequest(Params[] params) {
        Map<String, String> mapRequest = new HashMap<>();
        for (Params par : params) {
            switch (par) {
                case STATE:
                    // The state text is put as is; a null state leaves a null value under "state".
                    mapRequest.put("state", state);
                    break;

                case ROLES:
                    // When GameUtils.hasRoles accepts this member, roles.toString() is sent; for a
                    // standard list this gives bracketed, comma-separated text such as [PLAYER,
                    // JUDGE]. Otherwise "[]" is sent.
                    mapRequest.put("roles", GameUtils.hasRoles(this) ? roles.toString() : "[]");
                    break;

                case POSITION:
                    // All three position numbers are always sent together, with 0 as "0" when
                    // unset.
                    mapRequest.put("team", String.valueOf(team));
                    mapRequest.put("players_group_id", String.valueOf(players_group_id));
                    mapRequest.put("game_position_id", String.valueOf(game_position_id));
                    break;
            }
        }
        return mapRequest;
    }
}
