/*
 * A contract for an activity that accepts an updated Chat through updateChat2.
 */
package ru.allazo.ui.chat;

import ru.allazo.model.Chat;

public interface UpdatableChatActivity {

    void updateChat2(Chat chat);
}
