/*
 * Hosts the fragment returned by ChatSharedMembersFragment.isNoNetworkMessage for the key
 * pushCityToUser(), adding it only on first creation. When the members change, the chat is cached
 * under that key, the key is returned as a RESULT_OK extra, and the activity finishes.
 */
package ru.allazo.ui.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Chat;
import ru.allazo.ui.chat.fragments.ChatSharedMembersFragment;
import ru.allazo.uikit.R;

public class ChatSharedMembersActivity extends BaseChatsChangeActivity
        implements ChatSharedMembersFragment.ChatMembersOnChangeListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, ChatSharedMembersFragment.isNoNetworkMessage(pushCityToUser()))
                    .commit();
        }
    }

    @Override public void onChatMembersChanged(Chat chat) {
        // Writing before setResult makes sure the cache already holds the new chat when the caller
        // receives the key.
        cache.putModelObject(pushCityToUser(), chat);
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_CHAT_KEY", pushCityToUser()));
        finish();
    }

    @Override protected String getAnalyticsScreenName() {
        return "Выбор участников коллективного чата";
    }
}
