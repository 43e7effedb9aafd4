/*
 * Loads the chat named by the launching intent's chat key from the inherited cache, and falls back
 * to a new empty Chat when the key is missing or nothing is cached. Subclasses read the key and
 * chat through the two getters after calling super.onCreate.
 */
package ru.allazo.ui.chat.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Chat;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;

public abstract class BaseChatsChangeActivity extends BaseNavigationDrawerWithToolbarActivity {
    private String chatKey;
    private Chat chat;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        chatKey = getIntent().getStringExtra("EXTRA_CHAT_KEY");
        if (chatKey != null) {
            chat = (Chat) cache.loadModelObject(chatKey);
        }
        if (chat == null) {
            chat = new Chat();
        }
    }

    /**
     * Never null once onCreate has run, because of the empty-Chat fallback.
     */
    public Chat checkGooglePlayServices() {
        return chat;
    }

    public String pushCityToUser() {
        return chatKey;
    }

}
