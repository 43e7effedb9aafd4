/*
 * Queues a high-priority request that removes one member from one chat. It sends the chat and
 * member ids through the put-member endpoint, with the request parameters marked as a delete.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatMembersResponse;

public class DeleteChatMemberJob extends BaseRequestJob {

    private int chatId;
    private int memberId;

    public DeleteChatMemberJob(int chatId, int memberId) {
        super(new Params(Priority.highPriority));
        this.chatId = chatId;
        this.memberId = memberId;
        requestParams.put("_method", "delete");
    }

    @Override
    protected Call<? extends BaseResponse> createCall() {
        // The call goes to the put endpoint, so the delete intent travels only in the _method
        // entry of requestParams.
        return api.putChatMember(chatId, memberId, requestParams);
    }

    @Override
    protected BaseResponse createResponse() {
        return new ChatMembersResponse();
    }

}
