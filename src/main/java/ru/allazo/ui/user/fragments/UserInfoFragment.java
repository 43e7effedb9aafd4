/*
 * Shows one user's profile and lets the viewer act on it. The screen covers friend, game and group
 * counts, the base info and contacts, expandable experience, education and achievement sections, a
 * sports list, a friendship button, status warnings, and an options menu that differs between the
 * signed-in user and anyone else. The user model and three lists are shared with other screens
 * through localCache keys, and only the keys and flags go into the saved-state Bundle. Network and
 * database results arrive as EventBus events on the main thread, are matched by job id, are
 * applied by applyResponse or by setting fields directly, and are drawn by refreshViews. Edits
 * made in other activities come back through onActivityResult as cache keys and go through
 * saveAndRefresh, which writes the user back under userKey, sets the activity result and starts a
 * silent reload.
 */
package ru.allazo.ui.user.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.joanzapata.iconify.IconDrawable;
import com.joanzapata.iconify.widget.IconTextView;
import com.stfalcon.frescoimageviewer.ImageViewer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyTextUtils;
import ru.allazo.PermissionUtils;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.eventbus.ChangeUserCurrentEvent;
import ru.allazo.eventbus.ClickActionEvent;
import ru.allazo.eventbus.ClickHeaderImageEvent;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.eventbus.UpdateEvent;
import ru.allazo.eventbus.db.GetPrivateChatFromDbEvent;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.ComplaintCause;
import ru.allazo.model.FeedbackTopic;
import ru.allazo.model.FileData;
import ru.allazo.model.Friend;
import ru.allazo.model.InfoState;
import ru.allazo.model.Photo;
import ru.allazo.model.SportLevel;
import ru.allazo.model.User;
import ru.allazo.model.UserSport;
import ru.allazo.model.response.ChatResponse;
import ru.allazo.model.response.FriendResponse;
import ru.allazo.model.response.StorageResponse;
import ru.allazo.model.response.UserLogoutResponse;
import ru.allazo.model.response.UserResponse;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.DeleteFriendJob;
import ru.allazo.network.jobs.DeleteUserBlackListJob;
import ru.allazo.network.jobs.GetUserJob;
import ru.allazo.network.jobs.PostChatsJob;
import ru.allazo.network.jobs.PostFriendJob;
import ru.allazo.network.jobs.PostUserBlackListJob;
import ru.allazo.network.jobs.PostUserLogoutJob;
import ru.allazo.network.jobs.PutUserJob;
import ru.allazo.network.jobs.db.GetPrivateChatFromDbJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.UpdatableCompleteFragment;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;
import ru.allazo.ui.complaint.activities.ComplaintActivity;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.dialogs.alert.CustomAlertDialogFragment;
import ru.allazo.ui.feedback.FeedbackActivity;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.activities.GamesActivity;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupsFilter;
import ru.allazo.ui.group.activities.GroupsListActivity;
import ru.allazo.ui.main_screen.MainScreenActivity;
import ru.allazo.ui.photo.ChoosePhotoUtils;
import ru.allazo.ui.photo.activities.CropPhotoActivity;
import ru.allazo.ui.photo.fragments.CropPhotoFragment;
import ru.allazo.ui.place.PhotoOverlayView;
import ru.allazo.ui.user.UpdatableUserFragment;
import ru.allazo.ui.user.UserFilter;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.ui.user.activities.UserProfileEditActivity;
import ru.allazo.ui.user.activities.UserRequestActivity;
import ru.allazo.ui.user.activities.UserSettingsActivity;
import ru.allazo.ui.user.activities.UserSportEditActivity;
import ru.allazo.ui.user.activities.UsersActivity;
import ru.allazo.ui.user.adapters.UserInfoSportAdapter;
import ru.allazo.ui.widget.ImageLoadProgressBar;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.icon_with_text.IconWithText;
import ru.allazo.uikit.read_more_text.ReadMoreTextView;

/**
 * Фрагмент с информацией о пользователе
 */
public class UserInfoFragment extends BaseFragment implements
        BaseActionAlertDialogFragment.OnActionAlertListener,
        ActionDialogFragment.onActionDialogListener,
        UpdatableUserFragment,
        ProgressLayout.TryAgainClickListener {

    /**
     * Current profile model. Job responses and activity results replace it as a whole, and
     * saveAndRefresh and onSaveInstanceState write it back to localCache under userKey.
     */
    private User user;
    /**
     * Cache key taken from the arguments. saveAndRefresh and the complaint result hand this key
     * back in the activity result, so the caller reads the updated user from the same slot.
     */
    private String userKey;
    /**
     * True once a full profile is known, either from the Full flag in the arguments or from a
     * GetUserJob answer under jobLoadUser or jobRetryUser. While it is false, the update methods
     * and onPrepareOptionsMenu draw nothing user-specific, and onStart starts the load job.
     */
    private boolean hasFullUser;
    /**
     * The same list instance is handed to sportAdapter, and after onCreate it is only changed with
     * clear and addAll. Assigning a new list here would leave the adapter showing the old one.
     */
    private List<UserSport> userSports;
    /**
     * localCache key for userSports. The key is kept in the Bundle so the same cache slot is
     * reused after recreation.
     */
    private String userSportsKey;
    /**
     * Set by saveAndRefresh. After recreation, onActivityCreated reads it and sets RESULT_OK with
     * userKey again, so the caller still learns of the change.
     */
    private boolean userChanged;
    /**
     * True while the photo viewer is open. The dismiss listener clears it, and onActivityCreated
     * reopens the viewer when it is still true after recreation.
     */
    private boolean showPhoto;
    /**
     * File name chosen just before the camera chooser starts. The 9001 result passes it to
     * ChoosePhotoUtils.resolveImageUri, so it is kept in the Bundle in case the fragment is
     * recreated while another app is in front.
     */
    private String cameraFileName;
    /**
     * Filled from UserResponse and passed by reference to sportAdapter, like userSports.
     */
    private List<ActivityGroup> activityGroups;
    private String activityGroupsKey;
    /**
     * Filled from UserResponse and passed by reference to sportAdapter. applyResponse refills it
     * in place.
     */
    private List<SportLevel> sportLevels;
    private String sportLevelsKey;
    /**
     * The attached context, cast in onAttach. Every UserResponse and every saveAndRefresh calls
     * onUpdateCompleted on it.
     */
    private UpdatableCompleteFragment completeHost;
    /**
     * Expanded state of the three multi-line sections. false shows one line and true shows all
     * lines. The click listeners set in updateBaseInfo toggle them, and they survive recreation
     * through the Bundle.
     */
    private boolean experiencesExpanded;
    private boolean educationsExpanded;
    private boolean achievementsExpanded;

    /**
     * The user must already be stored in localCache under userKey, because onCreate loads it from
     * there. Of the params set, only UserParams.Flags.Full is read, and it decides whether onStart
     * fetches the full profile.
     */
    public static UserInfoFragment newInstance(@NonNull String userKey, @NonNull HashSet<Enum> params) {
        UserInfoFragment fragment = new UserInfoFragment();
        Bundle extras = new Bundle();
        extras.putString("EXTRA_USER_KEY", userKey);
        extras.putSerializable("EXTRA_PARAMS", params);
        fragment.setArguments(extras);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // user is looked up with localCache.loadModelObject(userKey) on every creation, including after
        // recreation. onSaveInstanceState passes user back under the same key.
        userKey = getArguments().getString("EXTRA_USER_KEY");
        user = (User) localCache.loadModelObject(userKey);

        // On restore, each list is reloaded from its cache key. On a fresh start, empty lists are
        // created and registered with saveList, so their keys exist before the first
        // onSaveInstanceState puts data under them.
        if (savedInstanceState != null) {
            hasFullUser = savedInstanceState.getBoolean(fullUserKey);
            userSportsKey = savedInstanceState.getString(userSportsStateKey);
            userSports = localCache.loadList(userSportsKey);
            userChanged = savedInstanceState.getBoolean(userChangedKey);
            showPhoto = savedInstanceState.getBoolean(showPhotoKey);
            cameraFileName = savedInstanceState.getString(cameraFileNameKey);
            activityGroupsKey = savedInstanceState.getString(activityGroupsStateKey);
            activityGroups = localCache.loadList(activityGroupsKey);
            sportLevelsKey = savedInstanceState.getString(sportLevelsStateKey);
            sportLevels = localCache.loadList(sportLevelsKey);
            experiencesExpanded = savedInstanceState.getBoolean(experiencesExpandedKey);
            educationsExpanded = savedInstanceState.getBoolean(educationsExpandedKey);
            achievementsExpanded = savedInstanceState.getBoolean(achievementsExpandedKey);
        } else {
            // Example: params {Full} gives true, so onStart skips GetUserJob. An empty set gives
            // false, so the profile is fetched once the fragment starts.
            hasFullUser = ((HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS")).contains(UserParams.Flags.Full);
            userSports = new ArrayList<>();
            userSportsKey = localCache.saveList(userSports);
            userChanged = false;
            showPhoto = false;
            activityGroups = new ArrayList<>();
            activityGroupsKey = localCache.saveList(activityGroups);
            sportLevels = new ArrayList<>();
            sportLevelsKey = localCache.saveList(sportLevels);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // putModelObject and putList write under the keys already held, so the keys kept in the
        // Bundle stay valid. Only keys, strings and booleans go into the Bundle itself.
        localCache.putModelObject(userKey, user);
        outState.putBoolean(fullUserKey, hasFullUser);
        localCache.putList(userSportsKey, userSports);
        outState.putString(userSportsStateKey, userSportsKey);
        outState.putBoolean(userChangedKey, userChanged);
        outState.putBoolean(showPhotoKey, showPhoto);
        outState.putString(cameraFileNameKey, cameraFileName);
        localCache.putList(activityGroupsKey, activityGroups);
        outState.putString(activityGroupsStateKey, activityGroupsKey);
        localCache.putList(sportLevelsKey, sportLevels);
        outState.putString(sportLevelsStateKey, sportLevelsKey);
        outState.putBoolean(experiencesExpandedKey, experiencesExpanded);
        outState.putBoolean(educationsExpandedKey, educationsExpanded);
        outState.putBoolean(achievementsExpandedKey, achievementsExpanded);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Получение верхнего View из макета и привязка view к полям
        View layout = inflater.inflate(R.layout.item_fragment_user_info, null);
        // Binds the @BindView fields and the @OnClick handlers for friends, games and groups to
        // this layout. Every update method needs these fields.
        ButterKnife.bind(this, layout);

        return layout;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Placeholder for another user's profile when both the base block and the sports list are
        // hidden. An empty string is passed for the action button label.
        vwUserInfoBaseEmpty.setContentInfoIcon("{icon-empty-user @dimen/xXXlarge_icon_size}");
        vwUserInfoBaseEmpty.setContentInfoText(getString(R.string.user_info_fragment_text_26));
        vwUserInfoBaseEmpty.setContentInfoActionButton("");

        // Placeholder for the signed-in user's own empty profile. Its button opens the profile
        // editor. updateEmptyState decides which of the two placeholders shows.
        vwUserInfoBaseWarning.setContentInfoIcon("{icon-fill-data @dimen/xXXlarge_icon_size}");
        vwUserInfoBaseWarning.setContentInfoText(getString(R.string.user_info_fragment_text_12));
        vwUserInfoBaseWarning.setContentInfoActionButton(getString(R.string.user_info_fragment_text_2));
        vwUserInfoBaseWarning.setOnClickListener(v -> {
            // Logs an analytics event with a fixed category and action, then opens the editor.
            analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043c\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0417\u0430\u043f\u043e\u043b\u043d\u0438\u0442\u044c \u0434\u0430\u043d\u043d\u044b\u0435 \u0442\u0430\u0431 \u041e\u0431\u0449\u0435\u0435");
            Intent intent = new Intent(getActivity(), UserProfileEditActivity.class);
            // saveModelObject returns a new key for a copy slot rather than userKey. The editor's
            // answer comes back under request 6013 and is read by its own EXTRA_USER_KEY.
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(user));
            startActivityForResult(intent, 6013);
        });

        // Установка обработчика нажатия на кнопку "Повторить"
        plUserInfo.setTryAgainClickListener(jobLoadUser, this);

        // Инициализация адаптера для списка профиля
        rwUserInfoSports.setHasFixedSize(true);
        // The sports list does not take part in nested scrolling, so it scrolls with the
        // surrounding profile layout.
        rwUserInfoSports.setNestedScrollingEnabled(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rwUserInfoSports.setLayoutManager(layoutManager);

        // The adapter receives the very list objects held in fields. updateSports only calls
        // notifyDataSetChanged after applyResponse or onActivityResult refills them in place.
        sportAdapter = new UserInfoSportAdapter(getActivity(), userSports, activityGroups, sportLevels);
        rwUserInfoSports.setAdapter(sportAdapter);

        // Добавление декоратора для отрисовки разделителей
        rwUserInfoSports.addItemDecoration(new DividerItemDecorator(getActivity()));

        // Заполнение User Interface
        refreshViews();

        // Повторное открытие просмотра фото после пересоздания фрагмента
        if (showPhoto) {
            // showPhotoOverlay opens nothing if the user has no photo. In that case showPhoto also
            // stays false from here on.
            showPhotoOverlay();
        }

        // Подготовка результата при изменении профиля
        if (userChanged) {
            // Sets the same result saveAndRefresh set before recreation, so the caller still
            // receives userKey with RESULT_OK.
            getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_USER_KEY", userKey));
        }
    }

    /**
     * Bundle keys for the fields restored in onCreate. Each key must be identical in onCreate and
     * onSaveInstanceState.
     */
    private final String fullUserKey = "HAS_FULL_USER";
    private final String userSportsStateKey = "LIST_USER_SPORT_KEY";
    private final String userChangedKey = "USER_CHANGED";
    private final String showPhotoKey = "SHOW_PHOTO";
    private final String cameraFileNameKey = "PHOTO_REQUEST_CAMERA_FILE_NAME";
    private final String activityGroupsStateKey = "LIST_ACTIVITY_GROUP_KEY";
    private final String sportLevelsStateKey = "LIST_SPORT_LEVEL_KEY";
    private final String experiencesExpandedKey = "IS_EXPERIENCES_EXPANDED";
    private final String educationsExpandedKey = "IS_EDUCATIONS_EXPANDED";
    private final String achievementsExpandedKey = "IS_ACHIEVEMENTS_EXPANDED";

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The context is the host activity. If it does not implement
            // UpdatableCompleteFragment, attaching fails at once with a ClassCastException naming
            // that context.
            completeHost = (UpdatableCompleteFragment) context;
        } catch (ClassCastException ex) {
            throw new ClassCastException(context.toString() + " must implement UpdatableCompleteFragment");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores the progress, error or content state of the layout for the load job before
        // events start arriving.
        showJobState(plUserInfo, jobLoadUser);

        // Подписка на события
        eventBus.register(this);

        // Загрузка полной информации о пользователе
        if (!hasFullUser) {
            // The initial profile fetch runs under jobLoadUser. Its UserResponse goes through
            // handleResponseForLayout, which drives the same progress layout shown here.
            runOnFirstLoad(() -> {
                startJob(jobLoadUser, new GetUserJob(user.getId()));
                plUserInfo.showProgress(true);
            });
        }
    }

    @Override
    public void onStop() {
        // Unregisters before super.onStop, so no event handler runs against a stopped fragment.
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();

        // The session's pending friend request count may have changed while another screen was in
        // front, so the friend button is redrawn on every resume.
        updateFriendButton();
    }

    /**
     * Menu item ids used by onPrepareOptionsMenu and onOptionsItemSelected. They only need to be
     * distinct within the menu, so the same numbers can also serve as job ids and photo action ids
     * elsewhere.
     */
    private final int menuEdit = 1;
    private final int menuWall = 2;
    private final int menuLogout = 3;
    private final int menuShare = 4;
    private final int menuCopyLink = 5;
    private final int menuBlock = 6;
    private final int menuComplaint = 7;
    private final int menuRemoveFriend = 8;

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // The menu is cleared and rebuilt on each call. refreshViews calls invalidateOptionsMenu
        // after every render, so the items follow the latest user and friendship state.
        menu.clear();
        // Until the full profile is loaded, or while the fragment has no activity, the menu stays
        // empty.
        if (hasFullUser && getActivity() != null) {
            final boolean isCurrent = UserUtils.isCurrentUser(getActivity(), user);
            // An inactive account gets at most one entry. The signed-in user gets logout. Anyone
            // else gets the overflow submenu only for an accepted friendship, and it holds only
            // remove friend.
            if (user.isNot_active()) {
                if (isCurrent) {
                    menu.addSubMenu(Menu.NONE, menuLogout, 0, R.string.group_info_fragment_text)
                            .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_exit)
                                    .colorRes(R.color.chat_info_header_text_color)
                                    .sizeRes(R.dimen.toolbar_menu_icon_size));
                    // menu.getItem(menu.size() - 1) is the submenu item just added, so only that
                    // entry is shown as an action when there is room.
                    menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                } else {
                    if (user.getFriend() != null && user.getFriend().getState().equals(Friend.State.ACCEPTED.name())) {
                        SubMenu wallMenu = menu.addSubMenu(Menu.NONE, menuWall, 0, R.string.game_info_fragment_text_35)
                                .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_menu_wall)
                                        .colorRes(R.color.chat_info_header_text_color)
                                        .sizeRes(R.dimen.toolbar_menu_icon_size));
                        wallMenu.add(Menu.NONE, menuRemoveFriend, 1, R.string.user_info_fragment_text_16);
                    }
                }
            } else {
                // An active signed-in user gets edit plus an overflow submenu with share and copy
                // link. Block, complain and remove friend are offered only on other users'
                // profiles.
                if (isCurrent) {
                    menu.addSubMenu(Menu.NONE, menuEdit, 0, R.string.action_item_edit)
                            .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_pencil)
                                    .colorRes(R.color.chat_info_header_text_color)
                                    .sizeRes(R.dimen.toolbar_menu_icon_size));
                    menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    SubMenu wallMenu = menu.addSubMenu(Menu.NONE, menuWall, 0, R.string.game_info_fragment_text_35)
                            .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_menu_wall)
                                    .colorRes(R.color.chat_info_header_text_color)
                                    .sizeRes(R.dimen.toolbar_menu_icon_size));
                    wallMenu.add(Menu.NONE, menuShare, 1, R.string.game_info_fragment_text_10);
                    wallMenu.add(Menu.NONE, menuCopyLink, 2, R.string.game_info_fragment_text_4);
                    menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                } else {
                    // The submenu is left out only when UserUtils.isBlocked(user) holds and
                    // getBlocker_user_id() equals Preferences.getUserId(getActivity()). updateWarning
                    // shows the unblock button in that same case.
                    if (!UserUtils.isBlocked(user)
                            || user.getBlocker_user_id() != Preferences.getUserId(getActivity())) {
                        SubMenu wallMenu = menu.addSubMenu(Menu.NONE, menuWall, 0, R.string.game_info_fragment_text_35)
                                .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_menu_wall)
                                        .colorRes(R.color.chat_info_header_text_color)
                                        .sizeRes(R.dimen.toolbar_menu_icon_size));
                        wallMenu.add(Menu.NONE, menuShare, 1, R.string.game_info_fragment_text_10);
                        wallMenu.add(Menu.NONE, menuCopyLink, 2, R.string.game_info_fragment_text_4);
                        wallMenu.add(Menu.NONE, menuBlock, 3, R.string.user_info_fragment_text);
                        wallMenu.add(Menu.NONE, menuComplaint, 4, R.string.game_info_fragment_text_2);
                        // Remove friend is added only when a Friend record exists and its state
                        // string equals ACCEPTED.name().
                        if (user.getFriend() != null && user.getFriend().getState().equals(Friend.State.ACCEPTED.name())) {
                            wallMenu.add(Menu.NONE, menuRemoveFriend, 5, R.string.user_info_fragment_text_16);
                        }
                        menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                    }
                }
            }
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Submenu parents and children arrive here by id. Unknown ids go to
        // super.onOptionsItemSelected.
        switch (item.getItemId()) {
            // Opens the settings screen with fresh cache keys for the user and, when present, the
            // sports list. The 6002 result reads both back from the same extras.
            case menuEdit:
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043c\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u041a\u0430\u0440\u0430\u043d\u0434\u0430\u0448");
                Intent intentEdit = new Intent(getActivity(), UserSettingsActivity.class);
                intentEdit.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(user));
                if (userSports != null) {
                    intentEdit.putExtra("EXTRA_USER_SPORTS_KEY", localCache.saveList(userSports));
                }
                startActivityForResult(intentEdit, 6002);
                return true;
            // The overflow parent only logs an event. Its children arrive as separate selections.
            case menuWall:
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043c\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0438\u043a\u043e\u043d\u043a\u0443 \u0422\u0440\u043e\u0435\u0442\u043e\u0447\u0438\u0435");
                return true;
            // Only shows a confirmation. The logout job starts in onPositive when the logout
            // dialog is confirmed.
            case menuLogout:
                showConfirmDialog(logoutDialogTag,
                        getString(R.string.base_navigation_drawer_activity_text_4),
                        getString(R.string.base_activity_text_5),
                        getString(R.string.btn_text_dialog_cancel));
                return true;
            case menuShare:
                final String shareFullName = UserUtils.getShareMessage(getActivity(), user);
                startActivity(Utils.shareText(getActivity(), shareFullName));
                return true;
            case menuCopyLink:
                // Copies the profile URL from UserUtils.getProfileUrl to the clipboard and
                // confirms with a toast.
                final String baseUrl = UserUtils.getProfileUrl(user);
                MyTextUtils.copyToClipboard(getActivity(), baseUrl);
                MyToast.show(getActivity(), R.string.user_info_fragment_text_15);
                return true;
            case menuBlock:
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u0447\u0443\u0436\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0417\u0430\u0431\u043b\u043e\u043a\u0438\u0440\u043e\u0432\u0430\u0442\u044c");
                // The UserResponse for jobBlacklistUser replaces user and calls saveAndRefresh,
                // which redraws the warning and the menu in blocked form.
                startJobWithProgress(jobBlacklistUser, new PostUserBlackListJob(user.getId()));
                return true;
            case menuComplaint:
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u0447\u0443\u0436\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u041f\u043e\u0436\u0430\u043b\u043e\u0432\u0430\u0442\u044c\u0441\u044f");
                Intent intentComplaint = new Intent(getActivity(), ComplaintActivity.class);
                intentComplaint.putExtra("EXTRA_TYPE", ComplaintCause.Type.user);
                intentComplaint.putExtra("EXTRA_FROM", ComplaintCause.From.user);
                intentComplaint.putExtra("EXTRA_OBJECT_ID", user.getId());
                // On RESULT_OK, request 6018 finishes the hosting activity with userKey as its
                // result.
                startActivityForResult(intentComplaint, 6018);
                return true;
            case menuRemoveFriend:
                // Confirming runs DeleteFriendJob under jobFriend through onPositive.
                showConfirmDialog(deleteFriendDialogTag,
                        getString(R.string.user_info_fragment_text_17, UserUtils.getNicknameOrEmpty(user)),
                        getString(R.string.base_activity_text_5),
                        getString(R.string.btn_text_dialog_cancel));
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Every branch acts only on RESULT_OK. Cancelling any screen leaves the state unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 6002) {
            if (resultCode == Activity.RESULT_OK) {
                // Both the user and the sports list are read back by the keys the settings screen
                // returns. A null sports list leaves userSports empty rather than unchanged.
                user = (User) localCache.loadModelObject(data.getStringExtra("EXTRA_USER_KEY"));
                String complete = data.getStringExtra("EXTRA_USER_SPORTS_KEY");
                List<UserSport> list = localCache.loadList(complete);
                // Cleared and refilled in place because sportAdapter holds this exact list.
                userSports.clear();
                if (list != null) {
                    userSports.addAll(list);
                }
                saveAndRefresh();
            }
        } else if (requestCode == 6013) {
            if (resultCode == Activity.RESULT_OK) {
                user = (User) localCache.loadModelObject(data.getStringExtra("EXTRA_USER_KEY"));
                saveAndRefresh();
            }
        } else if (requestCode == 6012) {
            if (resultCode == Activity.RESULT_OK) {
                String key = data.getStringExtra("EXTRA_USER_SPORTS_KEY");
                List<UserSport> sports = localCache.loadList(key);
                userSports.clear();
                userSports.addAll(sports);
                saveAndRefresh();
            }
        } else if (requestCode == 9003) {
            if (resultCode == Activity.RESULT_OK) {
                Uri photoUri = ChoosePhotoUtils.getIntentUri(data);
                Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
                intent.putExtra("EXTRA_PARAMS", CropPhotoFragment.Param.Gallery);
                intent.setData(photoUri);
                startActivityForResult(intent, 9002);
            }
        } else if (requestCode == 9001) {
            if (resultCode == Activity.RESULT_OK) {
                // The camera path resolves the image with cameraFileName, the name chosen when the
                // chooser was started.
                Uri photoUri = ChoosePhotoUtils.resolveImageUri(data, getActivity(), cameraFileName);
                Intent intent = new Intent(getActivity(), CropPhotoActivity.class);
                intent.putExtra("EXTRA_PARAMS", CropPhotoFragment.Param.Photo);
                intent.setData(photoUri);
                startActivityForResult(intent, 9002);
            }
        } else if (requestCode == 9002) {
            if (resultCode == Activity.RESULT_OK) {
                // Builds an upload job for the cropped file, destined for the user profile. When
                // it returns null, nothing starts. Otherwise the StorageResponse for
                // jobUploadPhoto sets the new photo.
                BaseJob job = CropPhotoFragment.createPostStorageJob(getActivity(), data,
                        FileData.Destination.USER_PROFILE, user.getId());
                if (job != null) {
                    startJobWithProgress(jobUploadPhoto, job);
                }
            }
        } else if (requestCode == 6007) {
            if (resultCode == Activity.RESULT_OK) {
                user = (User) localCache.loadModelObject(data.getStringExtra("EXTRA_USER_KEY"));
                saveAndRefresh();
            }
        } else if (requestCode == 6018) {
            if (resultCode == Activity.RESULT_OK) {
                // After a complaint is sent, the screen closes and hands back userKey.
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_USER_KEY", userKey));
                getActivity().finish();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 12006) {
            // An empty grantResults array or a denial starts nothing. The user has to pick the
            // action again.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Millisecond time makes the name differ per request, for example USER_INFO_
                // followed by the current time in milliseconds. It is kept in a field until the
                // 9001 result resolves the image.
                cameraFileName = "USER_INFO_" + System.currentTimeMillis();
                startActivityForResult(
                        ChoosePhotoUtils.createChooserIntent(getActivity(), cameraFileName),
                        9001);
            }
        } else if (requestCode == 12002) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Read access granted, so the gallery chooser starts with request 9003.
                startActivityForResult(
                        ChoosePhotoUtils.createChooserIntent(getActivity()),
                        9003);
            }
        }
    }

    // ---------------------
    // Обратный вызов
    // ---------------------

    @Override
    public void onCancelled() {

    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public void onTryAgainClick() {
        // Reuses jobLoadUser, so the answer takes the initial-load path and sets hasFullUser.
        startJob(jobLoadUser, new GetUserJob(user.getId()));
        // Posting defers showProgress until the layout's queued work has run, after the retry
        // click has been handled.
        plUserInfo.post(() -> plUserInfo.showProgress(true));
    }

    @Override
    public void updateUser(User user) {
        this.user = user;
        saveAndRefresh();
    }

    @Override
    public void onPositive() {
        // dialogTag is compared with the tag strings given to showConfirmDialog and showDialog, so
        // each confirmation starts its own job.
        switch (dialogTag) {
            case deletePhotoDialogTag:
                // The request carries a new User holding only the id, with Params.PHOTO selected.
                // The UserResponse for jobUpdatePhoto replaces user with the server's version.
                User photoUser = new User();
                photoUser.setId(user.getId());
                startJobWithProgress(jobUpdatePhoto, new PutUserJob(photoUser, new User.Params[]{User.Params.PHOTO}));
                break;
            case logoutDialogTag:
                startJobWithProgress(jobLogout, new PostUserLogoutJob());
                break;
            case deleteFriendDialogTag:
                startJobWithProgress(jobFriend, new DeleteFriendJob(user.getId()));
                break;
            // Positive answer of the incoming request dialog, which posts friendship under
            // jobFriend.
            case requestFriendDialogTag:
                startJobWithProgress(jobFriend, new PostFriendJob(user.getId()));
                break;
        }
    }

    @Override
    public void onNegative() {
        // Only the incoming request dialog reacts to a negative answer, by deleting the request.
        // Cancelling the other confirmations does nothing.
        switch (dialogTag) {
            case requestFriendDialogTag:
                startJobWithProgress(jobFriend, new DeleteFriendJob(user.getId()));
                break;
        }
    }

    @Override
    public void onActionSelected(int itemId) {
        // Item ids are the photoAction keys put into the action dialog's map when the header image
        // is clicked.
        switch (itemId) {
            case photoActionGallery:
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043c\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0417\u0430\u0433\u0440\u0443\u0437\u0438\u0442\u044c \u0438\u0437 \u0433\u0430\u043b\u0435\u0440\u0435\u0438");
                // From Android M, runtime permission is checked first, and the chooser starts from
                // onRequestPermissionsResult once granted. Earlier versions rely on install-time
                // permissions and start at once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtils.requestStoragePermission(this, 12002);
                    } else {
                        startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity()),
                                9003);
                    }
                } else {
                    startActivityForResult(ChoosePhotoUtils.createChooserIntent(getActivity()),
                            9003);
                }
                break;
            case photoActionCamera:
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043c\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0421\u0434\u0435\u043b\u0430\u0442\u044c \u0441\u043d\u0438\u043c\u043e\u043a");
                // The camera path needs write access and uses request 12006. Both routes end at
                // request 9001 with a fresh cameraFileName.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {
                        PermissionUtils.requestWriteStoragePermission(this, 12006);
                    } else {
                        cameraFileName = "USER_INFO_" + System.currentTimeMillis();
                        startActivityForResult(
                                ChoosePhotoUtils.createChooserIntent(getActivity(), cameraFileName),
                                9001);
                    }
                } else {
                    cameraFileName = "USER_INFO_" + System.currentTimeMillis();
                    startActivityForResult(
                            ChoosePhotoUtils.createChooserIntent(getActivity(), cameraFileName),
                            9001);
                }
                break;
            case photoActionView:
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043c\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u041e\u0442\u043a\u0440\u044b\u0442\u044c \u0444\u043e\u0442\u043e");
                // Opens the full-screen viewer, which sets showPhoto.
                showPhotoOverlay();
                break;
            case photoActionDelete:
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043c\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0423\u0434\u0430\u043b\u0438\u0442\u044c \u0444\u043e\u0442\u043e");
                // Only asks for confirmation. deletePhotoDialogTag in onPositive sends the update.
                showConfirmDialog(deletePhotoDialogTag,
                        getString(R.string.alert_photo_delete),
                        getString(R.string.base_activity_text_5),
                        getString(R.string.btn_text_dialog_cancel));
                break;
            case photoActionCrop:
                // Logs the event before opening the crop screen.
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043c\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u043c\u0438\u043d\u0438\u0430\u0442\u044e\u0440\u0443");
                Intent crop = new Intent(getActivity(), CropPhotoActivity.class);
                crop.putExtra("EXTRA_PARAMS", CropPhotoFragment.Param.Crop);
                // Re-crops the current photo from the URI given by UserUtils.getPhotoUrl(user). The result
                // returns through 9002 and is uploaded like a new photo.
                crop.setData(Uri.parse(UserUtils.getPhotoUrl(user)));
                startActivityForResult(crop, 9002);
                break;
        }
    }

    @OnClick(R.id.llUserInfoFriends)
    public void onUserInfoFriendsClick(View v) {
        // The signed-in user's friends use the session's own friends filter under MyFriends.
        // Another user's friends use a new filter bound to that user under UserFriends. The filter
        // crosses to UsersActivity as a localCache key.
        HashSet<Enum> params = new HashSet<>();
        UserFilter filter;
        if (UserUtils.isCurrentUser(getActivity(), user)) {
            params.add(UserParams.Type.MyFriends);
            filter = userSession.getFriendsFilter();
        } else {
            params.add(UserParams.Type.UserFriends);
            filter = new UserFilter();
            filter.setUser(user);
        }
        Intent intent = new Intent(getActivity(), UsersActivity.class);
        intent.putExtra("EXTRA_PARAMS", params);
        intent.putExtra("EXTRA_USER_FILTER_KEY", localCache.saveLocalObject(filter));
        startActivity(intent);
    }

    @OnClick(R.id.llUserInfoGames)
    public void onUserInfoGamesClick(View v) {
        Intent intent = new Intent(getActivity(), GamesActivity.class);
        GamesFilter filter;
        HashSet<Enum> params;
        if (UserUtils.isCurrentUser(getActivity(), user)) {
            // Another user's games get a new filter limited to GamesFilter.ACTIVE_STATUSES, shown
            // as a list, under UserEvent. The signed-in user gets the session's games filter under
            // MyEvent.
            filter = userSession.getUserGamesFilter(getActivity());
            params = Sets.newHashSet(new Enum[]{GameParams.Type.MyEvent});
        } else {
            analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u0447\u0443\u0436\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u041c\u0435\u0440\u043e\u043f\u0440\u0438\u044f\u0442\u0438\u044f");
            filter = new GamesFilter();
            filter.setUser(user);
            filter.setState(new InfoState(GamesFilter.ACTIVE_STATUSES, getString(R.string.user_info_fragment_text_8)));
            filter.setViewType(GameParams.ViewType.List);
            params = Sets.newHashSet(new Enum[]{GameParams.Type.UserEvent});
        }
        intent.putExtra("EXTRA_PARAMS", params);
        intent.putExtra("EXTRA_GAME_FILTER_KEY", localCache.saveLocalObject(filter));
        startActivity(intent);
    }

    @OnClick(R.id.llUserInfoGroups)
    public void onUserInfoGroupsClick(View v) {
        Intent intent = new Intent(getActivity(), GroupsListActivity.class);
        // Same split as friends and games: the session's group filter with isCurrent, otherwise a
        // filter built from the user's id and UserUtils.getNicknameOrEmpty(user).
        if (UserUtils.isCurrentUser(getActivity(), user)) {
            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(new GroupParams.Type[]{GroupParams.Type.MyGroup}));
            intent.putExtra("EXTRA_GROUP_FILTER_KEY", localCache.saveLocalObject(userSession.getMyGroupsFilter()));
        } else {
            analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u0447\u0443\u0436\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u041a\u043e\u043c\u0430\u043d\u0434\u044b");
            GroupsFilter filter = new GroupsFilter();
            filter.setUserId(user.getId());
            filter.setUserName(UserUtils.getNicknameOrEmpty(user));
            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(new GroupParams.Type[]{GroupParams.Type.UserGroup}));
            intent.putExtra("EXTRA_GROUP_FILTER_KEY", localCache.saveLocalObject(filter));
        }
        startActivity(intent);
    }

    /**
     * Sticky and matched by job id, so an upload that finished while the fragment was stopped is
     * applied on the next start. The new photo is built from the stored file and saved through
     * saveAndRefresh.
     */
    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(StorageResponse event) {
        if (getJobId(jobUploadPhoto) == event.getJobId()) {
            handleResponseWithProgress(event, jobUploadPhoto);
            if (event.hasResponseData()) {
                user.setUser_photo(new Photo(event.result.file));
                saveAndRefresh();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserResponse event) {
        // The host is told the update completed for every UserResponse, before the job id check,
        // including answers to other jobs.
        completeHost.onUpdateCompleted();

        // Initial load: the error or progress state goes to plUserInfo, and success marks the
        // profile as full.
        if (getJobId(jobLoadUser) == event.getJobId()) {
            handleResponseForLayout(event, plUserInfo, jobLoadUser);
            if (event.hasResponseData()) {
                hasFullUser = true;

                // Применение результата
                applyResponse(event);

                // Заполнение User Interface
                refreshViews();
            }
        } else if (getJobId(jobRefreshUser) == event.getJobId()) {
            // The silent reload started by saveAndRefresh only applies and redraws and never calls
            // saveAndRefresh. That way a save triggers one reload and no loop.
            handleResponse(event, jobRefreshUser);
            if (event.hasResponseData()) {
                // Применение результата
                applyResponse(event);

                // Заполнение User Interface
                refreshViews();
            }
        } else if (getJobId(jobRetryUser) == event.getJobId()) {
            // Retry started by UpdateEvent. On success, it also clears any error state left on
            // plUserInfo by a failed initial load.
            handleResponseWithProgress(event, jobRetryUser);
            if (event.hasResponseData()) {
                clearJobState(plUserInfo, jobLoadUser);
                hasFullUser = true;

                // Применение результата
                applyResponse(event);

                // Заполнение User Interface
                refreshViews();
            }
        } else if (getJobId(jobUpdatePhoto) == event.getJobId()) {
            // Photo deletion and blacklist changes both return the updated user. saveAndRefresh
            // then stores it, sets the result and starts the silent reload.
            handleResponseWithProgress(event, jobUpdatePhoto);
            if (event.hasResponseData()) {
                user = event.result.user;
                saveAndRefresh();
            }
        } else if (getJobId(jobBlacklistUser) == event.getJobId()) {
            handleResponseWithProgress(event, jobBlacklistUser);
            if (event.hasResponseData()) {
                user = event.result.user;
                saveAndRefresh();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetPrivateChatFromDbEvent event) {
        // Database events are matched by their code rather than a job id. A stored private chat
        // opens directly. Without one, PostChatsJob creates the chat on the server, and the
        // ChatResponse handler opens it.
        if (getJobId(jobDbChatLoad) == event.getCode()) {
            handleDbEvent(event, jobDbChatLoad);
            if (event.getChat() != null) {
                String chatKey = localCache.saveModelObject(event.getChat());
                Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", chatKey);
                intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                startActivity(intent);
            } else {
                startJobWithProgress(jobCreateChat, new PostChatsJob(user.getId()));
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ChatResponse event) {
        // Opens the newly created chat the same way as a stored one, passing its cache key and the
        // NotFullChat param.
        if (getJobId(jobCreateChat) == event.getJobId()) {
            handleResponseWithProgress(event, jobCreateChat);
            if (event.hasResponseData()) {
                String chatKey = localCache.saveModelObject(event.result.chat);
                Intent intent = new Intent(getActivity(), ChatMessagesActivity.class);
                intent.putExtra("EXTRA_CHAT_KEY", chatKey);
                intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
                startActivity(intent);
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserLogoutResponse event) {
        if (getJobId(jobLogout) == event.getJobId()) {
            handleResponseWithProgress(event, jobLogout);
            // On a successful logout, the whole localCache is cleared before the app restarts at
            // the main screen with the EXTRA_AFFINITY extra.
            if (event.hasResponseData()) {
                localCache.clear();
                Utils.restartWithExtra(new Intent(getActivity(), MainScreenActivity.class), getActivity(), "EXTRA_AFFINITY");
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickActionEvent event) {
        // Any ClickActionEvent starts the private-chat lookup for this user. There is no job id to
        // check, because this is a request rather than a response.
        startJob(jobDbChatLoad, new GetPrivateChatFromDbJob(user.getId()));
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(UpdateEvent event) {
        // Starts a fetch under jobRetryUser, handled in the UserResponse handler with progress.
        startJob(jobRetryUser, new GetUserJob(user.getId()));
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ClickHeaderImageEvent event) {
        // Only full, active profiles react. The map is a LinkedHashMap, so the dialog keeps
        // insertion order. Without a photo, the dialog lists gallery and camera. With one, it
        // lists crop, gallery, camera, view and delete.
        if (hasFullUser && !user.isNot_active()) {
            if (UserUtils.isCurrentUser(getActivity(), user)) {
                LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();
                boolean hasPhoto = user.getUser_photo() != null;
                if (hasPhoto) {
                    actions.put(photoActionCrop, getString(R.string.action_photo_crop));
                }
                actions.put(photoActionGallery, getString(R.string.action_photo_gallery));
                actions.put(photoActionCamera, getString(R.string.action_photo_camera));
                if (hasPhoto) {
                    actions.put(photoActionView, getString(R.string.action_photo_view));
                    actions.put(photoActionDelete, getString(R.string.action_photo_delete));
                }
                showActionDialog(actionDialogTag,
                        "{icon-photo @dimen/xlarge_icon_size}",
                        getString(R.string.title_photo_actions),
                        actions);
            } else {
                analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u0447\u0443\u0436\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u0424\u043e\u0442\u043e");
                // For other users, a header tap opens the viewer directly. The viewer shows only
                // when a photo exists.
                showPhotoOverlay();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(FriendResponse event) {
        if (getJobId(jobFriend) == event.getJobId()) {
            handleResponseWithProgress(event, jobFriend);
            if (event.hasResponseData()) {
                // Only the Friend part of the user is replaced, then saved and reloaded. The
                // friend button and the menu are redrawn from the new state.
                user.setFriend(event.result.friend);
                saveAndRefresh();
            }
        }
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeUserCurrentEvent event) {
        // A change to the signed-in user, such as a new friend request count, can change the
        // friend header, so only the button is redrawn.
        updateFriendButton();
    }

    @SuppressWarnings("unused")
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent event) {
        // Hides the progress layout once connectivity returns.
        plUserInfo.hide();
    }

    /**
     * Overlay of the open photo viewer. A new one is created each time the viewer opens.
     */
    PhotoOverlayView photoOverlay;

    /**
     * Bound by ButterKnife.bind in onCreateView. The update methods below write visibility, text
     * and listeners to these views.
     */
    @BindView(R.id.plUserInfo)
    ProgressLayout plUserInfo;
    @BindView(R.id.llUserInfoFriendHeader)
    LinearLayout llUserInfoFriendHeader;
    @BindView(R.id.tvUserInfoFriendRequestCount)
    TextView tvUserInfoFriendRequestCount;
    @BindView(R.id.tvUserInfoFriendsCount)
    TextView tvUserInfoFriendsCount;
    @BindView(R.id.tvUserInfoGamesCount)
    TextView tvUserInfoGamesCount;
    @BindView(R.id.tvUserInfoGroupsCount)
    TextView tvUserInfoGroupsCount;
    @BindView(R.id.vwUserInfoContentWarning)
    ViewContentInfo vwUserInfoContentWarning;
    @BindView(R.id.llUserInfoFriend)
    LinearLayout llUserInfoFriend;
    @BindView(R.id.iwtUserInfoFriend)
    IconWithText iwtUserInfoFriend;
    @BindView(R.id.llUserInfoBase)
    LinearLayout llUserInfoBase;
    @BindView(R.id.tvUserInfoBaseName)
    TextView tvUserInfoBaseName;
    @BindView(R.id.rmtvUserInfoBaseAbout)
    ReadMoreTextView rmtvUserInfoBaseAbout;
    @BindView(R.id.iwtUserInfoBaseBirthday)
    IconWithText iwtUserInfoBaseBirthday;
    @BindView(R.id.iwtUserInfoBaseCity)
    IconWithText iwtUserInfoBaseCity;
    @BindView(R.id.llUserInfoContacts)
    LinearLayout llUserInfoContacts;
    @BindView(R.id.vwUserInfoContactsTopDivider)
    View vwUserInfoContactsTopDivider;
    @BindView(R.id.vwUserInfoContactsBottomDivider)
    View vwUserInfoContactsBottomDivider;
    @BindView(R.id.flUserInfoContactsPhone)
    FrameLayout flUserInfoContactsPhone;
    @BindView(R.id.flUserInfoContactsEmail)
    FrameLayout flUserInfoContactsEmail;
    @BindView(R.id.iwtUserInfoBaseCurrentEmail)
    IconWithText iwtUserInfoBaseCurrentEmail;
    @BindView(R.id.iwtUserInfoBaseCurrentPhone)
    IconWithText iwtUserInfoBaseCurrentPhone;
    @BindView(R.id.vwUserInfoContactsVerticalDivider)
    View vwUserInfoContactsVerticalDivider;
    @BindView(R.id.llUserInfoBaseExperiences)
    LinearLayout llUserInfoBaseExperiences;
    @BindView(R.id.flUserInfoBaseExperiences)
    FrameLayout flUserInfoBaseExperiences;
    @BindView(R.id.itvUserInfoBaseExperiences)
    IconTextView itvUserInfoBaseExperiences;
    @BindView(R.id.tvUserInfoBaseExperiencesCount)
    TextView tvUserInfoBaseExperiencesCount;
    @BindView(R.id.iwtUserInfoBaseExperiences)
    IconWithText iwtUserInfoBaseExperiences;
    @BindView(R.id.llUserInfoBaseEducations)
    LinearLayout llUserInfoBaseEducations;
    @BindView(R.id.flUserInfoBaseEducations)
    FrameLayout flUserInfoBaseEducations;
    @BindView(R.id.itvUserInfoBaseEducations)
    IconTextView itvUserInfoBaseEducations;
    @BindView(R.id.tvUserInfoBaseEducationsCount)
    TextView tvUserInfoBaseEducationsCount;
    @BindView(R.id.iwtUserInfoBaseEducations)
    IconWithText iwtUserInfoBaseEducations;
    @BindView(R.id.llUserInfoBaseAchievements)
    LinearLayout llUserInfoBaseAchievements;
    @BindView(R.id.flUserInfoBaseAchievements)
    FrameLayout flUserInfoBaseAchievements;
    @BindView(R.id.itvUserInfoBaseAchievements)
    IconTextView itvUserInfoBaseAchievements;
    @BindView(R.id.tvUserInfoBaseAchievementsCount)
    TextView tvUserInfoBaseAchievementsCount;
    @BindView(R.id.iwtUserInfoBaseAchievements)
    IconWithText iwtUserInfoBaseAchievements;
    @BindView(R.id.llUserInfoSports)
    LinearLayout llUserInfoSports;
    @BindView(R.id.rwUserInfoSports)
    RecyclerView rwUserInfoSports;
    @BindView(R.id.vwUserInfoBaseEmpty)
    ViewContentInfo vwUserInfoBaseEmpty;
    @BindView(R.id.vwUserInfoBaseWarning)
    ViewContentInfo vwUserInfoBaseWarning;

    /**
     * Created in onActivityCreated around the shared list fields. updateSports refreshes it.
     */
    private UserInfoSportAdapter sportAdapter;

    private void refreshViews() {
        // updateEmptyState runs last because it reads the visibility that updateBaseInfo and
        // updateSports just set. invalidateOptionsMenu makes onPrepareOptionsMenu rebuild the menu
        // from the same state.
        updateActionBar();
        updateFriendButton();
        updateCounters();
        updateWarning();
        updateBaseInfo();
        updateSports();
        updateEmptyState();
        getActivity().invalidateOptionsMenu();
    }

    private void updateEmptyState() {
        // Example: the signed-in user with both blocks hidden sees the fill-in placeholder.
        // Another user with both hidden sees the empty placeholder. If either block is visible,
        // both placeholders hide.
        boolean isCurrent = UserUtils.isCurrentUser(getActivity(), user);
        boolean isEmpty = llUserInfoBase.getVisibility() == View.GONE
                && llUserInfoSports.getVisibility() == View.GONE;
        vwUserInfoBaseEmpty.setVisibility(!isCurrent && isEmpty ? View.VISIBLE : View.GONE);
        vwUserInfoBaseWarning.setVisibility(isCurrent && isEmpty ? View.VISIBLE : View.GONE);
    }

    /**
     * Job ids passed to startJob and compared with getJobId on each response. Two jobs must not
     * share an id, or one job's answer would be handled as the other's.
     */
    private final int jobLoadUser = 1;
    private final int jobRefreshUser = 2;
    private final int jobRetryUser = 3;
    private final int jobUploadPhoto = 4;
    private final int jobUpdatePhoto = 5;
    private final int jobCreateChat = 6;
    private final int jobDbChatLoad = 7;
    private final int jobBlacklistUser = 8;
    private final int jobLogout = 9;
    private final int jobFriend = 10;

    /**
     * Tags that both show a dialog and tell onPositive and onNegative which dialog was answered.
     */
    private final String actionDialogTag = "ACTION_DIALOG";
    private final String deletePhotoDialogTag = "ALERT_DIALOG_DELETE_PHOTO";
    private final String logoutDialogTag = "ALERT_DIALOG_LOGOUT";
    private final String deleteFriendDialogTag = "ALERT_DIALOG_DELETE_FRIEND";
    private final String requestFriendDialogTag = "ALERT_DIALOG_REQUEST_FRIEND";

    /**
     * Keys of the photo action map, handed back to onActionSelected as itemId.
     */
    private final int photoActionGallery = 1;
    private final int photoActionCamera = 2;
    private final int photoActionView = 3;
    private final int photoActionDelete = 4;
    private final int photoActionCrop = 5;

    /**
     * Does nothing until the full profile is known. Each field is hidden when its text is empty,
     * and the visibility flags computed here also decide whether the whole block shows.
     */
    private void updateBaseInfo() {
        if (hasFullUser) {
            final boolean isCurrent = UserUtils.isCurrentUser(getActivity(), user);

            // Установка имени
            final String name = UserUtils.getFullName(user);
            final boolean hasName = !TextUtils.isEmpty(name);
            tvUserInfoBaseName.setText(name);
            tvUserInfoBaseName.setVisibility(hasName ? View.VISIBLE : View.GONE);

            // Установка описания
            final String about = UserUtils.getAboutOrEmpty(user);
            final boolean hasAbout = !TextUtils.isEmpty(about);
            rmtvUserInfoBaseAbout.setText(about);
            rmtvUserInfoBaseAbout.setVisibility(hasAbout ? View.VISIBLE : View.GONE);

            // Установка даты рождения и возраста
            final String birthday = UserUtils.getFormattedBirthdayOrEmpty(user);
            final boolean hasBirthday = !TextUtils.isEmpty(birthday);
            final String age = UserUtils.getAgeText(getActivity(), user);
            // With birthday B and age A, the text becomes "B (A)". An empty age gives just B.
            final String birthdayValue = TextUtils.isEmpty(age) ? birthday : birthday + " (" + age + ")";
            iwtUserInfoBaseBirthday.setText(birthdayValue);
            // Visibility follows the birthday alone, so an age without a birthday is never shown.
            iwtUserInfoBaseBirthday.setVisibility(hasBirthday ? View.VISIBLE : View.GONE);

            // Установка города
            final String city = UserUtils.getCityName(user);
            final boolean hasCity = !TextUtils.isEmpty(city);
            iwtUserInfoBaseCity.setText(city);
            iwtUserInfoBaseCity.setVisibility(hasCity ? View.VISIBLE : View.GONE);

            // Установка контактной информации
            final String email = UserUtils.getContactEmailOrEmpty(user);
            final boolean hasEmail = !TextUtils.isEmpty(email);
            final String phone = UserUtils.getContactPhoneText(user);
            final boolean hasPhone = !TextUtils.isEmpty(phone);
            // The signed-in user sees their own email and phone as plain rows. Other users get the
            // separate contacts block with dial and mail actions.
            if (isCurrent) {
                llUserInfoContacts.setVisibility(View.GONE);
                vwUserInfoContactsTopDivider.setVisibility(View.GONE);
                vwUserInfoContactsBottomDivider.setVisibility(View.GONE);
                iwtUserInfoBaseCurrentEmail.setText(email);
                iwtUserInfoBaseCurrentEmail.setVisibility(hasEmail ? View.VISIBLE : View.GONE);
                iwtUserInfoBaseCurrentPhone.setText(phone);
                iwtUserInfoBaseCurrentPhone.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
            } else {
                boolean hasContacts = hasPhone || hasEmail;
                llUserInfoContacts.setVisibility(hasContacts ? View.VISIBLE : View.GONE);
                // The top divider shows only when contacts exist and at least one base field sits
                // above them.
                vwUserInfoContactsTopDivider.setVisibility(hasContacts && (hasName || hasAbout || hasBirthday || hasCity) ? View.VISIBLE : View.GONE);
                // The bottom divider shows only when contacts exist and there are no sports below.
                vwUserInfoContactsBottomDivider.setVisibility(hasContacts && userSports.size() == 0 ? View.VISIBLE : View.GONE);
                flUserInfoContactsPhone.setVisibility(hasPhone ? View.VISIBLE : View.GONE);
                flUserInfoContactsEmail.setVisibility(hasEmail ? View.VISIBLE : View.GONE);
                // The vertical divider between phone and email shows only when both are present.
                vwUserInfoContactsVerticalDivider.setVisibility(hasPhone && hasEmail ? View.VISIBLE : View.GONE);
                if (hasPhone) {
                    flUserInfoContactsPhone.setOnClickListener(v -> {
                        analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u0447\u0443\u0436\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                                "\u043a\u043b\u0438\u043a \u043d\u0430 \u041f\u043e\u0437\u0432\u043e\u043d\u0438\u0442\u044c");
                        // ACTION_DIAL opens a dialer with the number filled in and does not place
                        // the call. When no app can handle the chooser, a toast appears instead of
                        // a crash.
                        Intent call = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
                        try {
                            startActivity(Intent.createChooser(call, getString(R.string.user_info_fragment_text_6)));
                        } catch (ActivityNotFoundException ex) {
                            MyToast.show(getActivity(), R.string.user_info_fragment_text_7);
                        }
                    });
                }
                if (hasEmail) {
                    flUserInfoContactsEmail.setOnClickListener(v -> {
                        analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u0447\u0443\u0436\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                                "\u043a\u043b\u0438\u043a \u043d\u0430 \u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c");
                        // A mailto URI with ACTION_SENDTO limits the chooser to email apps. A
                        // missing handler is caught the same way as for the phone.
                        Intent message = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
                        try {
                            startActivity(Intent.createChooser(message, getString(R.string.user_info_fragment_text_9)));
                        } catch (ActivityNotFoundException ex) {
                            MyToast.show(getActivity(), R.string.user_info_fragment_text_10);
                        }
                    });
                }
                iwtUserInfoBaseCurrentEmail.setVisibility(View.GONE);
                iwtUserInfoBaseCurrentPhone.setVisibility(View.GONE);
            }

            // Установка опыта работы
            final boolean hasExperiences = UserUtils.hasExperiences(user);
            if (hasExperiences) {
                String experiences = UserUtils.getExperiencesText(user);
                int count = user.getExperiences().size();
                // The count shows only for more than one entry. For example, three experiences
                // show "3", and a single one shows an empty count.
                tvUserInfoBaseExperiencesCount.setText(count > 1 ? String.valueOf(count) : "");
                flUserInfoBaseExperiences.setVisibility(View.VISIBLE);
                tvUserInfoBaseExperiencesCount.setVisibility(View.VISIBLE);
                // Applies the saved expanded state before the text is set, so a restored screen
                // keeps its expansion.
                iwtUserInfoBaseExperiences.setTextMaxLines(experiencesExpanded ? Integer.MAX_VALUE : 1);
                iwtUserInfoBaseExperiences.setOnLineCountChangeListener(lineCount -> {
                    // When the callback reports true, the arrow and the toggle show and the click
                    // listener is attached. When it reports false, both the arrow container and
                    // the count hide.
                    if (lineCount) {
                        itvUserInfoBaseExperiences.setText(experiencesExpanded
                                ? "{icon-arrow-thin-up @dimen/very_small_icon_size}"
                                : "{icon-arrow-thin-down @dimen/very_small_icon_size}");
                        flUserInfoBaseExperiences.setVisibility(View.VISIBLE);
                        tvUserInfoBaseExperiencesCount.setVisibility(View.VISIBLE);
                        flUserInfoBaseExperiences.setOnClickListener(v -> {
                            // Flips the flag, then applies the new line limit and matching arrow.
                            // The flag is kept in the Bundle across recreation.
                            experiencesExpanded = !experiencesExpanded;
                            iwtUserInfoBaseExperiences.setTextMaxLines(
                                    experiencesExpanded ? Integer.MAX_VALUE : 1);
                            itvUserInfoBaseExperiences.setText(experiencesExpanded
                                    ? "{icon-arrow-thin-up @dimen/very_small_icon_size}"
                                    : "{icon-arrow-thin-down @dimen/very_small_icon_size}");
                        });
                    } else {
                        tvUserInfoBaseExperiencesCount.setVisibility(View.GONE);
                        flUserInfoBaseExperiences.setVisibility(View.GONE);
                    }
                });

                iwtUserInfoBaseExperiences.setText(experiences);
            }
            llUserInfoBaseExperiences.setVisibility(hasExperiences ? View.VISIBLE : View.GONE);

            // Установка образования
            final boolean hasEducations = UserUtils.hasEducations(user);
            if (hasEducations) {
                String educations = UserUtils.getEducationsText(user);
                int count = user.getEducations().size();
                tvUserInfoBaseEducationsCount.setText(count > 1 ? String.valueOf(count) : "");
                flUserInfoBaseEducations.setVisibility(View.VISIBLE);
                tvUserInfoBaseEducationsCount.setVisibility(View.VISIBLE);
                iwtUserInfoBaseEducations.setTextMaxLines(educationsExpanded ? Integer.MAX_VALUE : 1);
                // Same toggle logic as experiences, driven by educationsExpanded.
                iwtUserInfoBaseEducations.setOnLineCountChangeListener(lineCount -> {
                    if (lineCount) {
                        itvUserInfoBaseEducations.setText(educationsExpanded
                                ? "{icon-arrow-thin-up @dimen/very_small_icon_size}"
                                : "{icon-arrow-thin-down @dimen/very_small_icon_size}");
                        flUserInfoBaseEducations.setVisibility(View.VISIBLE);
                        tvUserInfoBaseEducationsCount.setVisibility(View.VISIBLE);
                        flUserInfoBaseEducations.setOnClickListener(v -> {
                            educationsExpanded = !educationsExpanded;
                            iwtUserInfoBaseEducations.setTextMaxLines(
                                    educationsExpanded ? Integer.MAX_VALUE : 1);
                            itvUserInfoBaseEducations.setText(educationsExpanded
                                    ? "{icon-arrow-thin-up @dimen/very_small_icon_size}"
                                    : "{icon-arrow-thin-down @dimen/very_small_icon_size}");
                        });
                    } else {
                        tvUserInfoBaseEducationsCount.setVisibility(View.GONE);
                        flUserInfoBaseEducations.setVisibility(View.GONE);
                    }
                });

                iwtUserInfoBaseEducations.setText(educations);
            }
            llUserInfoBaseEducations.setVisibility(hasEducations ? View.VISIBLE : View.GONE);

            // Установка достижений
            final boolean hasAchievements = UserUtils.hasAchievements(user);
            if (hasAchievements) {
                String achievements = UserUtils.getAchievementsText(user);
                int count = user.getAchievements().size();
                tvUserInfoBaseAchievementsCount.setText(count > 1 ? String.valueOf(count) : "");
                flUserInfoBaseAchievements.setVisibility(View.VISIBLE);
                tvUserInfoBaseAchievementsCount.setVisibility(View.VISIBLE);
                iwtUserInfoBaseAchievements.setTextMaxLines(achievementsExpanded ? Integer.MAX_VALUE : 1);
                // Same toggle logic as experiences, driven by achievementsExpanded.
                iwtUserInfoBaseAchievements.setOnLineCountChangeListener(lineCount -> {
                    if (lineCount) {
                        itvUserInfoBaseAchievements.setText(achievementsExpanded
                                ? "{icon-arrow-thin-up @dimen/very_small_icon_size}"
                                : "{icon-arrow-thin-down @dimen/very_small_icon_size}");
                        flUserInfoBaseAchievements.setVisibility(View.VISIBLE);
                        tvUserInfoBaseAchievementsCount.setVisibility(View.VISIBLE);
                        flUserInfoBaseAchievements.setOnClickListener(v -> {
                            achievementsExpanded = !achievementsExpanded;
                            iwtUserInfoBaseAchievements.setTextMaxLines(
                                    achievementsExpanded ? Integer.MAX_VALUE : 1);
                            itvUserInfoBaseAchievements.setText(achievementsExpanded
                                    ? "{icon-arrow-thin-up @dimen/very_small_icon_size}"
                                    : "{icon-arrow-thin-down @dimen/very_small_icon_size}");
                        });
                    } else {
                        tvUserInfoBaseAchievementsCount.setVisibility(View.GONE);
                        flUserInfoBaseAchievements.setVisibility(View.GONE);
                    }
                });

                iwtUserInfoBaseAchievements.setText(achievements);
            }
            llUserInfoBaseAchievements.setVisibility(hasAchievements ? View.VISIBLE : View.GONE);

            // Обработчик щелчка по информации профиля
            if (isCurrent) {
                // Only the signed-in user can tap the block, which opens the profile editor under
                // request 6007. For others, the listener is removed so the block ignores taps.
                llUserInfoBase.setClickable(true);
                llUserInfoBase.setOnClickListener(v -> {
                    Intent intent1 = new Intent(getActivity(), UserProfileEditActivity.class);
                    intent1.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(user));
                    startActivityForResult(intent1, 6007);
                });
            } else {
                llUserInfoBase.setOnClickListener(null);
                llUserInfoBase.setClickable(false);
            }

            // The block hides only when all nine visibility flags are false. For example, a
            // profile with nothing but a city still shows it.
            llUserInfoBase.setVisibility(!hasName
                    && !hasAbout
                    && !hasBirthday
                    && !hasCity
                    && !hasEmail
                    && !hasPhone
                    && !hasExperiences
                    && !hasEducations
                    && !hasAchievements
                    ? View.GONE : View.VISIBLE);
        }
    }

    private void updateSports() {
        if (hasFullUser) {
            // Заполнение списка видов спорта
            sportAdapter.notifyDataSetChanged();

            final boolean isCurrent = UserUtils.isCurrentUser(getActivity(), user);
            if (isCurrent) {
                llUserInfoSports.setClickable(true);
                // The signed-in user opens the sport editor under request 6012 by tapping the
                // section.
                llUserInfoSports.setOnClickListener(v -> {
                    Intent intent = new Intent(getActivity(), UserSportEditActivity.class);
                    intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(user));
                    startActivityForResult(intent, 6012);
                });
                // Touches on the list are forwarded to the section and consumed, so tapping a row
                // acts as a tap on the section.
                rwUserInfoSports.setOnTouchListener((v, event) -> {
                    llUserInfoSports.onTouchEvent(event);
                    return true;
                });
            } else {
                llUserInfoSports.setOnClickListener(null);
                llUserInfoSports.setClickable(false);
                // For other users, every touch on the list is consumed and the rows stay inert.
                rwUserInfoSports.setOnTouchListener((v, event) -> true);
            }

            // The section hides when the list is empty.
            llUserInfoSports.setVisibility(userSports.size() <= 0 ? View.GONE : View.VISIBLE);
        }
    }

    private void updateActionBar() {
        if (hasFullUser) {
            // Установка подзаголовка
            ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
            if (actionBar != null) {
                // The subtitle is empty for not_active users or when UserUtils.hasStatus(user) is false.
                String sportCategory = !user.isNot_active() && UserUtils.hasStatus(user)
                        ? UserUtils.getStatusOrEmpty(user) : "";
                actionBar.setSubtitle(sportCategory);
            }

            // Передача данных о пользователе в активити
            if (getActivity() instanceof UpdatableUserFragment) {
                ((UpdatableUserFragment) getActivity()).updateUser(user);
            }
        }
    }

    private void updateFriendButton() {
        if (hasFullUser) {
            // Resets the header and request count first, so leftover visibility from an earlier
            // state never remains.
            llUserInfoFriendHeader.setVisibility(View.GONE);
            tvUserInfoFriendRequestCount.setVisibility(View.GONE);
            if (UserUtils.isCurrentUser(getActivity(), user)) {
                // The signed-in user sees the header only when the session counters report pending
                // requests. The count is shown, and the row opens the request list.
                if (userSession.getUser() != null
                        && userSession.getUser().counters != null
                        && userSession.getUser().counters.getFriend_request_count() > 0) {
                    llUserInfoFriendHeader.setVisibility(View.VISIBLE);
                    tvUserInfoFriendRequestCount.setVisibility(View.VISIBLE);
                    tvUserInfoFriendRequestCount.setText(
                            String.valueOf(userSession.getUser().counters.getFriend_request_count()));
                    iwtUserInfoFriend.setIconAndTextStyled(null,
                            getString(R.string.user_info_fragment_text_25),
                            R.color.chat_unread_name_color,
                            getResources().getDimensionPixelSize(R.dimen.user_info_fragment_size));
                    llUserInfoFriend.setOnClickListener(v -> {
                        Intent intent = new Intent(getActivity(), UserRequestActivity.class);
                        startActivity(intent);
                    });
                }
            } else {
                llUserInfoFriendHeader.setVisibility(View.VISIBLE);
                if (user.getFriend() != null) {
                    // Accepted friendship: tapping asks to remove the friend through
                    // deleteFriendDialogTag.
                    if (user.getFriend().getState().equals(Friend.State.ACCEPTED.name())) {
                        iwtUserInfoFriend.setIconAndTextColored("{icon-my-friend @dimen/medium_icon_size}",
                                getString(R.string.user_info_fragment_text_18),
                                R.color.chat_owner_color,
                                R.color.chat_owner_color,
                                getResources().getDimensionPixelSize(R.dimen.user_info_fragment_size));
                        llUserInfoFriend.setOnClickListener(v -> {
                            showConfirmDialog(deleteFriendDialogTag,
                                    getString(R.string.user_info_fragment_text_17, UserUtils.getNicknameOrEmpty(user)),
                                    getString(R.string.base_activity_text_5),
                                    getString(R.string.btn_text_dialog_cancel));
                        });
                    } else if (user.getFriend().getState().equals(Friend.State.REQUEST.name())) {
                        // For a request in which the shown user is the acceptor, tapping asks for
                        // confirmation and then deletes the request through deleteFriendDialogTag.
                        if (user.getFriend().getAcceptor_id() == user.getId()) {
                            iwtUserInfoFriend.setIconAndTextColored("{icon-request-friend @dimen/medium_icon_size}",
                                    getString(R.string.user_info_fragment_text_24),
                                    R.color.chat_unread_name_color,
                                    R.color.chat_unread_name_color,
                                    getResources().getDimensionPixelSize(R.dimen.user_info_fragment_size));
                            llUserInfoFriend.setOnClickListener(v -> {
                                showConfirmDialog(deleteFriendDialogTag,
                                        getString(R.string.user_info_fragment_text_21),
                                        getString(R.string.base_activity_text_5),
                                        getString(R.string.btn_text_dialog_cancel));
                            });
                        } else if (user.getFriend().getInitiator_id() == user.getId()) {
                            iwtUserInfoFriend.setIconAndTextColored("{icon-add-friend @dimen/medium_icon_size}",
                                    getString(R.string.user_info_fragment_text_23),
                                    R.color.chat_unread_name_color,
                                    R.color.chat_unread_name_color,
                                    getResources().getDimensionPixelSize(R.dimen.user_info_fragment_size));
                            llUserInfoFriend.setOnClickListener(v -> {
                                showDialog(requestFriendDialogTag,
                                        CustomAlertDialogFragment.newInstance(UserUtils.getNicknameOrEmpty(user),
                                                "{icon-profile @dimen/xlarge_icon_size}",
                                                getString(R.string.user_info_fragment_text_22),
                                                getString(R.string.user_info_fragment_text_4),
                                                getString(R.string.user_info_fragment_text_5)));
                            });
                        }
                    }
                } else {
                    iwtUserInfoFriend.setIconAndTextColored("{icon-add-friend @dimen/medium_icon_size}",
                            getString(R.string.user_info_fragment_text_11),
                            R.color.chat_unread_name_color,
                            R.color.chat_unread_name_color,
                            getResources().getDimensionPixelSize(R.dimen.user_info_fragment_size));
                    llUserInfoFriend.setOnClickListener(v -> {
                        startJobWithProgress(jobFriend, new PostFriendJob(user.getId()));
                    });
                }
            }
        }
    }

    private void updateCounters() {
        // Missing counters show as 0 for all three, and MyTextUtils.formatCount formats each
        // value.
        if (hasFullUser) {
            tvUserInfoFriendsCount.setText(MyTextUtils.formatCount(user.getCounters() != null
                    ? user.getCounters().getFriends() : 0));
            tvUserInfoGamesCount.setText(MyTextUtils.formatCount(user.getCounters() != null
                    ? user.getCounters().getGames() : 0));
            tvUserInfoGroupsCount.setText(MyTextUtils.formatCount(user.getCounters() != null
                    ? user.getCounters().getGroups() : 0));
        }
    }

    private void updateWarning() {
        // Starts hidden, and at most one case below shows it. An active signed-in user never sees
        // a warning.
        vwUserInfoContentWarning.setVisibility(View.GONE);
        if (hasFullUser) {
            final boolean isCurrent = UserUtils.isCurrentUser(getActivity(), user);
            // Inactive account: the signed-in user gets a button that opens feedback about this
            // user. Other viewers get the text without a button.
            if (user.isNot_active()) {
                vwUserInfoContentWarning.setVisibility(View.VISIBLE);
                vwUserInfoContentWarning.setContentInfoIcon("{icon-black-list @dimen/xXXlarge_icon_size}");
                if (isCurrent) {
                    vwUserInfoContentWarning.setContentInfoText(getString(R.string.user_info_fragment_text_27));
                    vwUserInfoContentWarning.setContentInfoActionButton(getString(R.string.game_info_fragment_text_11));
                    vwUserInfoContentWarning.setOnClickListener(v -> {
                        analyticsTracker.trackEvent("\u0421\u0442\u0440\u0430\u043d\u0438\u0446\u0430 \u043c\u043e\u0439 \u043f\u0440\u043e\u0444\u0438\u043b\u044c",
                                "\u043a\u043b\u0438\u043a \u041d\u0430\u043f\u0438\u0441\u0430\u0442\u044c \u043c\u043e\u0434\u0435\u0440\u0430\u0442\u043e\u0440\u0443");
                        Intent intentFeedback = new Intent(getActivity(), FeedbackActivity.class);
                        intentFeedback.putExtra("EXTRA_TYPE", FeedbackTopic.Type.TYPE_USER);
                        // The feedback carries UserUtils.getShareText text and the user id.
                        intentFeedback.putExtra("EXTRA_MESSAGE", UserUtils.getShareText(getActivity(), user));
                        intentFeedback.putExtra("EXTRA_OBJECT_ID", user.getId());
                        startActivity(intentFeedback);
                    });
                } else {
                    vwUserInfoContentWarning.setContentInfoText(getString(R.string.user_info_fragment_text_19));
                    vwUserInfoContentWarning.setContentInfoActionButton(null);
                    vwUserInfoContentWarning.setOnClickListener(null);
                }
            } else {
                if (!isCurrent) {
                    // For another active user, a closed profile takes precedence over the blocked
                    // checks.
                    if (user.isClosed_profile()) {
                        vwUserInfoContentWarning.setVisibility(View.VISIBLE);
                        vwUserInfoContentWarning.setContentInfoIcon("{icon-profile-locked @dimen/xXXlarge_icon_size}");
                        vwUserInfoContentWarning.setContentInfoText(getString(R.string.user_info_fragment_text_20));
                        vwUserInfoContentWarning.setContentInfoActionButton(null);
                        vwUserInfoContentWarning.setOnClickListener(null);
                    } else if (UserUtils.isBlocked(user)) {
                        // Blocked by the signed-in user, the same condition under which the menu
                        // drops its submenu. The button removes the block under jobBlacklistUser,
                        // and the answer arrives in the UserResponse handler.
                        if (user.getBlocker_user_id() == Preferences.getUserId(getActivity())) {
                            vwUserInfoContentWarning.setVisibility(View.VISIBLE);
                            vwUserInfoContentWarning.setContentInfoIcon("{icon-black-list @dimen/xXXlarge_icon_size}");
                            vwUserInfoContentWarning.setContentInfoHtmlText(getString(R.string.user_info_fragment_text_14, user.getNickname()));
                            vwUserInfoContentWarning.setContentInfoActionButton(getString(R.string.user_info_fragment_text_3));
                            vwUserInfoContentWarning.setOnClickListener(v -> {
                                startJobWithProgress(jobBlacklistUser, new DeleteUserBlackListJob(user.getId()));
                            });
                        } else if (user.getBlocker_user_id() == user.getId()) {
                            vwUserInfoContentWarning.setVisibility(View.VISIBLE);
                            vwUserInfoContentWarning.setContentInfoIcon("{icon-profile-locked @dimen/xXXlarge_icon_size}");
                            vwUserInfoContentWarning.setContentInfoText(getString(R.string.user_info_fragment_text_13));
                            vwUserInfoContentWarning.setContentInfoActionButton(null);
                            vwUserInfoContentWarning.setOnClickListener(null);
                        }
                    }
                }
            }
        }
    }

    /**
     * Order matters. The user is stored under userKey before the result points the caller at that
     * key. refreshViews then draws the new state. The reload under jobRefreshUser comes last and
     * only applies its answer, so the cycle ends there.
     */
    private void saveAndRefresh() {
        // Уведомление хоста о завершении обновления
        completeHost.onUpdateCompleted();

        // Сохранить пользователя
        userChanged = true;
        // Writes under the fragment's own key rather than creating a new one, so the caller and a
        // recreated fragment both find the updated user.
        localCache.putModelObject(userKey, user);
        getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_USER_KEY", userKey));
        refreshViews();
        startJob(jobRefreshUser, new GetUserJob(user.getId()));
    }

    /**
     * Replaces the user and refills the three adapter lists in place from the response. Callers
     * must follow it with refreshViews for the views to change.
     */
    private void applyResponse(UserResponse response) {
        // Применение результата
        user = response.result.user;
        userSports.clear();
        userSports.addAll(response.result.user.getSports());
        activityGroups.clear();
        activityGroups.addAll(response.result.activityGroups);
        sportLevels.clear();
        sportLevels.addAll(response.result.sportLevels);
    }

    private void showPhotoOverlay() {
        // Without a photo, nothing opens and showPhoto stays as it was.
        if (user.getUser_photo() != null) {
            showPhoto = true;
            photoOverlay = new PhotoOverlayView(getActivity());
            photoOverlay.setTitle(UserUtils.getNicknameOrEmpty(user));
            // The viewer shows the URLs from UserUtils.getPhotoUrls with the overlay, the status
            // bar left visible, and a custom progress image while loading.
            ImageViewer imageViewer = new ImageViewer.Builder<>(
                    getActivity(),
                    UserUtils.getPhotoUrls(user))
                    .hideStatusBar(false)
                    .setOnDismissListener(createDismissListener())
                    .setOverlayView(photoOverlay)
                    .setCustomDraweeHierarchyBuilder(GenericDraweeHierarchyBuilder
                            .newInstance(getResources())
                            .setProgressBarImage(new ImageLoadProgressBar(getActivity())))
                    .show();
            // The overlay's navigation click closes the viewer through its own onDismiss.
            photoOverlay.setNavigationOnClickListener(imageViewer::onDismiss);
        }
    }

    private ImageViewer.OnDismissListener createDismissListener() {
        // Clearing showPhoto on dismiss stops onActivityCreated from reopening the viewer after
        // recreation.
        return () -> showPhoto = false;
    }
}
