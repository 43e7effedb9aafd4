/*
 * Holds the data of one game (name, start time, place or map point, teams, results, repeat
 * settings and linked objects) and turns chosen parts of it into a flat string map through
 * getMapRequest. The caller passes an array of Params values, and each value adds its own keys to
 * one shared HashMap. When two values in the array write the same key, such as status, place_id or
 * the team names, the later one wins. Nested objects like the point and the repeat settings go
 * into the map as JSON text built with Gson; numbers and booleans go in as their String.valueOf
 * text.
 */
package ru.allazo.model;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Game extends BaseModelObject {
    public static final int DEFAULT_ID = -1;
    public static final int GAME_START_TIME_MINUTE_STEP = 5;

    private int author_id;
    private String name;
    private String status;
    private String team1_name;
    private String team2_name;
    private String state_name;
    private String state_comment;
    /**
     * getMapRequest treats zero or a negative value as no start time: EDIT sends "" and
     * COPY/CREATE leave the key out.
     */
    private long start_time;
    private UserShort organizer;
    private Place place;
    @Exclude
    private Activity activity;
    /**
     * Kept apart from the activity object: getMapRequest reads activity.getId() and never this
     * field.
     */
    private int activity_id;
    private AddressPoint point;
    @Exclude
    private ActivityGroup activity_group;
    @Exclude
    private GamePattern game_pattern;
    @Exclude
    private List<GameMember> members;
    private Team team1;
    private Team team2;
    private Chat chat;
    private String team1_result;
    private String team2_result;
    private GameMember current_game_member;
    private String result_message;
    private String complaint_status;
    private boolean not_active;
    private String info;
    private City city;
    /**
     * Only COPY and CREATE send it, and only when it is positive.
     */
    private int group_id;
    private GameRepeat game_repeat;
    private int game_repeat_id;
    /**
     * EDIT always sends this flag as "true" or "false"; COPY and CREATE send it only when it is
     * true.
     */
    private boolean closed;
    @Exclude
    private boolean isNotAccess;

    @Exclude
    private int source_game_id; //ID исходного матча для копирования
    @Exclude
    private List<Integer> top_activity_ids;

    //region GETTER AND SETTER
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public UserShort getOrganizer() {
        return organizer;
    }

    public void setOrganizer(UserShort organizer) {
        this.organizer = organizer;
    }

    public String getTeam2_result() {
        return team2_result;
    }

    public void setTeam2_result(String team2_result) {
        this.team2_result = team2_result;
    }

    public String getTeam1_result() {
        return team1_result;
    }

    public void setTeam1_result(String team1_result) {
        this.team1_result = team1_result;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Place getPlace() {
        return place;
    }

    public void setPlace(Place place) {
        this.place = place;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public GamePattern getGame_pattern() {
        return game_pattern;
    }

    public void setGame_pattern(GamePattern game_pattern) {
        this.game_pattern = game_pattern;
    }

    public String getTeam1_name() {
        return team1_name;
    }

    public void setTeam1_name(String team1_name) {
        this.team1_name = team1_name;
    }

    public String getTeam2_name() {
        return team2_name;
    }

    public void setTeam2_name(String team2_name) {
        this.team2_name = team2_name;
    }

    public String getState_name() {
        return state_name;
    }

    public void setState_name(String state_name) {
        this.state_name = state_name;
    }

    public List<GameMember> getMembers() {
        return members;
    }

    public void setMembers(List<GameMember> members) {
        this.members = members;
    }

    public Team getTeam1() {
        return team1;
    }

    public void setTeam1(Team team1) {
        this.team1 = team1;
    }

    public Team getTeam2() {
        return team2;
    }

    public void setTeam2(Team team2) {
        this.team2 = team2;
    }

    public String getState_comment() {
        return state_comment;
    }

    public void setState_comment(String state_comment) {
        this.state_comment = state_comment;
    }

    public int getAuthor_id() {
        return author_id;
    }

    public void setAuthor_id(int author_id) {
        this.author_id = author_id;
    }

    public GameMember getCurrent_game_member() {
        return current_game_member;
    }

    public void setCurrent_game_member(GameMember current_game_member) {
        this.current_game_member = current_game_member;
    }

    public AddressPoint getPoint() {
        return point;
    }

    public void setPoint(AddressPoint point) {
        this.point = point;
    }

    public Chat getChat() {
        return chat;
    }

    public void setChat(Chat chat) {
        this.chat = chat;
    }

    public ActivityGroup getActivity_group() {
        return activity_group;
    }

    public void setActivity_group(ActivityGroup activity_group) {
        this.activity_group = activity_group;
    }

    public String getResult_message() {
        return result_message;
    }

    public void setResult_message(String result_message) {
        this.result_message = result_message;
    }

    public int getSource_game_id() {
        return source_game_id;
    }

    public void setSource_game_id(int source_game_id) {
        this.source_game_id = source_game_id;
    }

    public int getActivity_id() {
        return activity_id;
    }

    public void setActivity_id(int activity_id) {
        this.activity_id = activity_id;
    }

    public String getComplaint_status() {
        return complaint_status;
    }

    public void setComplaint_status(String complaint_status) {
        this.complaint_status = complaint_status;
    }

    public boolean isNot_active() {
        return not_active;
    }

    public void setNot_active(boolean not_active) {
        this.not_active = not_active;
    }

    public City getCity() {
        return city;
    }

    public void setCity(City city) {
        this.city = city;
    }

    public int getGroup_id() {
        return group_id;
    }

    public void setGroup_id(int group_id) {
        this.group_id = group_id;
    }

    public GameRepeat getGame_repeat() {
        return game_repeat;
    }

    public void setGame_repeat(GameRepeat game_repeat) {
        this.game_repeat = game_repeat;
    }

    public int getGame_repeat_id() {
        return game_repeat_id;
    }

    public void setGame_repeat_id(int game_repeat_id) {
        this.game_repeat_id = game_repeat_id;
    }

    public List<Integer> getTop_activity_ids() {
        return top_activity_ids;
    }

    public void setTop_activity_ids(List<Integer> top_activity_ids) {
        this.top_activity_ids = top_activity_ids;
    }

    public boolean isClosed() {
        return closed;
    }

    public void setClosed(boolean closed) {
        this.closed = closed;
    }

    public boolean isNotAccess() {
        return isNotAccess;
    }

    public void setNotAccess(boolean notAccess) {
        isNotAccess = notAccess;
    }

    //endregion

    //Конструктор по умолчанию
    public Game() {
    }

    /**
     * Builds a game that carries only its id, with every other field left at its default (null, 0
     * or false).
     */
    public Game(int id) {
        setId(id);
    }

    //состояния игры
    public enum Status {
        created, reception, reception_complete, progress, finish, cancel
    }

    //статусы жалобы на игру
    public enum ComplaintStatus {
        STATUS_NEW("new"),
        STATUS_WORK("work"),
        STATUS_APPROVED("approved"),
        STATUS_DISAPPROVED("disapproved");

        String value;

        ComplaintStatus(String value) {
            this.value = value;
        }

        /**
         * Returns the lower-case text form, e.g. STATUS_APPROVED gives "approved"; name() would
         * give "STATUS_APPROVED" instead.
         */
        public String getValue() {
            return value;
        }
    }

    /**
     * Each value picks a group of keys that getMapRequest writes; several can be combined in one
     * call.
     */
    public enum Params {
        STATUS, PLACE, STATE_WITH_COMMENT, FINISH, TEAM_1_NAME, TEAM_2_NAME, EDIT, COPY, CREATE
    }

    /**
     * Walks the array in order and fills one map, so an empty array returns an empty map. For
     * example {STATUS, FINISH} with status "finish" and only team1_result "3" set gives
     * status=finish, team1_result=3, team2_result="" and result_message="".
     */
    public Map<String, String> getMapRequest(Params[] params) {
        Map<String, String> mapRequest = new HashMap<>();
        for (Params par : params) {
            switch (par) {
                case STATUS:
                    // The status is put as is, so a null status leaves a null value under
                    // "status"; HashMap accepts null values.
                    mapRequest.put("status", status);
                    break;
                case PLACE:
                    // With no place the key is still sent, with "" as its value.
                    mapRequest.put("place_id", place != null ? String.valueOf(place.getId()) : "");
                    break;
                case STATE_WITH_COMMENT:
                    mapRequest.put("status", status);
                    // A missing comment becomes "" so the key is always present next to the
                    // status.
                    mapRequest.put("state_comment", state_comment != null ? state_comment : "");
                    break;
                case FINISH:
                    // Writes the status together with both team results and the result message;
                    // each missing text becomes "".
                    mapRequest.put("status", status);
                    mapRequest.put("team1_result", team1_result != null ? team1_result : "");
                    mapRequest.put("team2_result", team2_result != null ? team2_result : "");
                    mapRequest.put("result_message", result_message != null ? result_message : "");
                    break;
                case TEAM_1_NAME:
                    mapRequest.put("team1_name", team1_name != null ? team1_name : "");
                    break;
                case TEAM_2_NAME:
                    mapRequest.put("team2_name", team2_name != null ? team2_name : "");
                    break;
                case EDIT: //Редактирование игры
                    mapRequest.put("name", name != null ? name : "");
                    // EDIT sends every key it owns, using "" for blanks. This differs from
                    // COPY/CREATE, which skip unset values.
                    mapRequest.put("start_time", start_time > 0 ? String.valueOf(start_time) : "");
                    // The point wins over the place: when a point is set, place_id is not sent at
                    // all, even if a place is also set.
                    if (point != null) {
                        mapRequest.put("point", new Gson().toJson(point));
                    } else
                        mapRequest.put("place_id", place != null ? String.valueOf(place.getId()) : "");
                    mapRequest.put("info", info != null ? info : "");
                    mapRequest.put("team1_name", team1_name != null ? team1_name : "");
                    mapRequest.put("team2_name", team2_name != null ? team2_name : "");
                    // Here the repeat settings are serialized whole, including their id fields.
                    // COPY and CREATE remove those fields first.
                    if (game_repeat != null)
                        mapRequest.put("repeat", new Gson().toJson(game_repeat));
                    mapRequest.put("closed", String.valueOf(closed));
                    break;
                case COPY: //Копирование игры
                    // COPY adds only the keys whose values are set, except status, info and the
                    // team names, which are always sent.
                    if (name != null)
                        mapRequest.put("name", name);
                    if (start_time > 0)
                        mapRequest.put("start_time", String.valueOf(start_time));
                    // Both the pattern id and the activity id come from the activity object. Each
                    // one is skipped on its own when it is not positive.
                    if (activity != null && activity.getGame_pattern_id() > 0)
                        mapRequest.put("game_pattern_id", String.valueOf(activity.getGame_pattern_id()));
                    if (activity != null && activity.getId() > 0)
                        mapRequest.put("activity_id", String.valueOf(activity.getId()));
                    if (activity_group != null && activity_group.getId() > 0)
                        mapRequest.put("activity_group_id", String.valueOf(activity_group.getId()));
                    mapRequest.put("status", status);
                    if (source_game_id > 0)
                        mapRequest.put("source_game_id", String.valueOf(source_game_id));
                    // With neither a point nor a place, no location key is sent.
                    if (point != null)
                        mapRequest.put("point", new Gson().toJson(point));
                    else if (place != null)
                        mapRequest.put("place_id", String.valueOf(place.getId()));
                    // Info and both team names are always present, with "" when null.
                    mapRequest.put("info", info != null ? info : "");
                    mapRequest.put("team1_name", team1_name != null ? team1_name : "");
                    mapRequest.put("team2_name", team2_name != null ? team2_name : "");
                    if (group_id > 0)
                        mapRequest.put("group_id", String.valueOf(group_id));
                    // повтор отправляется без полей id и last_game_id
                    if (game_repeat != null) {
                        // Serializes the repeat settings to a JSON tree, drops the two id members,
                        // then writes the tree back to text. A repeat with id 7, last_game_id 12
                        // and other settings is sent with the other settings only.
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.toJsonTree(game_repeat).getAsJsonObject();
                        jsonObject.remove("id");
                        jsonObject.remove("last_game_id");
                        mapRequest.put("repeat", gson.toJson(jsonObject));
                    }
                    // When closed is false the key is absent, not "false".
                    if (closed)
                        mapRequest.put("closed", String.valueOf(closed));
                    break;
                case CREATE: //Создание новой игры
                    // CREATE follows the COPY rules but sends no source_game_id, info or team
                    // names.
                    if (name != null)
                        mapRequest.put("name", name);
                    if (start_time > 0)
                        mapRequest.put("start_time", String.valueOf(start_time));
                    if (activity != null && activity.getGame_pattern_id() > 0)
                        mapRequest.put("game_pattern_id", String.valueOf(activity.getGame_pattern_id()));
                    if (activity != null && activity.getId() > 0)
                        mapRequest.put("activity_id", String.valueOf(activity.getId()));
                    if (activity_group != null && activity_group.getId() > 0)
                        mapRequest.put("activity_group_id", String.valueOf(activity_group.getId()));
                    mapRequest.put("status", status);
                    if (point != null)
                        mapRequest.put("point", new Gson().toJson(point));
                    else if (place != null)
                        mapRequest.put("place_id", String.valueOf(place.getId()));
                    if (group_id > 0)
                        mapRequest.put("group_id", String.valueOf(group_id));
                    // повтор отправляется без полей id и last_game_id
                    if (game_repeat != null) {
                        Gson gson = new Gson();
                        JsonObject jsonObject = gson.toJsonTree(game_repeat).getAsJsonObject();
                        jsonObject.remove("id");
                        jsonObject.remove("last_game_id");
                        mapRequest.put("repeat", gson.toJson(jsonObject));
                    }
                    if (closed)
                        mapRequest.put("closed", String.valueOf(closed));
                    break;
            }

        }
        // Keys that no selected Params value writes are simply absent from the returned map.
        return mapRequest;
    }
}
