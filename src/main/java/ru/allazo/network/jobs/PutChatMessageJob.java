/*
 * Edits a chat message's text at high priority, sending it with _method "put" to the message
 * addressed by its chat id and message id; with no onSuccess override, nothing local is updated.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import retrofit2.Call;

import ru.allazo.model.ChatMessage;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatMessageResponse;
import ru.allazo.ui.chat.ChatMessageUtils;

@SuppressWarnings("ALL")
public class PutChatMessageJob extends BaseRequestJob
{
    private ChatMessage chatMessage;

    public PutChatMessageJob(ChatMessage chatMessage)
    {
        super(new Params(Priority.highPriority));
        this.chatMessage = chatMessage;
        // The text is taken when the job is created, so later changes to chatMessage do not alter
        // the request.
        requestParams.put("text", ChatMessageUtils.messageText(chatMessage));
        requestParams.put("_method", "put");
    }

    @Override
    protected Call<? extends BaseResponse> createCall()
    {
        return api.putChatMessage(chatMessage.getChat_id(), chatMessage.getId(), requestParams);
    }

    @Override
    protected BaseResponse createResponse()
    {
        return new ChatMessageResponse();
    }
}
