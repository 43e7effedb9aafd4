/*
 * Same layout as the chat clear response: Result holds a single ChatMessageAction.
 */
package ru.allazo.model.response;

import ru.allazo.model.ChatMessageAction;

public class ChatMessageDeleteResponse extends BaseResponse {

    public Result result;

    public class Result {
        public ChatMessageAction action;
    }
}
