/*
 * Loads one chat and its image messages as two parallel requests and combines them in one
 * ChatResponse. GetChatSubJob reports through singleCallback and GetChatImagesSubJob through
 * listCallback, and both share the latch. mergeResponses then copies the images and their total
 * count onto the chat.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import ru.allazo.model.Chat;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.ChatMessagesResponse;
import ru.allazo.model.response.ChatResponse;

public class GetChatJob extends BaseParallelRequestJob {
    private Integer chatId;

    public GetChatJob(int chatId) {
        super(new Params(Priority.highPriority));
        this.chatId = chatId;
    }

    @Override
    protected BaseJob createMainJob() {
        return new GetChatSubJob(latch, singleCallback, chatId);
    }

    @Override
    protected BaseJob[] createSubJobs() {
        return new BaseJob[]{
                new GetChatImagesSubJob(latch, listCallback, chatId)
        };
    }

    @Override
    protected BaseResponse createErrorResponse() {
        return new ChatResponse();
    }

    @Override
    protected void mergeResponses(BaseResponse singleResponse,
                                  BaseResponse listResponse) {
        // The single response is cast to ChatResponse. The list part is applied only when it is a
        // ChatMessagesResponse; otherwise the chat gets no photos.
        Chat chat = ((ChatResponse) singleResponse).result.chat;

        if (listResponse instanceof ChatMessagesResponse) {
            ChatMessagesResponse chatMessagesResponse = ((ChatMessagesResponse) listResponse);
            chat.setPhotos(chatMessagesResponse.result.items);
            chat.setPhotosCount(chatMessagesResponse.result.getTotalCount());
        }
    }

    @Override
    protected int getSubJobCount() {
        // 2 is the main job plus the single sub-job returned by createSubJobs.
        return 2;
    }
}
