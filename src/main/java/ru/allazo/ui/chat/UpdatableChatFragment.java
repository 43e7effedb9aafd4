/*
 * A contract for a fragment that accepts an updated Chat through updateChat.
 */
package ru.allazo.ui.chat;

import ru.allazo.model.Chat;

public interface UpdatableChatFragment {

    void updateChat(Chat chat);
}
