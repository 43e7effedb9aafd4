/*
 * Result wraps one ChatMessage next to the base status fields.
 */
package ru.allazo.model.response;

import ru.allazo.model.ChatMessage;

public class ChatMessageResponse extends BaseResponse {

    public Result result;

    public class Result {
        public ChatMessage message;
    }
}
