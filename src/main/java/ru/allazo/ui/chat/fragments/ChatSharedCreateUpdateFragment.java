/*
 * Lets the user name a shared chat and then either create it on the server or save a new name for
 * an existing one. The chat comes from the local cache under the key passed in the arguments. When
 * a users key is passed, the member list for a new chat is loaded the same way. The create/save
 * button, or the keyboard Enter or Done action, starts a create job when the chat id is 0 and an
 * edit job otherwise. The matching `ChatResponse` arrives over the event bus, which is subscribed
 * only between onStart and onStop, and the returned chat is handed to the host activity's
 * listener.
 */
package ru.allazo.ui.chat.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.ChatResponse;
import ru.allazo.network.jobs.PostChatsJob;
import ru.allazo.network.jobs.PutChatJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.chat.ChatUtils;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;

/**
 * Implements the alert listener so the answers from the cancel-confirmation dialog come back to
 * onPositive, onNegative and onCancelled.
 */
public class ChatSharedCreateUpdateFragment extends BaseFragment implements BaseActionAlertDialogFragment.OnActionAlertListener {

    @BindView(R.id.btnChatSharedCreateUpdate)
    Button btnChatSharedCreateUpdate;
    @BindView(R.id.etChatSharedName)
    EditText etChatSharedName;

    /**
     * An id of 0 marks a chat that is not yet created on the server. The field is replaced by the
     * server's chat once a response with data arrives.
     */
    private Chat chat;
    /**
     * Stays null when no users key was passed in the arguments, and is then passed as null to the
     * create job.
     */
    private List<UserShort> users;
    /**
     * Set only when the host activity implements the interface. Otherwise results are applied here
     * but not reported.
     */
    private ChatSharedOnCreateUpdateListener listener;

    private final String cancelAlertTag = "ALERT_DIALOG_CANCEL";

    /**
     * Slot id that links startJobWithProgress to getJobId, so only the response to the job started
     * here is handled.
     */
    private final int requestCode = 1;

    // region Instance

    public interface ChatSharedOnCreateUpdateListener {
        void onChatChanged(Chat chat);
    }

    public ChatSharedCreateUpdateFragment() {
    }

    /**
     * The users key is stored only when it is non-empty. For a null or empty key, containsKey in
     * onCreate fails and users stays null.
     */
    public static ChatSharedCreateUpdateFragment newInstance(@NonNull String key, String usersKey) {
        ChatSharedCreateUpdateFragment fragment = new ChatSharedCreateUpdateFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_CHAT_KEY", key);
        if (!TextUtils.isEmpty(usersKey)) {
            args.putString("EXTRA_USERS_KEY", usersKey);
        }
        fragment.setArguments(args);
        return fragment;
    }

    // endregion

    // region Activity Override Methods

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Later methods call chat.getId() directly, so the chat key must resolve to a cached chat.
        chat = (Chat) localCache.loadModelObject(getArguments().getString("EXTRA_CHAT_KEY"));
        if (getArguments().containsKey("EXTRA_USERS_KEY")) {
            users = localCache.loadList(getArguments().getString("EXTRA_USERS_KEY"));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_chat_shared_create_update, null);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Fills the name only on first creation. After a restore, the EditText keeps whatever text
        // the user had typed.
        if (savedInstanceState == null) {
            etChatSharedName.setText(ChatUtils.chatName(chat));
        }

        etChatSharedName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Hardware Enter or the IME Done action submits just like the button. Returning
                // false lets the editor's default handling go on.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    onChatSharedCreateUpdateClick(null);
                }
                return false;
            }
        });

        btnChatSharedCreateUpdate.setText(chat.getId() == 0 ? R.string.btn_text_share_create : R.string.btn_text_save_items);

        if (getActivity() instanceof ChatSharedOnCreateUpdateListener) {
            listener = (ChatSharedOnCreateUpdateListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);

        super.onStop();
    }

    // endregion

    // region BaseFragment Override Methods

    @Override
    public String getTitle() {
        // Ids above 0 get the edit title. For 0, the button at creation shows the create label
        // instead.
        return getString(chat.getId() > 0 ? R.string.header_chat_shared_edit : R.string.header_chat_shared_create);
    }

    public void showCancelConfirmation() {
        showConfirmDialog(cancelAlertTag, getString(R.string.alert_cancel_chat), getString(R.string.btn_text_yes), getString(R.string.btn_text_no));
    }

    // endregion

    // region View Event Methods

    @OnClick(R.id.btnChatSharedCancel)
    public void onChatSharedCancelClick(View view) {
        // A new, unsaved chat asks for confirmation before leaving. An existing chat just closes
        // the activity.
        if (chat.getId() == 0) {
            showCancelConfirmation();
        } else {
            getActivity().finish();
        }
    }

    @OnClick(R.id.btnChatSharedCreateUpdate)
    public void onChatSharedCreateUpdateClick(View view) {
        // The trimmed name is stored on the chat in both branches. Example: "  Team " with id 0
        // gives "Team" to the create job; "   " gives "", which is sent to the create job as null.
        String name = etChatSharedName.getText().toString().trim();
        chat.setName(name);

        startJobWithProgress(requestCode, chat.getId() == 0
                ? new PostChatsJob(Chat.Type.TYPE_SHARED, name.isEmpty() ? null : name, users)
                : new PutChatJob(chat, new Chat.Params[]{Chat.Params.EDIT}));
    }

    // endregion

    // region Event Methods

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatResponse response) {
        // Sticky delivery hands over a response posted while the fragment was stopped once onStart
        // registers again. The job id check drops responses meant for other screens.
        if (getJobId(requestCode) == response.getJobId()) {
            handleResponseWithProgress(response, requestCode);
            if (response.hasResponseData()) {
                chat = response.result.chat;
                if (listener != null) {
                    listener.onChatChanged(chat);
                }
            }
        }
    }

    // endregion

    // region OnActionAlertListener Methods

    @Override
    public void onPositive() {
        // A positive answer to the cancel confirmation closes the activity and drops the unsaved
        // chat.
        getActivity().finish();
    }

    @Override
    public void onNegative() {

    }

    @Override
    public void onCancelled() {

    }

    // endregion
}
