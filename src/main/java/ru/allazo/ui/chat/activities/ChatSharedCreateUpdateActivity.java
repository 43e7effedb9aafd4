/*
 * Hosts ChatSharedCreateUpdateFragment for creating or editing a shared chat. On first creation
 * the fragment receives pushCityToUser() and the member key from the intent. When
 * checkGooglePlayServices() reports id 0, back and navigation presses open the fragment's cancel
 * confirmation instead of leaving. When the fragment reports a changed chat, the chat is cached
 * under pushCityToUser(), that key is returned as the result, and the activity finishes.
 */
package ru.allazo.ui.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Chat;
import ru.allazo.ui.chat.fragments.ChatSharedCreateUpdateFragment;
import ru.allazo.uikit.R;

public class ChatSharedCreateUpdateActivity extends BaseChatsChangeActivity
        implements ChatSharedCreateUpdateFragment.ChatSharedOnCreateUpdateListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            String memberKey = getIntent().getStringExtra("EXTRA_USERS_KEY");
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, ChatSharedCreateUpdateFragment.newInstance(pushCityToUser(), memberKey))
                    .commit();
        }
    }

    @Override
    protected void onNavigationIconClick() {
        // When the id is 0 and no fragment is in the container, the press does nothing at all.
        if (checkGooglePlayServices().getId() == 0) {
            ChatSharedCreateUpdateFragment fragment =
                    (ChatSharedCreateUpdateFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) fragment.showCancelConfirmation();
        } else super.onNavigationIconClick();
    }

    @Override
    public void onBackPressed() {
        if (checkGooglePlayServices().getId() == 0) {
            ChatSharedCreateUpdateFragment fragment =
                    (ChatSharedCreateUpdateFragment) getSupportFragmentManager().findFragmentById(R.id.container);
            if (fragment != null) fragment.showCancelConfirmation();
        } else super.onBackPressed();
    }

    @Override
    public void onChatChanged(Chat chat) {
        // The chat is stored under the same key that is returned, so the caller reads the updated
        // chat from the cache under EXTRA_CHAT_KEY.
        cache.putModelObject(pushCityToUser(), chat);
        setResult(RESULT_OK, new Intent().putExtra("EXTRA_CHAT_KEY", pushCityToUser()));
        finish();
    }

    @Override protected String getAnalyticsScreenName() {
        return "Создание/редактирование коллективного чата";
    }
}
