/*
 * Turns a ChatMessage into a POST with the call action and message type, copying its uid and chat
 * id onto the call and its format, text, storage id and message id into params.
 */
package ru.allazo.model.socket.chat.call;

import ru.allazo.model.ChatMessage;
import ru.allazo.model.socket.BaseSocketMessage;

public class ChatPostMessageSocketCall extends BaseChatSocketCall {


    public Params params;


    public ChatPostMessageSocketCall(ChatMessage chatMessage) {
        setAction(BaseSocketMessage.Action.CALL.getValue());
        setType(BaseSocketMessage.Type.MESSAGE.getValue());
        setMethod(BaseSocketMessage.Method.POST.getValue());
        setUid(chatMessage.getUid());
        setChat_id(chatMessage.getChat_id());
        params = new Params();

        params.format = chatMessage.getFormat();
        params.text = chatMessage.getText();
        params.storage_id = chatMessage.getStorage_id();
        params.chat_message_id = chatMessage.getChat_message_id();
        // The sticker id falls back to 0 when the message has no meta data or the meta data has no
        // sticker. For example, null meta data gives 0 without calling getSticker.
        params.sticker_id = chatMessage.getMeta_data() == null ? 0 : chatMessage.getMeta_data().getSticker() == null ?
                0 : chatMessage.getMeta_data().getSticker().getId();
    }

    public class Params {
        public String format;
        public String text;
        public int storage_id;
        public int chat_message_id;
        public int sticker_id;
    }
}
