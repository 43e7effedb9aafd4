/*
 * High-priority request job that creates a chat of a given type, name and member list, then saves
 * the returned chat locally. Creating a shared chat also queues a rating check.
 */
package ru.allazo.network.jobs;

import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.text.TextUtils;

import com.birbit.android.jobqueue.Params;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import ru.allazo.eventbus.GroupJobException;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatResponse;

public class PostChatsJob extends BaseRequestJob {

    private Chat.Type type;
    private String name;
    private String userIds;

    public PostChatsJob(Chat.Type type, String name, List<UserShort> users) {
        super(new Params(Priority.highPriority));

        this.type = type;
        this.name = name;

        List<Integer> ids = new ArrayList<>();

        // A null user list is treated like an empty one, giving an empty userIds string.
        if (users != null) {
            for (int i = 0; i < users.size(); i++) {
                ids.add(users.get(i).getId());
            }
        }

        // Ids joined with commas in list order, e.g. ids 4 and 9 give "4,9".
        this.userIds = TextUtils.join(",", ids);
    }

    /**
     * Shortcut for a private chat with one user: no name, and userIds is that single id.
     */
    public PostChatsJob(int userId) {
        super(new Params(Priority.highPriority));

        this.type = Chat.Type.TYPE_PRIVATE;
        this.name = null;
        this.userIds = String.valueOf(userId);
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        return api.postChat(type.getValue(), name, userIds);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatResponse();
    }

    @Override
    protected void onSuccess(BaseResponse response) throws RemoteException, OperationApplicationException, IOException, GroupJobException {
        ChatResponse chatResponse = (ChatResponse) response;
        Chat chat = chatResponse.result.chat;

        // Users are normalized before the chat is saved.
        JobUtils.normalizeChatUsers(chat);
        JobUtils.saveChat(chat);

        // Only shared chats queue a CheckRatingJob; private chats do not.
        if (type.equals(Chat.Type.TYPE_SHARED)) {
            jobManager.addJobInBackground(new CheckRatingJob());
        }
    }

}
