/*
 * Shows one category of user settings as a vertical list of row views, loads the current settings
 * and their values through a background job, lets the user edit them and posts only the edited
 * entries back. A UserSettingsResponse arriving on the event bus fills settings and values,
 * rebuildViews turns settings into rows bound to values, and row callbacks or results from the
 * editor activities write into both values and changedValues. changedValues enables the Save
 * button and is the payload of the save job. The key of the setting whose editor activity is open
 * is held in userSettingKey until its result comes back. All of this state survives recreation
 * through the saved-instance Bundle plus localCache.
 */
package ru.allazo.ui.user.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyDateUtils;
import ru.allazo.R;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.model.User;
import ru.allazo.model.UserSetting;
import ru.allazo.model.response.UserSettingsResponse;
import ru.allazo.network.jobs.GetUserCurrentJob;
import ru.allazo.network.jobs.GetUserCurrentSettingsJob;
import ru.allazo.network.jobs.PostUserSettingsJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.user.CheckableUserSetting;
import ru.allazo.ui.user.LeafUserSetting;
import ru.allazo.ui.user.UpdatableUserSettingsFragment;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.UserSettingSelectView;
import ru.allazo.ui.user.UserSettingsUtils;
import ru.allazo.ui.user.activities.UserSettingSoundActivity;
import ru.allazo.ui.user.activities.UserSettingTimeIntervalActivity;
import ru.allazo.ui.user.activities.UserSettingsAccountActivity;
import ru.allazo.ui.user.activities.UserSettingsBlackListActivity;
import ru.allazo.ui.user.views.UserSettingCheckView;
import ru.allazo.ui.user.views.UserSettingNodeView;
import ru.allazo.ui.user.views.UserSettingSoundSelectView;
import ru.allazo.ui.user.views.UserSettingTimeIntervalView;
import ru.allazo.ui.user.views.UserSettingsBlackListCountView;
import ru.allazo.ui.widget.ProgressLayout;

/**
 * Acts as the callback target for every row type it builds, for the email alert dialog and for the
 * progress layout's retry button, so all edits end up in this fragment's maps.
 */
public class UserSettingsTypeFragment extends BaseFragment implements BaseActionAlertDialogFragment.OnActionAlertListener, UpdatableUserSettingsFragment, UserSettingSoundSelectView.UserSettingSoundClickListener, UserSettingTimeIntervalView.UserSettingTimeClickListener, UserSettingsBlackListCountView.UserSettingBlackListCountClickListener, ProgressLayout.TryAgainClickListener {

    /**
     * Takes the settings category to show and an optional setting key. When the key matches a
     * setting at any nesting level, that row is scrolled to and briefly highlighted after the
     * first successful load.
     */
    public static UserSettingsTypeFragment newInstance(@NonNull UserParams.SettingType type, @Nullable String scrollToKey) {
        UserSettingsTypeFragment fragment = new UserSettingsTypeFragment();
        Bundle args = new Bundle();
        args.putSerializable("EXTRA_TYPE", type);
        args.putString("EXTRA_SCROLL_TO_KEY", scrollToKey);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.plUserSettingsType)
    ProgressLayout plUserSettingsType;

    @BindView(R.id.llUserSettingsType)
    LinearLayout llUserSettingsType;

    @BindView(R.id.btnUserSettingsTypeSave)
    Button btnUserSettingsTypeSave;

    @BindView(R.id.svUserSettingsType)
    ScrollView svUserSettingsType;

    private final String hasFullSettingsKey = "HAS_FULL_SETTINGS";
    /**
     * Becomes true once a load response with data has arrived. onStart then skips reloading, for
     * example after a rotation that restored the data.
     */
    private boolean hasFullSettings;

    private final String settingsKeyName = "SETTINGS_KEY";
    /**
     * The list itself lives in localCache under settingsKey, and only the key goes into the
     * Bundle.
     */
    private List<UserSetting> settings;
    private String settingsKey;

    private final String valuesKey = "VALUES";
    /**
     * Current value for each setting key. Time-interval entries are maps holding "enabled", "from"
     * and "to". Other entries are read through toBoolean, toText or toInt according to the row
     * type.
     */
    private Map<String, Object> values;

    private final String changedValuesKey = "CHANGED_VALUES";
    /**
     * Entries edited since the last load. A non-empty map enables Save and is sent by
     * PostUserSettingsJob. For time intervals it holds the same map object as values, so later
     * edits to that map show up here too.
     */
    private Map<String, Object> changedValues;

    private final String userSettingKeyName = "USER_SETTING_KEY";
    /**
     * Set by each click handler that opens an editor activity, then read and cleared to null in
     * onActivityResult.
     */
    private String userSettingKey;

    private final String alertEmailShownKey = "ALERT_EMAIL_SHOWED";
    /**
     * Stops the missing-email dialog from being queued a second time while one is pending. Each
     * dialog callback resets it.
     */
    private boolean alertEmailShown;

    private UserParams.SettingType settingType;

    private String scrollToKey;
    private View scrollTargetView;
    /**
     * How long, in milliseconds, the scroll target stays in the pressed state (1000).
     */
    private final int scrollDelayMs = 1000;

    /**
     * Local ids handed to startJob. getJobId maps them to the id carried by a response, which is
     * how the event handler tells a load from a save.
     */
    private final int loadJobId = 1;
    private final int saveJobId = 2;

    private UserSettingsTypeOnChangeListener onChangeListener;

    /**
     * Implemented optionally by the host activity, which is told after a save succeeds.
     */
    public interface UserSettingsTypeOnChangeListener {
        void onSettingsChanged();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the arguments set by newInstance. Without them getArguments() returns null and
        // this line throws.
        settingType = (UserParams.SettingType) getArguments().getSerializable("EXTRA_TYPE");
        scrollToKey = getArguments().getString("EXTRA_SCROLL_TO_KEY");

        if (savedInstanceState != null) {
            hasFullSettings = savedInstanceState.getBoolean(hasFullSettingsKey);
            settingsKey = savedInstanceState.getString(settingsKeyName);
            // Settings are restored from localCache by the saved key. The maps come back from the
            // Bundle through unchecked casts.
            settings = localCache.loadList(settingsKey);
            values = (Map<String, Object>) savedInstanceState.getSerializable(valuesKey);
            changedValues = (Map<String, Object>) savedInstanceState.getSerializable(changedValuesKey);
            userSettingKey = savedInstanceState.getString(userSettingKeyName);
            alertEmailShown = savedInstanceState.getBoolean(alertEmailShownKey);

        } else {
            hasFullSettings = false;
            alertEmailShown = false;
            settings = new ArrayList<>();
            // An empty list is registered at once so that settingsKey exists before the first
            // onSaveInstanceState.
            settingsKey = localCache.saveList(settings);
            values = new HashMap<>();
            changedValues = new HashMap<>();
            userSettingKey = null;
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        showJobState(plUserSettingsType, loadJobId);
        // The load response subscription below is sticky, so a response posted while the fragment
        // was stopped is still delivered when it registers here.
        eventBus.register(this);

        // Requests settings only while none have been received. A restored instance with data
        // already loaded shows them without a new request.
        if (!hasFullSettings) {
            runOnFirstLoad(() -> {
                startJob(loadJobId, new GetUserCurrentSettingsJob(settingType));
                plUserSettingsType.showProgress(true);
            });
        }
    }

    @Override
    public void onTryAgainClick() {
        startJob(loadJobId, new GetUserCurrentSettingsJob(settingType));
        // The progress call is posted to the view's message queue instead of being run directly.
        plUserSettingsType.post(() -> plUserSettingsType.showProgress(true));
    }

    @Override
    public void onStop() {
        // Pairs with the registration in onStart, so no events reach the fragment while it is
        // stopped.
        eventBus.unregister(this);
        super.onStop();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_fragment_user_settings_type, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        plUserSettingsType.setTryAgainClickListener(Gravity.CENTER, this);
        // Draws whatever settings were restored. On a fresh start the list is empty, so only the
        // Save button state is set.
        rebuildViews();

        if (getActivity() instanceof UserSettingsTypeOnChangeListener) {
            this.onChangeListener = (UserSettingsTypeOnChangeListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(hasFullSettingsKey, hasFullSettings);
        outState.putBoolean(alertEmailShownKey, alertEmailShown);
        // Rewrites the cached list under the same key, because settings may have been replaced by
        // a response since onCreate.
        localCache.putList(settingsKey, settings);
        outState.putString(settingsKeyName, settingsKey);
        outState.putSerializable(valuesKey, (Serializable) values);
        outState.putSerializable(changedValuesKey, (Serializable) changedValues);
        outState.putString(userSettingKeyName, userSettingKey);
    }

    @Override
    public String getTitle() {
        // Any other setting type gets a null title.
        switch (settingType) {
            case Notify:
                return getString(R.string.user_settings_type_fragment_text_6);
            case Privacy:
                return getString(R.string.user_settings_type_fragment_text_7);
        }
        return null;
    }

    /**
     * Rebuilds every row from settings and values each time, so rows hold no state of their own
     * across rebuilds. A top-level node with children becomes a group; anything else becomes a
     * single row. For example, [checkbox A, node B{C, D}] gives: A, extra layout, B header, C,
     * extra inner layout, D.
     */
    private void rebuildViews() {
        btnUserSettingsTypeSave.setEnabled(changedValues.size() > 0);
        llUserSettingsType.removeAllViews();

        for (int i = 0; i < settings.size(); i++) {
            UserSetting setting = settings.get(i);

            if (setting.getType().equals(UserSetting.Type.node.name()) && UserSettingsUtils.hasItems(setting)) {
                addNodeView(setting, i);

            } else {
                createLeafView(setting, i, false);
            }
        }
    }

    private void addNodeView(UserSetting setting, int i) {
        // Only nodes after the first top-level entry get a preceding layout.
        if (i > 0) {
            getActivity().getLayoutInflater().inflate(R.layout.item_fragment_user_settings_type_2, llUserSettingsType, true);
        }

        UserSettingNodeView nodeView = new UserSettingNodeView(getActivity());
        nodeView.setNodeName(setting.getName());
        addSettingView(setting, nodeView);

        List<CheckableUserSetting> checkboxViews = new ArrayList<>();
        // Children are indexed from zero within the node, so the first child gets no preceding
        // layout. Every child row that was created is linked to this node view, and the checkable
        // ones are handed to it as a group.
        for (int si = 0; si < setting.getItems().size(); si++) {
            LeafUserSetting leafUserSetting = createLeafView(setting.getItems().get(si), si, true);
            if (leafUserSetting != null) {
                leafUserSetting.setNodeView(nodeView);
                if (leafUserSetting instanceof CheckableUserSetting) {
                    checkboxViews.add((CheckableUserSetting) leafUserSetting);
                }
            }
        }
        nodeView.setCheckableUserSettingViews(checkboxViews);
    }

    private void addSettingView(UserSetting setting, View view) {
        // Matches by key for nodes and leaves alike, so the target can be a group header or a row
        // inside it.
        if (!TextUtils.isEmpty(scrollToKey) && setting.getKey().equals(scrollToKey)) {
            scrollTargetView = view;
        }
        llUserSettingsType.addView(view);
    }

    private LeafUserSetting createLeafView(UserSetting setting, int i, boolean inNode) {
        // The preceding layout is inflated before the type is checked, so it is added even when no
        // row follows.
        if (i > 0) {
            int resource = inNode ? R.layout.fragment_user_settings_type : R.layout.item_fragment_user_settings_type_2;
            getActivity().getLayoutInflater().inflate(resource, llUserSettingsType, true);
        }

        // Type strings are compared with enum constant names. Unknown types, and select settings
        // without options, return null and add no row.
        if (setting.getType().equals(UserSetting.Type.checkbox.name())) {
            return createCheckView(setting);

        } else if (setting.getType().equals(UserSetting.Type.time_interval.name())) {
            return createTimeIntervalView(setting);

        } else if (setting.getType().equals(UserSetting.Type.select.name()) && UserSettingsUtils.hasOptions(setting)) {
            return createSelectView(setting);

        } else if (setting.getType().equals(UserSetting.Type.sound_select.name())) {
            return createSoundSelectView(setting);

        } else if (setting.getType().equals(UserSetting.Type.black_list.name())) {
            return createBlackListView(setting);
        }

        return null;
    }

    private LeafUserSetting createCheckView(UserSetting setting) {
        UserSettingCheckView checkView = new UserSettingCheckView(getActivity());
        checkView.bind(setting, UserSettingsUtils.toBoolean(values.get(setting.getKey())), this);
        addSettingView(setting, checkView);
        return checkView;
    }

    private LeafUserSetting createTimeIntervalView(UserSetting setting) {
        UserSettingTimeIntervalView timeIntervalView = new UserSettingTimeIntervalView(getActivity());

        // The interval is read through getSettingValue, not a direct map lookup, and is expected
        // to be a map of "enabled", "from" and "to" strings.
        Map<String, String> value = (Map<String, String>) UserSettingsUtils.getSettingValue(setting, values);
        boolean enabled = UserSettingsUtils.toBoolean(value.get("enabled"));
        String from = value.get("from");
        String to = value.get("to");
        timeIntervalView.bind(setting, enabled, from, to, this);
        addSettingView(setting, timeIntervalView);
        return timeIntervalView;
    }

    private LeafUserSetting createSelectView(UserSetting setting) {
        UserSettingSelectView selectView = new UserSettingSelectView(getActivity());
        selectView.bind(setting, UserSettingsUtils.toText(values.get(setting.getKey())), this);
        addSettingView(setting, selectView);
        return selectView;
    }

    private LeafUserSetting createSoundSelectView(UserSetting setting) {
        UserSettingSoundSelectView soundSelectView = new UserSettingSoundSelectView(getActivity());
        soundSelectView.bind(setting, UserSettingsUtils.toText(values.get(setting.getKey())), this);
        addSettingView(setting, soundSelectView);
        return soundSelectView;
    }

    private LeafUserSetting createBlackListView(UserSetting setting) {
        UserSettingsBlackListCountView blackListView = new UserSettingsBlackListCountView(getActivity());
        blackListView.bind(setting, UserSettingsUtils.toInt(values.get(setting.getKey())), this);
        addSettingView(setting, blackListView);
        return blackListView;
    }

    @Override
    public void onToggle(UserSetting setting, boolean enable) {
        // Changes the interval map in place and records that same map as changed. No rebuild is
        // done, because the toggled view already shows the new state.
        Map<String, String> value = (Map<String, String>) values.get(setting.getKey());
        value.put("enabled", String.valueOf(enable));
        values.put(setting.getKey(), value);
        changedValues.put(setting.getKey(), value);
        btnUserSettingsTypeSave.setEnabled(true);
    }

    @Override
    public void onStartClick(UserSetting setting, String startTime) {
        // Remembered so that onActivityResult knows which interval map to update.
        userSettingKey = setting.getKey();
        Intent intent = new Intent(getActivity(), UserSettingTimeIntervalActivity.class);
        String time;

        // With no stored start time, the picker starts at 00:00 of the current UTC day. Otherwise
        // the stored "HH:mm" text is parsed in UTC. Either way the time is passed on as an
        // epoch-millisecond string.
        if (TextUtils.isEmpty(startTime)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            time = Long.toString(calendar.getTimeInMillis());
        } else {
            time = Long.toString(MyDateUtils.parseTime(startTime, TimeZone.getTimeZone("UTC"), "HH:mm", 0));
        }

        intent.putExtra("EXTRA_TIME", time);
        intent.putExtra("EXTRA_TITLE", getString(R.string.user_settings_type_fragment_text_3));
        // The result comes back under 6004 and is written to the "from" field.
        startActivityForResult(intent, 6004);
    }

    @Override
    public void onEndClick(UserSetting setting, String finishTime) {
        userSettingKey = setting.getKey();
        Intent intent = new Intent(getActivity(), UserSettingTimeIntervalActivity.class);
        String time;

        if (TextUtils.isEmpty(finishTime)) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 0);
            time = Long.toString(calendar.getTimeInMillis());
        } else {
            time = Long.toString(MyDateUtils.parseTime(finishTime, TimeZone.getTimeZone("UTC"), "HH:mm", 0));
        }

        intent.putExtra("EXTRA_TIME", time);
        intent.putExtra("EXTRA_TITLE", getString(R.string.user_settings_type_fragment_text_4));
        // The result comes back under 6005 and is written to the "to" field.
        startActivityForResult(intent, 6005);
    }

    @Override
    public void onSoundClick(UserSetting setting, String soundUri) {
        userSettingKey = setting.getKey();
        Intent intent = new Intent(getActivity(), UserSettingSoundActivity.class);
        intent.putExtra("EXTRA_SOUND_URI", soundUri);
        intent.putExtra("EXTRA_TITLE", getString(R.string.user_settings_type_fragment_text_2));
        // The result comes back under 6015 and is stored as the new sound value.
        startActivityForResult(intent, 6015);
    }

    @Override
    public void onCountClick(UserSetting setting) {
        userSettingKey = setting.getKey();
        Intent intent = new Intent(getActivity(), UserSettingsBlackListActivity.class);
        // The result under 6006 carries how many entries were unblocked.
        startActivityForResult(intent, 6006);
    }

    @OnClick(R.id.btnUserSettingsTypeCancel)
    public void onUserSettingsTypeCancel(View view) {
        // Closes the host activity, and any unsaved changedValues are discarded with it.
        getActivity().finish();
    }

    @OnClick(R.id.btnUserSettingsTypeSave)
    public void onUserSettingsTypeSaveClick(View view) {
        // With nothing edited, Save just closes the screen and sends no request.
        if (changedValues.size() > 0) {
            startJobWithProgress(saveJobId, new PostUserSettingsJob(changedValues, settingType));
        } else {
            getActivity().finish();
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserSettingsResponse response) {
        // Only responses whose job id matches one of this fragment's jobs are handled. Others are
        // ignored.
        if (getJobId(loadJobId) == response.getJobId()) {
            handleResponseForLayout(response, plUserSettingsType, loadJobId);

            if (response.hasResponseData()) {
                hasFullSettings = true;
                // Settings and values are replaced as a whole by the server's copy, and rows are
                // rebuilt from them.
                settings = response.result.settings;
                values = response.result.values;
                rebuildViews();

                // Once laid out, scroll to the requested setting and highlight it briefly
                runOnFirstLoadSuccess(() -> {
                    if (null != scrollTargetView) {
                        // Runs on each layout change of the target row. It scrolls so the row's
                        // top sits about half a viewport below the top edge. For example, a row at
                        // y=1500 in an 800-pixel-high scroll view gives scrollTo(0, 1100).
                        scrollTargetView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                            svUserSettingsType.scrollTo(0, (int) (scrollTargetView.getY() - svUserSettingsType.getHeight() / 2));
                            scrollTargetView.setPressed(true);
                            scrollTargetView.postDelayed(() -> scrollTargetView.setPressed(false), scrollDelayMs);
                        });
                    }
                });
            }

        } else if (getJobId(saveJobId) == response.getJobId()) {
            handleResponseWithProgress(response, saveJobId);

            if (response.hasResponseData()) {
                // After a save, values are taken from the user object in the response, not from
                // the settings result. No rebuild is done here, and the host activity is notified.
                settings = response.result.settings;
                values = response.result.user.getSettings();

                if (null != onChangeListener) {
                    onChangeListener.onSettingsChanged();
                }
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent event) {
        // Lets the progress layout react when the network comes back.
        plUserSettingsType.onNetworkConnected();
    }

    /**
     * Records the value as text and enables Save. If the key belongs to a child of the first
     * notify_mail node, its value is now true, and the current user has an empty email, the email
     * dialog is shown once. The outer loop stops after that node either way.
     */
    @Override
    public void updateSetting(String key, String value) {
        values.put(key, value);
        changedValues.put(key, value);
        btnUserSettingsTypeSave.setEnabled(true);

        for (int si = 0; si < settings.size(); si++) {
            UserSetting setting = settings.get(si);

            if (setting.getKey().equals(UserSetting.Key.notify_mail.name()) && UserSettingsUtils.hasItems(setting)) {
                for (int i = 0; i < setting.getItems().size(); i++) {
                    UserSetting item = setting.getItems().get(i);

                    if (item.getKey().equals(key) && UserSettingsUtils.toBoolean(values.get(key))) {
                        if (userSession.getUser() != null && TextUtils.isEmpty(userSession.getUser().getEmail()) && !alertEmailShown) {
                            alertEmailShown = true;
                            showAttentionDialog("ALERT_DIALOG_EMAIL", getString(R.string.user_settings_type_fragment_text_5), getString(R.string.user_settings_type_fragment_text), getString(R.string.btn_text_dialog_cancel));
                            return;
                        }
                    }
                }

                return;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each editor result clears userSettingKey whether or not it succeeded. 6008 is the
        // account screen opened from the email dialog.
        switch (requestCode) {
            case 6004:
                if (resultCode == Activity.RESULT_OK) {
                    String startTime = data.getStringExtra("EXTRA_TIME");
                    updateTimeValue("from", startTime);
                }
                userSettingKey = null;
                break;
            case 6005:
                if (resultCode == Activity.RESULT_OK) {
                    String endTime = data.getStringExtra("EXTRA_TIME");
                    updateTimeValue("to", endTime);
                }
                userSettingKey = null;
                break;
            case 6015:
                if (resultCode == Activity.RESULT_OK) {
                    String soundUri = data.getStringExtra("EXTRA_SOUND_URI");
                    values.put(userSettingKey, soundUri);
                    changedValues.put(userSettingKey, soundUri);
                    // The rows are rebuilt so the sound row shows the newly chosen value.
                    rebuildViews();
                }
                userSettingKey = null;
                break;
            case 6006:
                if (resultCode == Activity.RESULT_OK) {
                    // The stored count is reduced by the number unblocked, with a floor of zero.
                    // For example, 5 and 2 give "3", and 1 and 3 give "0". Only values changes
                    // here, so the Save button state is unaffected.
                    int countBlackList = UserSettingsUtils.toInt(values.get(userSettingKey));
                    int selectBlackList = data.getIntExtra("EXTRA_BLACK_LIST_UNBLOCKED_COUNT", 0);
                    int count = Math.max(0, countBlackList - selectBlackList);
                    values.put(userSettingKey, String.valueOf(count));
                    rebuildViews();
                }
                userSettingKey = null;
                break;
            case 6008:
                User user = userSession.getUser();

                // If the user still has no email after returning from the account screen, the mail
                // settings are dropped and the current user is fetched again in the background.
                if (user != null && TextUtils.isEmpty(user.getEmail())) {
                    removeEmailSettings();
                    rebuildViews();
                    jobManager.addJobInBackground(new GetUserCurrentJob());
                }
                break;
        }
    }

    @Override
    public void onPositive() {
        alertEmailShown = false;
        User currentUser = userSession.getUser();

        if (currentUser != null) {
            Intent intent = new Intent(getActivity(), UserSettingsAccountActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(currentUser));
            startActivityForResult(intent, 6008);
        }
    }

    @Override
    public void onNegative() {
        // Declining the dialog drops the mail settings from both maps and redraws.
        alertEmailShown = false;
        removeEmailSettings();
        rebuildViews();
    }

    @Override
    public void onCancelled() {
        // Dismissing the dialog is handled the same way as declining it.
        alertEmailShown = false;
        removeEmailSettings();
        rebuildViews();
    }

    /**
     * time is an epoch-millisecond string read in UTC. For example, "27000000" formats as "07:30".
     * When time is empty, the calendar keeps the current time in the default zone. The interval
     * map is changed in place and also recorded as changed.
     */
    private void updateTimeValue(@NonNull String key, @Nullable String time) {
        Calendar calendar = Calendar.getInstance();

        if (!TextUtils.isEmpty(time)) {
            calendar.setTimeZone(TimeZone.getTimeZone("UTC"));
            calendar.setTimeInMillis(Long.valueOf(time));
        }

        String timeStr = MyDateUtils.formatCalendar(calendar, "HH:mm", "");
        Map<String, String> value = (Map<String, String>) values.get(userSettingKey);
        value.put(key, timeStr);
        values.put(userSettingKey, value);
        changedValues.put(userSettingKey, value);
        rebuildViews();
    }

    /**
     * Removes the values of every child of the first notify_mail node that has children, then
     * stops. Other nodes are left untouched.
     */
    private void removeEmailSettings() {
        for (int si = 0; si < settings.size(); si++) {
            UserSetting setting = settings.get(si);

            if (setting.getKey().equals(UserSetting.Key.notify_mail.name()) && UserSettingsUtils.hasItems(setting)) {
                for (int i = 0; i < setting.getItems().size(); i++) {
                    UserSetting item = setting.getItems().get(i);
                    values.remove(item.getKey());
                    changedValues.remove(item.getKey());
                }

                return;
            }
        }
    }

}
