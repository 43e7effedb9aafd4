/*
 * Hosts ChatsCreateFragment and, once a chat is created, opens ChatMessagesActivity for it in
 * place of this screen.
 */
package ru.allazo.ui.chat.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.model.Chat;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;
import ru.allazo.ui.chat.fragments.ChatsCreateFragment;
import ru.allazo.uikit.R;

public class ChatsCreateActivity extends BaseChatsChangeActivity implements ChatsCreateFragment.ChatOnCreateListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, ChatsCreateFragment.newInstance())
                    .commit();
        }
    }

    @Override
    public void onChatCreated(Chat chat, boolean isFull) {
        // saveModelObject returns a new cache key, which is passed to the messages screen in place
        // of the chat itself.
        String chatKey = cache.saveModelObject(chat);
        Intent intent = new Intent(this, ChatMessagesActivity.class);
        intent.putExtra("EXTRA_CHAT_KEY", chatKey);
        // The fragment's isFull flag chooses the messages parameter; for example, true gives
        // FullChat.
        intent.putExtra("EXTRA_PARAMS", isFull?
                ChatMessagesFragment.Param.FullChat:
                ChatMessagesFragment.Param.NotFullChat);
        startActivity(intent);
        // Finishing removes the creation screen, so going back from the messages screen does not
        // return here.
        finish();
    }

    @Override protected String getAnalyticsScreenName() {
        return "Создание чата";
    }
}
