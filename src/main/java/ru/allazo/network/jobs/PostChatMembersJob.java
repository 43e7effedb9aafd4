/*
 * High-priority request job that adds users to one chat, sending their ids as one comma-separated
 * string.
 */
package ru.allazo.network.jobs;

import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import ru.allazo.model.UserShort;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatMembersResponse;

public class PostChatMembersJob extends BaseRequestJob {

    private int chatId;
    private String memberIds;

    public PostChatMembersJob(int chatId, List<UserShort> users) {
        super(new Params(Priority.highPriority));

        this.chatId = chatId;

        List<Integer> ids = new ArrayList<>();

        // Ids are taken in list order and joined with commas, e.g. users with ids 3 and 7 give
        // "3,7"; an empty list gives an empty string.
        for (int i = 0; i < users.size(); i++) {
            ids.add(users.get(i).getId());
        }

        this.memberIds = TextUtils.join(",", ids);
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postChatMembers(chatId, memberIds);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatMembersResponse();
    }

}
