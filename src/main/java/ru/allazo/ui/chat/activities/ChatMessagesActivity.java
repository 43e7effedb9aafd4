/*
 * Shows a ChatMessagesFragment for the chat key read by the base class. The fragment is added only
 * on first creation and only when both the key and the params are present. It also receives the
 * optional message text, pattern and metadata key extras, which may each be null.
 */
package ru.allazo.ui.chat.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;

import ru.allazo.ui.chat.fragments.ChatMessagesFragment;
import ru.allazo.uikit.R;

public class ChatMessagesActivity extends BaseChatsChangeActivity {

    @Override
    protected String getAnalyticsScreenName() {
        return "\u0427\u0430\u0442 (\u043f\u0435\u0440\u0435\u043f\u0438\u0441\u043a\u0430)";
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the existing fragment, so nothing is added
        // again.
        if (savedInstanceState != null) return;
        // Returns the base class's chat key, which is null when the intent had none.
        String chatKey = pushCityToUser();
        ChatMessagesFragment.Param param = (ChatMessagesFragment.Param) getIntent().getSerializableExtra("EXTRA_PARAMS");
        if (chatKey == null || param == null) return;
        String messageText = getIntent().getStringExtra("EXTRA_CHAT_MESSAGE_TEXT");
        String pattern = getIntent().getStringExtra("EXTRA_CHAT_MESSAGE_PATTERN");
        String metaDataKey = getIntent().getStringExtra("EXTRA_CHAT_MESSAGE_META_DATA_KEY");
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, ChatMessagesFragment.newInstance(chatKey, param, messageText, pattern, metaDataKey))
                .commit();
    }


}
