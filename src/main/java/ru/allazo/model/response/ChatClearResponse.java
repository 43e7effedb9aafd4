/*
 * Wraps one ChatMessageAction in its inner Result, beside the base status fields.
 */
package ru.allazo.model.response;

import ru.allazo.model.ChatMessageAction;

public class ChatClearResponse extends BaseResponse {

    public Result result;

    public class Result {
        public ChatMessageAction action;
    }
}
