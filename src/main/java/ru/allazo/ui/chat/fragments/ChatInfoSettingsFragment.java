/*
 * Shows a chat's do-not-disturb setting as a switch with a description line and turns user toggles
 * into server jobs. The chat is read from a local cache by the key in the arguments, written back
 * when state is saved, and may be replaced through updateChat. Switching on opens a duration
 * dialog whose choice starts a post job. Switching off opens a confirmation whose positive answer
 * starts a delete job. Both jobs share one request id, and the sticky main-thread response is
 * handled only when its job id matches. Cancels, negative answers and responses without data
 * redraw the view from the stored chat, which resets the switch.
 */
package ru.allazo.ui.chat.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyDateUtils;
import ru.allazo.R;
import ru.allazo.model.Chat;
import ru.allazo.model.response.ChatSettingsResponse;
import ru.allazo.network.jobs.DeleteChatDoNotDisturbJob;
import ru.allazo.network.jobs.PostChatDoNotDisturbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.chat.ChatUtils;
import ru.allazo.ui.chat.UpdatableChatFragment;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.not_disturbed.ChooseSingleNotDisturbedDialog;

/**
 * Экран настройки чата
 */
public class ChatInfoSettingsFragment extends BaseFragment implements UpdatableChatFragment, BaseActionAlertDialogFragment.OnActionAlertListener, ChooseSingleNotDisturbedDialog.OnSingleNotDisturbedChooseListener {

    /**
     * One id is used for both the post and the delete job, so a response to either passes the same
     * check in onEventMainThread.
     */
    private final int jobRequestId = 1;

    @BindView(R.id.svChatInfoSettings)
    NestedScrollView svChatInfoSettings;
    @BindView(R.id.llChatInfoSettingsNotDisturbed)
    LinearLayout llChatInfoSettingsNotDisturbed;
    @BindView(R.id.tvChatInfoSettingsNotDisturbedName)
    TextView tvChatInfoSettingsNotDisturbedName;
    @BindView(R.id.scChatInfoSettingsNotDisturbed)
    SwitchCompat scChatInfoSettingsNotDisturbed;
    @BindView(R.id.tvChatInfoSettingsNotDisturbedDescription)
    TextView tvChatInfoSettingsNotDisturbedDescription;

    /**
     * Loaded in onCreate from the cache. Each redraw reads its user settings again.
     */
    private Chat chat;
    private String chatKey;

    /**
     * Интерфейс для передачи заданных настроек в активити
     */
    public interface ChatSettingsOnChangeListener {
        void onChatSettingsChanged(Chat chat);
    }

    /**
     * Set only when the hosting activity implements the interface. Otherwise it stays null, which
     * is why its call is null-checked.
     */
    private ChatSettingsOnChangeListener chatSettingsListener;

    /**
     * Интерфейс для передачи {@link #chat} в активити
     */
    private UpdatableChatFragment chatFragment;

    /**
     * The key names the cache entry holding the Chat model, not the chat itself. The flag turns
     * nested scrolling of the settings scroll view on or off.
     */
    public static ChatInfoSettingsFragment newInstance(@NonNull String chatKey, boolean isNestedScrollEnabled) {
        ChatInfoSettingsFragment fragment = new ChatInfoSettingsFragment();

        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_CHAT_KEY", chatKey);
        bundle.putBoolean("EXTRA_IS_NESTED_SCROLL_ENABLED", isNestedScrollEnabled);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        chatKey = getArguments().getString("EXTRA_CHAT_KEY");
        // onSaveInstanceState writes the model back under the same key, so a recreated fragment
        // reads the latest settings.
        chat = (Chat) localCache.loadModelObject(chatKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_fragment_chat_info_settings, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView because it needs the bound views. The first
        // updateNotDisturbedView also installs the switch listener.
        svChatInfoSettings.setNestedScrollingEnabled(getArguments().getBoolean("EXTRA_IS_NESTED_SCROLL_ENABLED"));
        updateNotDisturbedView();

        if (getActivity() instanceof ChatSettingsOnChangeListener) {
            chatSettingsListener = (ChatSettingsOnChangeListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registered only while started. Because the subscriber is sticky, the latest response
        // posted while stopped is delivered on the next register.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);

        super.onStop();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host context must implement UpdatableChatFragment. A failed cast is rethrown with a
        // message naming the context.
        try {
            chatFragment = (UpdatableChatFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdatableChatFragment");
        }
    }

    @OnClick(R.id.llChatInfoSettingsNotDisturbed)
    public void onChatInfoSettingsNotDisturbedClick(View v) {
        // Tapping the row only flips the switch. The switch's change listener then opens the
        // matching dialog.
        scChatInfoSettingsNotDisturbed.setChecked(!scChatInfoSettingsNotDisturbed.isChecked());
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        localCache.putModelObject(chatKey, chat);
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void updateChat(Chat chat) {
        // Replaces the stored chat and redraws, which sets the switch to the new setting without
        // firing its listener.
        this.chat = chat;
        updateNotDisturbedView();
    }

    /**
     * Получение ответа от сервера на установку опции "не беспокоить"
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatSettingsResponse response) {
        // Responses arrive as sticky events of a shared type, so only the answer to this
        // fragment's own job is handled.
        if (getJobId(jobRequestId) == response.getJobId()) {
            handleResponseWithProgress(response, jobRequestId);
            if (response.hasResponseData()) {
                // On success the server's settings replace the chat's user settings, then the host
                // and the optional activity listener receive the updated chat.
                chat.setUser_settings(response.result.settings);
                chatFragment.updateChat(chat);

                if (chatSettingsListener != null) {
                    chatSettingsListener.onChatSettingsChanged(chat);
                }
            } else {
                // Without data the switch is set back to the state the stored chat still holds.
                updateNotDisturbedView();
            }
        }
    }

    /**
     * Получение выбранной опции "не беспокоить"
     */
    @Override
    public void onNotDisturbedChosen(Chat.NotDisturbed notDisturbed) {
        // The value is in hours: 1 for an hour, 24 for a day, 168 (7 × 24) for a week, and 0 for
        // forever.
        Integer time = null;
        switch (notDisturbed) {
            case HOUR: {
                time = 1;
                break;
            }
            case DAY: {
                time = 24;
                break;
            }
            case WEEK: {
                time = 168;
                break;
            }
            case FOREVER: {
                time = 0;
                break;
            }
        }

        startJobWithProgress(jobRequestId, new PostChatDoNotDisturbJob(chat.getId(), time));
    }

    @Override
    public void onChooseCancelled() {
        // No duration was chosen, so the redraw sets the switch back from the stored chat.
        updateNotDisturbedView();
    }

    @Override
    public void onPositive() {
        // The positive answer to the confirmation shown when the switch is turned off.
        startJobWithProgress(jobRequestId, new DeleteChatDoNotDisturbJob(chat.getId()));
    }

    @Override
    public void onNegative() {
        updateNotDisturbedView();
    }

    @Override
    public void onCancelled() {
        updateNotDisturbedView();
    }

    /**
     * Обновление ui для отображения настройки "не беспокоить"
     */
    private void updateNotDisturbedView() {
        // Detaching first keeps the setChecked below from firing the listener and opening a dialog
        // during a redraw.
        scChatInfoSettingsNotDisturbed.setOnCheckedChangeListener(null);

        boolean notDisturbedEnabled = ChatUtils.hasSettingEnabled(chat, Chat.Setting.DO_NOT_DISTURB);

        //подпись времени до которого отключены уведомления (если включены)
        String description = "";
        // A description appears only when the setting is on and an expiry entry exists. Otherwise
        // the text stays empty and the line is hidden.
        if (notDisturbedEnabled && ChatUtils.hasUserSettings(chat) && chat.getUser_settings().containsKey(Chat.Setting.DO_NOT_DISTURB_EXPIRED.name())) {
            // The expiry is a string of epoch milliseconds. A non-numeric value makes parseLong
            // throw, and zero or less shows the plain off text with no end time.
            long expired = Long.parseLong(chat.getUser_settings().get(Chat.Setting.DO_NOT_DISTURB_EXPIRED.name()));
            if (expired > 0) {
                Calendar disturbedEnd = Calendar.getInstance();
                disturbedEnd.setTimeInMillis(expired);

                //дата и время, до которых отключены уведомления
                description = getString(R.string.chat_notifications_off_until,
                        MyDateUtils.formatCalendar(disturbedEnd, "dd.MM.yyyy", ""),  //01.01.2001
                        MyDateUtils.formatCalendar(disturbedEnd, "HH:mm", ""));  //12:00
            } else {
                description = getString(R.string.chat_notifications_off);
            }
        }

        tvChatInfoSettingsNotDisturbedDescription.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
        tvChatInfoSettingsNotDisturbedDescription.setText(description);

        //переключатель
        scChatInfoSettingsNotDisturbed.setChecked(notDisturbedEnabled);

        // Posting the reattach defers it to a later main-thread pass after this setChecked. So the
        // listener only reacts to later user toggles, not to the redraw itself.
        scChatInfoSettingsNotDisturbed.post(() -> scChatInfoSettingsNotDisturbed.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                // Turning on asks for a duration. The choice comes back through
                // onNotDisturbedChosen or onChooseCancelled.
                showDialog("NOT_DISTURBED_DIALOG_SET", new ChooseSingleNotDisturbedDialog());
            } else {
                // Turning off asks for confirmation, answered through this fragment's onPositive,
                // onNegative and onCancelled.
                showConfirmDialog("ALERT_DIALOG_SETTING_OFF",
                        getString(R.string.alert_chat_notifications_on),
                        getString(R.string.base_activity_text_5),
                        getString(R.string.btn_text_dialog_cancel));
            }
        }));
    }
}
