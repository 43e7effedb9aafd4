/*
 * Base for the app's activities. It injects shared services in onCreate, checks Google Play
 * services, and keeps the event bus registered between onStart and onStop. Several sticky events
 * are turned into dialogs through showDialog, which records the dialog's tag in dialogTag. The
 * confirm callbacks branch on that tag, so the tag and the chosen city id are saved in the
 * instance state. The city flow sends a PutUserJob carrying only the city, either after confirming
 * a server-suggested city or after picking one in ChooseSingleCityActivity. Incoming chat messages
 * queue a notification job unless a chat screen fills the container.
 */
package ru.allazo.ui;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;

import com.birbit.android.jobqueue.JobManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import de.keyboardsurfer.android.widget.crouton.Crouton;

import javax.inject.Inject;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.App;
import ru.allazo.Preferences;
import ru.allazo.Utils;
import ru.allazo.analytics.AnalyticsTracker;
import ru.allazo.cache.LocalCache;
import ru.allazo.eventbus.AppForceUpdateEvent;
import ru.allazo.eventbus.AppUpdateEvent;
import ru.allazo.eventbus.ChatMessageEvent;
import ru.allazo.eventbus.ShowRatingEvent;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.City;
import ru.allazo.model.User;
import ru.allazo.model.response.UserCityResponse;
import ru.allazo.network.jobs.PutUserJob;
import ru.allazo.network.jobs.SendChatNotificationsJob;
import ru.allazo.ui.chat.ChatMessageUtils;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;
import ru.allazo.ui.chat.fragments.ChatsFragment;
import ru.allazo.ui.city.activities.ChooseSingleCityActivity;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.alert.ConfirmAlertDialogFragment;
import ru.allazo.ui.dialogs.alert.activities.AvailableUpdateAlertDialogFragment;
import ru.allazo.ui.dialogs.alert.activities.ForceUpdateAlertDialogFragment;
import ru.allazo.ui.dialogs.city.CityUtils;
import ru.allazo.ui.dialogs.rating.ChooseRatingDialogFragment;
import ru.allazo.ui.feedback.FeedbackActivity;
import ru.allazo.ui.user.UserCurrentSessionData;
import ru.allazo.uikit.R;

/**
 * Base activity.
 * <p>
 * Injects dependencies, checks Google Play services and shows common dialogs.
 */
public abstract class BaseActivity extends AppCompatActivity implements BaseActionAlertDialogFragment.OnActionAlertListener,
        AvailableUpdateAlertDialogFragment.OnUpdateAlertListener, ForceUpdateAlertDialogFragment.OnReadAlertListener,
        ChooseRatingDialogFragment.OnRatingChooseListener {

    @Inject
    protected EventBus eventBus;

    @Inject
    public JobManager jobManager;

    @Inject
    protected LocalCache cache;

    @Inject
    protected AnalyticsTracker analytics;

    @Inject
    public UserCurrentSessionData sessionData;

    protected boolean alertVisible;
    /**
     * Tag of the most recently shown dialog; onPositive and onNegative switch on it to decide what
     * a button press means, so it must have been set by showDialog before they run.
     */
    protected String dialogTag;

    /**
     * Bundle keys under which userCityId and dialogTag survive recreation.
     */
    private final String userCityIdKey = "USER_CITY_ID";
    private final String dialogTagKey = "DIALOG_TAG";

    protected abstract String getAnalyticsScreenName();

    /**
     * City id chosen in the city flow, from the server suggestion or the picked city, and read by
     * pushCityToUser; restored as 0 when the bundle lacks the key.
     */
    private int userCityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before analytics is first used two steps below; subclasses
        // can use the injected fields once super.onCreate returns.
        App.getInstance().getComponent().inject(this);

        // When the error cannot be resolved, finish is called but the rest of onCreate still runs.
        checkGooglePlayServices();

        analytics.setUserId(Preferences.getUserId(this));

        if (savedInstanceState != null) {
            userCityId = savedInstanceState.getInt(userCityIdKey);
            dialogTag = savedInstanceState.getString(dialogTagKey);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putInt(userCityIdKey, userCityId);
        bundle.putString(dialogTagKey, dialogTag);
    }

    @Override
    protected void onResume() {
        super.onResume();
        analytics.logScreen(getAnalyticsScreenName());
    }

    /**
     * Registering in onStart and unregistering in onStop limits the subscribers below to the
     * visible period; sticky events posted meanwhile are delivered on the next register.
     */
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

    /**
     * Skips notifications while ChatsFragment or ChatMessagesFragment is in the container.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChatMessageEvent event) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null &&
                (fragment instanceof ChatsFragment
                        || fragment instanceof ChatMessagesFragment)) {
            return;
        }

        ChatMessage chatMessage = event.chatMessage;
        if (!ChatMessageUtils.isOwnMessage(this, chatMessage)) {
            // Only messages from someone else with a positive sender id queue a
            // SendChatNotificationsJob.
            if (chatMessage.getFrom() > 0) {
                jobManager.addJobInBackground(new SendChatNotificationsJob(chatMessage));
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears any Crouton messages still queued so none outlive the activity.
        Crouton.cancelAllCroutons();
    }

    private void checkGooglePlayServices() {
        // Request code handed to the Google Play services error dialog.
        final int playServicesCode = 2;

        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        int availability = api.isGooglePlayServicesAvailable(this);
        if (availability != ConnectionResult.SUCCESS) {
            // Resolvable errors get Google's own dialog; any other error logs and closes the
            // activity.
            if (api.isUserResolvableError(availability)) {
                api.getErrorDialog(this, availability, playServicesCode).show();
            } else {
                Log.i("BaseActivity", "This device is not supported.");
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AppForceUpdateEvent event) {
        // Removing the sticky event before handling means it is shown once and is not delivered
        // again when the activity re-registers, for example after rotation.
        eventBus.removeStickyEvent(event);

        ForceUpdateAlertDialogFragment forceUpdateAlertDialogFragment = ForceUpdateAlertDialogFragment.newInstance(
                event.getMessage(), getString(R.string.base_activity_text_4));

        showDialog("ALERT_DIALOG_FORCE_UPDATE", forceUpdateAlertDialogFragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(AppUpdateEvent event) {
        eventBus.removeStickyEvent(event);

        AvailableUpdateAlertDialogFragment availableUpdateAlertDialogFragment = AvailableUpdateAlertDialogFragment.newInstance(
                event.getMessage(), getString(R.string.base_activity_text_4), getString(R.string.base_activity_text));

        showDialog("ALERT_DIALOG_UPDATE_AVAILABLE", availableUpdateAlertDialogFragment);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserCityResponse response) {
        eventBus.removeStickyEvent(response);

        // Only a successful response with a non-null city opens the dialog; the city id is stored
        // first so that onPositive can send it.
        if (!response.hasNoResponse() && response.success) {
            City city = response.result.city;
            if (city != null) {
                userCityId = city.getId();

                showConfirmDialog("ALERT_DIALOG_USER_CITY",
                        getString(R.string.base_activity_text_6,
                                CityUtils.getCityName(response.result.city)),
                        getString(R.string.base_activity_text_5), getString(R.string.base_activity_text_2));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ShowRatingEvent event) {
        eventBus.removeStickyEvent(event);

        showDialog("ALERT_DIALOG_RATING",
                ChooseRatingDialogFragment.newInstance(getString(R.string.base_activity_text_3), getString(R.string.base_activity_text)));
    }

    @Override
    public void onCancelled() {
        // do nothing
    }

    /**
     * Both update dialog callbacks call Utils.rateApp.
     */
    @Override
    public void onUpdateConfirmed() {
        Utils.rateApp(this);
    }

    @Override
    public void onRead() {
        Utils.rateApp(this);
    }

    @Override
    public void onPositive() {
        // Pressing OK on the suggested-city dialog sends the stored userCityId to the server.
        switch (dialogTag) {
            case "ALERT_DIALOG_USER_CITY":
                pushCityToUser();
                break;
            default:
                // do nothing
        }
    }

    @Override
    public void onNegative() {
        switch (dialogTag) {
            case "ALERT_DIALOG_USER_CITY":
                // Declining the suggested city opens the city picker; request code 6020 ties its
                // result to onActivityResult.
                startActivityForResult(new Intent(this, ChooseSingleCityActivity.class), 6020);
                break;
            default:
                // do nothing
        }
    }

    @Override
    public void onRatingChosen(ChooseRatingDialogFragment.Rating rating) {
        switch (rating) {
            // SUPER and GOOD call Utils.rateApp and store IS_SHOW_RATING as false; OK, NORM and
            // BAD open FeedbackActivity and leave the flag unchanged.
            case SUPER:
            case GOOD:
                Utils.rateApp(this);
                PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("IS_SHOW_RATING", false).apply();
                break;
            case OK:
            case NORM:
            case BAD:
                startActivity(new Intent(this, FeedbackActivity.class));
                break;
            default:
                // do nothing
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the picker opened in onNegative; on RESULT_OK the intent carries the
            // LocalCache key of the chosen city under EXTRA_CITY_KEY.
            case 6020:
                if (resultCode == RESULT_OK) {
                    String cacheKey = data.getStringExtra("EXTRA_CITY_KEY");

                    City city = (City) cache.loadModelObject(cacheKey);
                    // The picked city replaces any suggested id before pushCityToUser reads it.
                    userCityId = city.getId();

                    pushCityToUser();
                }
                break;
            default:
                // do nothing
        }
    }

    protected void showConfirmDialog(String tag, String title, String okText, String cancelText) {
        showDialog(tag,ConfirmAlertDialogFragment.newInstance(title, okText, cancelText));
    }

    /**
     * Every dialog in this class goes through here, so dialogTag always names the last dialog
     * shown, set before show.
     */
    protected void showDialog(String tag, DialogFragment dialogFragment) {
        if(getSupportFragmentManager() != null) {
            dialogTag = tag;
            dialogFragment.show(getSupportFragmentManager(), tag);
        }
    }

    /**
     * Builds a User with only the session user's id and the city id, and passes CITY as the only
     * entry in the parameter list to PutUserJob; nothing is queued when there is no session user.
     */
    private void pushCityToUser() {
        if(sessionData.getUser() != null) {
            User user = new User();
            user.setId(sessionData.getUser().getId());

            City city = new City();
            city.setId(userCityId);
            user.setCity(city);

            jobManager.addJobInBackground(new PutUserJob(user, new User.Params[] {User.Params.CITY}));
        }
    }
}
