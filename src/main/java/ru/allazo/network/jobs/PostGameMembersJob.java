/*
 * Queues a high-priority request that posts members to game gameId, sending them as one JSON array
 * in the "members" parameter. Each constructor fills requestParams. createCall then hands gameId
 * and that map to api.postGameMembers, and createResponse supplies a GameMembersResponse for the
 * reply.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;

import ru.allazo.model.UserShort;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.GameMembersResponse;

public class PostGameMembersJob extends BaseRequestJob {

    private int gameId;

    /**
     * Sets the queue params; the other constructors chain here through this() so all forms share
     * them.
     */
    public PostGameMembersJob() {
        super(new Params(Priority.highPriority));
    }

    /**
     * Gives every user in userIds the same roles list. For example, ids 5 and 7 with roles
     * [player] yield [{"user_id":5,"roles":["player"]},{"user_id":7,"roles":["player"]}].
     * save_in_repeat is added only when the flag is true, so false sends no such key.
     */
    public PostGameMembersJob(int gameId, List<UserShort> userIds, List<String> roles, boolean saveInRepeat) {
        this();
        this.gameId = gameId;

        if(saveInRepeat) {
            requestParams.put("save_in_repeat", Boolean.toString(true));
        }

        JSONArray data = new JSONArray();

        for(int i = 0; i < userIds.size(); i++) {
            JSONObject object = new JSONObject();
            try {
                object.put("user_id", userIds.get(i).getId());
                object.put("roles", new JSONArray(roles));

            } catch (Exception ignored) { }
            data.put(object);
        }

        requestParams.put("members", data.toString());
    }


    /**
     * Single-member form: the array holds one object with just user_id and roles.
     */
    public PostGameMembersJob(int gameId, int userId, List<String> roles) {
        this();
        this.gameId = gameId;

        JSONArray data = new JSONArray();
        JSONObject object = new JSONObject();

        try {
            object.put("user_id", userId);
            object.put("roles", new JSONArray(roles));
        } catch (Exception ignored) { }

        data.put(object);

        requestParams.put("members", data.toString());
    }

    /**
     * Adds placement data to the single member: num goes out as team, alongside players_group_id
     * and game_position_id.
     */
    public PostGameMembersJob(int gameId, int userId, List<String> roles,
                              int num, int playersGroupId,
                              int allLikePositionId) {
        this();
        this.gameId = gameId;

        JSONArray data = new JSONArray();
        JSONObject object = new JSONObject();

        try {
            object.put("user_id", userId);
            object.put("roles", new JSONArray(roles));
            object.put("team", num);
            object.put("players_group_id", playersGroupId);
            object.put("game_position_id", allLikePositionId);

        } catch (Exception ignored) { }

        data.put(object);

        requestParams.put("members", data.toString());
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postGameMembers(gameId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new GameMembersResponse();
    }



}
