/*
 * Loads a user's chats page by page, then rewrites the local chat data in one content provider
 * batch and posts the loaded chats and members on the event bus.
 */
package ru.allazo.network.jobs;

import ru.allazo.eventbus.GetChatsFromServerEvent;
import ru.allazo.model.Chat;
import ru.allazo.model.response.ChatsResponse;

public class InitDbForChatMessagesActualizationGroupJob extends BaseGroupJob {

    private int userId;

    public InitDbForChatMessagesActualizationGroupJob(int userId) {
        super(Priority.highPriority, "CHAT_SOCKET_JOBS_TAG");
        this.userId = userId;
    }

    @Override
    public void onRun() throws Throwable {
        // Collects every page: the first page's result object becomes the collector, and later
        // pages' items, members and batch operations are appended to it.
        ChatsResponse.Result sum = null;

        boolean repeat = true;
        int lastId = 0;

        // keep loading pages while the last loaded chat still has new messages
        while (repeat) {
            repeat = false;

            final ChatsResponse.Result result = JobUtils.fetchChats(api, userId, lastId);

            if (sum == null) {
                sum = result;
            } else {
                sum.items.addAll(result.items);
                sum.members.addAll(result.members);
                sum.batch.addAll(result.batch);
            }

            int chatCount = sum.items.size();

            // Another page is fetched only while fewer chats are loaded than the total and the
            // last loaded chat has new messages; that chat's last message id becomes the next
            // lastId. For example, with a total of 50, 20 loaded and 2 new messages in the last
            // chat, the loop repeats.
            if (chatCount > 0 && chatCount < sum.getTotalCount()) {
                Chat chat = sum.items.get(chatCount - 1);

                if (chat.getNew_messages_count() > 0) {
                    lastId = chat.getLast_message().getId();

                    repeat = true;
                }
            }
        }

        // Clear operations are inserted at index 0 so they run before the inserts, because
        // applyBatch applies operations in list order.
        sum.batch.addAll(0, JobUtils.buildChatsClearOperations());
        context.getContentResolver().applyBatch("ru.allazo.provider", sum.batch);

        eventBus.post(new GetChatsFromServerEvent(sum.items, sum.members));
    }
}
