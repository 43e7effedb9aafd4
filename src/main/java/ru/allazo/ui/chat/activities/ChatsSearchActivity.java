/*
 * Hosts ChatsSearchFragment with the action parameter from the intent and returns the selected
 * chat to the caller as a cache key in a RESULT_OK result.
 */
package ru.allazo.ui.chat.activities;

import android.content.Intent;
import android.os.Bundle;

import ru.allazo.model.Chat;
import ru.allazo.ui.chat.fragments.ChatsSearchFragment;
import ru.allazo.uikit.R;

public class ChatsSearchActivity extends BaseChatsChangeActivity implements ChatsSearchFragment.ChatOnSelectListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            ChatsSearchFragment.Param param =
                    (ChatsSearchFragment.Param) getIntent().getSerializableExtra("EXTRA_PARAM_ACTION");
            // Without the parameter no fragment is added and the screen stays empty. The check is
            // skipped on recreation, when the restored fragment is already present.
            if (param == null) return;
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, ChatsSearchFragment.newInstance(param))
                    .commit();
        }
    }

    @Override public void onChatSelected(Chat chat) {
        // The chat itself is not put in the intent; the caller loads it from the cache using this
        // key.
        String chatKey = cache.saveModelObject(chat);
        Intent intent = new Intent();
        intent.putExtra("EXTRA_CHAT_KEY", chatKey);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override protected String getAnalyticsScreenName() {
        return "Поиск чатов";
    }
}
