/*
 * Builds and shows a local push notification for a chat message. It runs at urgent priority. It
 * first looks up the chat locally and stops when the chat is missing or has do-not-disturb
 * enabled. Otherwise it picks the notification text from the message format, wraps it in a
 * chat-message push, and passes it to PushMessageUtils along with the session user.
 */
package ru.allazo.network.jobs;

import com.birbit.android.jobqueue.Params;

import ru.allazo.R;
import ru.allazo.fcm.PushMessageUtils;
import ru.allazo.model.Chat;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.PushMessage;
import ru.allazo.model.PushMessageData;
import ru.allazo.ui.chat.ChatUtils;

public class SendChatNotificationsJob extends BaseJob {
    private ChatMessage message;

    public SendChatNotificationsJob(ChatMessage message) {
        super(new Params(Priority.urgentPriority));
        this.message = message;
    }

    @Override
    public void onRun() throws Throwable {
        Chat chat = JobUtils.getChat(message.getChat_id());
        // With no stored chat there is no name or settings to use. With do-not-disturb on, the
        // notification is skipped entirely.
        if (chat == null || ChatUtils.hasSettingEnabled(chat, Chat.Setting.DO_NOT_DISTURB)) return;

        final String text;
        // Checked first, so the equals calls below never run on a null format.
        if (message.getFormat() == null) {
            text = "";
        } else if (message.getFormat().equals(ChatMessage.Format.FORMAT_IMAGE.getValue())) {
            text = context.getString(R.string.push_chat_image_text);
        } else if (message.getFormat().equals(ChatMessage.Format.FORMAT_STICKER.getValue())) {
            // A sticker's text is inserted into a localized template instead of being shown raw.
            text = context.getString(R.string.push_chat_sticker_text, message.getText());
        } else {
            // Any other format, including plain text, shows the message text as is.
            text = message.getText();
        }

        PushMessageData data = new PushMessageData(PushMessageData.NotificationType.CHAT_MESSAGE.getValue());
        // The chat id is the push id, and the chat's display name is the title.
        PushMessage push = new PushMessage(message.getChat_id(), PushMessage.Type.Chat.name(), ChatUtils.chatName(chat), text, data);
        PushMessageUtils.sendChatNotification(context, push, sessionData.getUser());
    }
}
