/*
 * Settings screen that keeps a user and that user's sports list in the local cache under keys,
 * opens editor screens for account, notifications, privacy, profile and sports, and folds their
 * results back into the cache. Each accepted edit sets the changed flag and sets the host
 * activity's result to RESULT_OK with the user and sports keys, so the caller reloads both objects
 * from the cache. The flag and the sports key survive recreation through saved state, and
 * onActivityCreated sets that result again. Log-out goes through a confirm dialog and then a job
 * whose response arrives on the event bus while the fragment is started.
 */
package ru.allazo.ui.user.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.User;
import ru.allazo.model.UserSport;
import ru.allazo.model.response.UserLogoutResponse;
import ru.allazo.network.jobs.PostUserLogoutJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.activity.activities.ChooseActivitiesActivity;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user.activities.UserProfileEditActivity;
import ru.allazo.ui.user.activities.UserSettingsAccountActivity;
import ru.allazo.ui.user.activities.UserSettingsTypeActivity;
import ru.allazo.ui.user.activities.UserSportEditActivity;

public class UserSettingsFragment extends BaseFragment implements BaseActionAlertDialogFragment.OnActionAlertListener {

    /**
     * Local job id; it is passed through getJobId before being compared with the job id of
     * incoming logout responses, so responses for other jobs are skipped.
     */
    private final int jobId = 1;

    private User user;
    private List<UserSport> userSports;
    private String userKey;
    private String userSportsKey;
    /**
     * Becomes true once any editor returns RESULT_OK; it is saved across recreation so the
     * activity result can be set again.
     */
    private boolean changed;


    /**
     * The sports-list key is stored only when given, so onCreate can tell the two cases apart with
     * containsKey.
     */
    public static UserSettingsFragment newInstance(@NonNull String userKey, String userSportKey) {
        UserSettingsFragment fragment = new UserSettingsFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_USER_KEY", userKey);
        if (userSportKey != null)
            args.putString("EXTRA_LIST_USER_SPORT_KEY", userSportKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userKey = getArguments().getString("EXTRA_USER_KEY");
        // The user is reloaded from the cache by the argument key both on first creation and after
        // recreation; onSaveInstanceState writes it back under that same key.
        user = (User) localCache.loadModelObject(userKey);
        // After recreation the sports list comes from the key in saved state, not from the
        // arguments, because later edits are put under that key.
        if (savedInstanceState != null) {
            userSportsKey = savedInstanceState.getString("LIST_USER_SPORT_KEY");
            userSports = localCache.loadList(userSportsKey);
            changed = savedInstanceState.getBoolean("CHANGED");
        } else {
            if (getArguments().containsKey("EXTRA_LIST_USER_SPORT_KEY")) {
                String key = getArguments().getString("EXTRA_LIST_USER_SPORT_KEY");
                userSports = localCache.loadList(key);
            }
            // First creation saves the list under a new key that this fragment reuses from then
            // on; if no sports key was passed, userSports is still null when it is saved.
            userSportsKey = localCache.saveList(userSports);
            changed = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_fragment_user_settings, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (changed) {
            // после пересоздания снова передаем активности результат с изменениями
            Intent intent = new Intent();
            intent.putExtra("EXTRA_USER_KEY", userKey);
            intent.putExtra("EXTRA_USER_SPORTS_KEY", userSportsKey);
            // -1 is Activity.RESULT_OK; the caller gets only cache keys, not the objects.
            getActivity().setResult(-1, intent);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writing back under the same keys lets onCreate reload the current user and sports list
        // after recreation.
        localCache.putModelObject(userKey, user);
        localCache.putList(userSportsKey, userSports);
        outState.putString("LIST_USER_SPORT_KEY", userSportsKey);
        outState.putBoolean("CHANGED", changed);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are received only between onStart and onStop; a sticky logout response posted
        // while stopped is delivered when the fragment registers again.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @OnClick(R.id.buttonLogOut)
    public void onLogOutClick(View v) {
        showConfirmDialog("ALERT_DIALOG_LOGOUT", getString(R.string.base_navigation_drawer_activity_text_4),
                getString(R.string.base_activity_text_5), getString(R.string.btn_text_dialog_cancel));    // вызываем специальный диалог для подтверждения
    }

    @OnClick(R.id.buttonUserSettingsAccount)
    public void onUserSettingsAccountClick(View v) {
        Intent intent = new Intent(getActivity(), UserSettingsAccountActivity.class);
        // The editor gets a new key from saveModelObject rather than userKey, and its result is
        // loaded back from the key it returns in onActivityResult.
        intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(user));
        startActivityForResult(intent, 6008);
    }

    @OnClick(R.id.buttonUserSettingsNotifications)
    public void onUserSettingsNotificationsClick(View v) {
        Intent intent = new Intent(getActivity(), UserSettingsTypeActivity.class);
        // Notifications and privacy open the same activity with the same request code and differ
        // only in EXTRA_TYPE.
        intent.putExtra("EXTRA_TYPE", UserParams.SettingType.Notify);
        startActivityForResult(intent, 6003);
    }

    @OnClick(R.id.buttonUserSettingsPrivate)
    public void onUserSettingsPrivateClick(View v) {
        Intent intent = new Intent(getActivity(), UserSettingsTypeActivity.class);
        intent.putExtra("EXTRA_TYPE", UserParams.SettingType.Privacy);
        startActivityForResult(intent, 6003);
    }

    @OnClick(R.id.buttonUserSettingsBase)
    public void onUserSettingsBaseClick(View v) {
        Intent intent = new Intent(getActivity(), UserProfileEditActivity.class);
        intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(user));
        startActivityForResult(intent, 6007);
    }


    @OnClick(R.id.buttonUserSettingsSport)
    public void onUserSettingsSportClick(View v) {
        // The sports editor opens if either the local list or the session user has sports; for
        // example, an empty local list with a session user who has sports opens the editor without
        // a sports key.
        if ((userSports != null && userSports.size() > 0) || (userSession.getUser() != null && UserUtils.hasSports(userSession.getUser()))) {
            Intent intent = new Intent(getActivity(), UserSportEditActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(user));
            if (userSports != null)
                intent.putExtra("EXTRA_USER_SPORTS_KEY", localCache.saveList(userSports));
            startActivityForResult(intent, 6012);
        } else {
            // видов спорта еще нет: сначала выбираем их
            Intent intent = new Intent(getActivity(), ChooseActivitiesActivity.class);
            startActivityForResult(intent, 6017);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.user_settings_fragment_text);
    }

    /**
     * Sticky and on the main thread: a response posted before registration is still delivered on
     * register, and responses for other job ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserLogoutResponse event) {
        if (getJobId(jobId) == event.getJobId()) {
            handleResponseWithProgress(event, jobId);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each branch acts only on RESULT_OK (-1); a cancelled editor leaves the fields and the
        // activity result untouched.
        if (requestCode == 6008) {
            if (resultCode == -1) {

                // Replaces the user with the editor's result and stores it again under userKey, so
                // both the caller and saved state see the edited user.
                user = (User) localCache.loadModelObject(data.getStringExtra("EXTRA_USER_KEY"));
                changed = true;
                localCache.putModelObject(userKey, user);

                getActivity().setResult(-1, new Intent().putExtra("EXTRA_USER_KEY", userKey)
                        .putExtra("EXTRA_USER_SPORTS_KEY", userSportsKey));
            }
        } else if (requestCode == 6003) {
            if (resultCode == -1) {

                // The settings-type editor returns no user, so the current user is stored again
                // unchanged and only the flag and the result are set.
                changed = true;
                localCache.putModelObject(userKey, user);
                getActivity().setResult(-1, new Intent().putExtra("EXTRA_USER_KEY", userKey)
                        .putExtra("EXTRA_USER_SPORTS_KEY", userSportsKey));
            }
        } else if (requestCode == 6007) {
            if (resultCode == -1) {

                user = (User) localCache.loadModelObject(data.getStringExtra("EXTRA_USER_KEY"));
                changed = true;
                localCache.putModelObject(userKey, user);
                getActivity().setResult(-1, new Intent().putExtra("EXTRA_USER_KEY", userKey)
                        .putExtra("EXTRA_USER_SPORTS_KEY", userSportsKey));
            }
        } else if (requestCode == 6012) {
            if (resultCode == -1) {

                String sportsKey = data.getStringExtra("EXTRA_USER_SPORTS_KEY");
                // The edited list is read from the editor's key but stored under this fragment's
                // own userSportsKey, so the key handed to the caller stays the same.
                userSports = localCache.loadList(sportsKey);

                changed = true;
                localCache.putModelObject(userKey, user);
                localCache.putList(userSportsKey, userSports);

                Intent intent = new Intent();
                intent.putExtra("EXTRA_USER_KEY", userKey);
                intent.putExtra("EXTRA_USER_SPORTS_KEY", userSportsKey);

                getActivity().setResult(-1, intent);
            }
        } else if (requestCode == 6017) {
            if (resultCode == -1) {
                // из выбранных видов спорта создаем UserSport и переходим к их редактированию
                String activitiesKey = data.getStringExtra("EXTRA_ACTIVITIES_KEY");
                List<Activity> selected = localCache.loadList(activitiesKey);

                // An empty selection does nothing: no editor opens and no result is set.
                if (selected.size() > 0) {

                    // A new local list gets one UserSport per chosen activity, so two chosen
                    // activities give two entries; the field userSports changes only when the
                    // editor returns under 6012.
                    List<UserSport> userSports = new ArrayList<>();

                    for (Activity a : selected) {
                        UserSport sport = new UserSport();
                        sport.setActivity_id(a.getId());
                        sport.setActivity(a);
                        userSports.add(sport);
                    }

                    Intent intent = new Intent(getActivity(), UserSportEditActivity.class);
                    intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(user));
                    intent.putExtra("EXTRA_USER_SPORTS_KEY", localCache.saveList(userSports));
                    // Reuses request code 6012 so the editor's result goes through the same branch
                    // as a direct sports edit.
                    startActivityForResult(intent, 6012);
                }
            }

        }
    }

    /**
     * Called by the confirm dialog opened in onLogOutClick; the job runs under jobId, and its
     * response is handled in onEventMainThread.
     */
    @Override
    public void onPositive() {
        // пользователь согласился выйти
        startJobWithProgress(jobId, new PostUserLogoutJob());
    }

    /**
     * Declining or dismissing the logout dialog needs no action.
     */
    @Override
    public void onNegative() {

    }

    @Override
    public void onCancelled() {

    }
}
