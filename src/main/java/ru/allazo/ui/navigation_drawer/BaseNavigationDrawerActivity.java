/*
 * Base activity for screens that sit inside a side navigation drawer. onCreate wraps the subclass
 * layout from getLayoutId into a shared drawer layout, wires the toolbar's navigation icon and
 * fills the drawer list from NavigationDrawerAdapter. A drawer item click arrives in onItemClick,
 * which closes the drawer and calls openSection after a delay. Most sections clear the shared
 * cache, store their filter or model objects in it, and pass the intent to Utils.restartWithExtra;
 * sections that need a city first go through a chooser, and onActivityResult completes them.
 * Logout runs as a background job whose id is kept in jobIdMap and matched against the sticky
 * UserLogoutResponse event.
 */
package ru.allazo.ui.navigation_drawer;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.internal.Sets;
import com.joanzapata.iconify.IconDrawable;

import de.keyboardsurfer.android.widget.crouton.Configuration;
import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.eventbus.ChangeUserCurrentEvent;
import ru.allazo.eventbus.InitUserCurrentEvent;
import ru.allazo.model.City;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserLogoutResponse;
import ru.allazo.model.response.errors.ErrorNoResponse;
import ru.allazo.model.response.errors.HttpError;
import ru.allazo.model.response.errors.NetworkError;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostUserLogoutJob;
import ru.allazo.ui.BaseActivity;
import ru.allazo.ui.about_project.AboutProjectActivity;
import ru.allazo.ui.chat.activities.ChatsActivity;
import ru.allazo.ui.city.activities.ChooseSingleCityActivity;
import ru.allazo.ui.debug.DebugActivity;
import ru.allazo.ui.dialogs.ProgressBarDialog;
import ru.allazo.ui.dialogs.alert.activities.LogoutAlertDialogFragment;
import ru.allazo.ui.feedback.FeedbackActivity;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.activities.GamesActivity;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.activities.GroupsListActivity;
import ru.allazo.ui.introduction.IntroductionActivity;
import ru.allazo.ui.main_screen.MainScreenActivity;
import ru.allazo.ui.notification.activities.NotificationsActivity;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlacesActivity;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.activities.UserCurrentFinanceActivity;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.user.activities.UserSettingsActivity;
import ru.allazo.ui.user.activities.UsersActivity;
import ru.allazo.ui.user_auth.activities.UserAuthActivity;
import ru.allazo.uikit.keyboard_listener.KeyboardUtil;

/**
 * Subclasses supply the content layout and the toolbar, and may override the navigation icon
 * behaviour, the home icon and the message helpers. The class also receives the logout
 * confirmation and drawer item clicks.
 */
public abstract class BaseNavigationDrawerActivity extends BaseActivity
        implements LogoutAlertDialogFragment.OnLogoutAlertListener,
        NavigationDrawerAdapter.OnNavigationDrawerItemClickListener {
    /**
     * Shared by every instance; each message from showMessage stays on screen for 5000 ms.
     */
    private static final Configuration croutonConfig = new Configuration.Builder().setDuration(5000).build();
    /**
     * Key in jobIdMap for the logout job. putJobId in onLogoutConfirmed and the check in the
     * UserLogoutResponse handler must use this same key.
     */
    private final int defaultRequestId = 1;
    /**
     * The bundle holds only the serializer key; the map itself lives in cache.
     */
    private final String jobIdMapStateKey = "JOB_ID_MAP_STATE_ACTIVITY_KEY";
    /**
     * Lets dismissProgressDialog find the dialog that showProgressDialog added to the fragment
     * manager.
     */
    private final String progressDialogTag = "PROGRESS_DIALOG_TAG";
    @BindView(R.id.fl_drawer_content_view)
    FrameLayout flDrawerContentView;
    /**
     * Created in onCreate after the views are bound. Protected so subclasses can select or update
     * drawer items.
     */
    protected NavigationDrawerAdapter navDrawerAdapter;
    @BindView(R.id.drawer_navigation_layout)
    protected DrawerLayout navDrawerLayout;
    @BindView(R.id.drawer_section_recyclerview)
    RecyclerView navDrawerRecyclerView;
    @BindView(R.id.navigation_top_view)
    View navDrawerTopView;
    @BindView(R.id.drawer_navigation_view)
    NavigationView navDrawerView;
    /**
     * Created on the main thread in onCreate and used to delay openSection.
     */
    private Handler handler;
    // Request ids mapped to the ids of their running jobs
    private SparseArray jobIdMap;
    /**
     * Cache key under which jobIdMap is stored; only this key goes into the saved bundle.
     */
    private String stateKey;

    public BaseNavigationDrawerActivity() {
    }

    /**
     * Layout inflated into fl_activity_content_view inside the shared drawer layout.
     */
    protected abstract int getLayoutId();

    /**
     * May return null; then no action bar or drawer toggle is set up, and updateHomeIcon finds no
     * action bar.
     */
    protected abstract Toolbar getToolbar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No signed-in user: ask for authorization
        if (Preferences.getUserId(this) < 0) {
            ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
            // Request code 11001 must match the case in onActivityResult, which finishes this
            // activity unless authorization returns RESULT_OK. The setup below still runs while
            // the auth screen is on top. A first start shows the introduction, which opens it.
            startActivityForResult(new Intent(this, Preferences.isFirstRun(this, "SHOW_INTRODUCTION")
                    ? IntroductionActivity.class : UserAuthActivity.class), 11001);
        }

        // The shared layout and the subclass view must both be in the hierarchy before
        // ButterKnife.bind. Otherwise the binding of drawer fields and of subclass fields cannot
        // find its views.
        this.setContentView(R.layout.activity_base_navigation_drawer);
        FrameLayout flActivityContentView = (FrameLayout) findViewById(R.id.fl_activity_content_view);
        // Inflated with no parent, so the root's XML layout params are dropped and addView gives
        // it FrameLayout's default params.
        View view = LayoutInflater.from(this).inflate(getLayoutId(), null);
        flActivityContentView.addView(view);

        ButterKnife.bind(this);

        navDrawerLayout.setStatusBarBackgroundColor(ContextCompat.getColor(this, R.color.base_activity_with_collapsing_toolbar_color_2));

        Toolbar toolbar = getToolbar();
        if (toolbar != null) {
            this.setSupportActionBar(toolbar);
            // The toggle is kept only as a drawer listener. Its indicator is disabled further
            // down, so the toolbar shows the icon from updateHomeIcon. When the drawer opens, it
            // hides the keyboard and refreshes the about badge.
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                    this, navDrawerLayout, toolbar, R.string.base_navigation_drawer_activity_text_3, R.string.base_navigation_drawer_activity_text_2) {
                @Override
                public void onDrawerOpened(View drawerView) {
                    super.onDrawerOpened(drawerView);
                    KeyboardUtil.hideKeyboard(BaseNavigationDrawerActivity.this);
                    navDrawerAdapter.updateAboutBadge();
                }
            };
            // Set after the toggle is built, so it replaces the toggle's own handling of the icon.
            // A click either goes back or opens the drawer, as decided in onNavigationIconClick.
            toolbar.setNavigationOnClickListener(v -> onNavigationIconClick());
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setDefaultDisplayHomeAsUpEnabled(false);
            }
            // Without this, the toggle's hamburger would replace the home icon set in onResume.
            toggle.setDrawerIndicatorEnabled(false);
            navDrawerLayout.addDrawerListener(toggle);
            toggle.syncState();
        }

        navDrawerRecyclerView.setHasFixedSize(true);
        navDrawerAdapter = new NavigationDrawerAdapter(this);
        navDrawerAdapter.setOnItemClickListener(this);
        navDrawerRecyclerView.setAdapter(navDrawerAdapter);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        navDrawerRecyclerView.setLayoutManager(layoutManager);

        handler = new Handler();

        // Top view of the drawer takes the height of the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Looks up the platform dimen by name. A result of 0 means it was not found, and the
            // layout height is kept; before Lollipop the height is never changed.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (resourceId > 0) {
                navDrawerTopView.getLayoutParams().height = getResources().getDimensionPixelSize(resourceId);
            }
        }

        // On a fresh start an empty map is stored in cache only to get a key. After recreation the
        // same map is loaded back with the key from the bundle, so job ids survive rotation.
        if (savedInstanceState == null) {
            jobIdMap = new SparseArray();
            stateKey = cache.saveSparseArray(jobIdMap);
        } else {
            stateKey = savedInstanceState.getString(jobIdMapStateKey);
            jobIdMap = cache.loadSparseArray(stateKey);
        }

        // alertVisible comes from BaseActivity. When the activity was started with the
        // EXTRA_AFFINITY flag, the navigation icon opens the drawer even if the activity is not
        // the task root.
        if (getIntent() != null)
            alertVisible = getIntent().getBooleanExtra("EXTRA_AFFINITY", false);
    }

    @Override
    public void onBackPressed() {
        // Back closes an open drawer first, and only then leaves the screen.
        if (navDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            navDrawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes must match those passed in openSection (2022 for events, 5012 for places)
        // and in onCreate (11001).
        switch (requestCode) {
            case 2022:
                if (resultCode == RESULT_OK) {
                    // The city is read by the key the chooser returned, before cache.clear below,
                    // which would drop it. The updated filter is then stored again under a fresh
                    // key for the new screen.
                    City city = (City) cache.loadModelObject(data.getStringExtra("EXTRA_CITY_KEY"));
                    GamesFilter filter = sessionData.getGamesFilter(this);
                    filter.setCity(city);

                    // Keeps the drawer highlight on the section that is about to open.
                    navDrawerAdapter.selectItemByType(NavigationDrawerItem.ItemType.TYPE_EVENTS);
                    cache.clear();
                    Intent intent = new Intent(this, GamesActivity.class);
                    intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GameParams.Type.AllEvent));
                    intent.putExtra("EXTRA_GAME_FILTER_KEY", cache.saveLocalObject(filter));
                    Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                }
                break;
            // Same flow as the events case, using the place filter and PlacesActivity.
            case 5012:
                if (resultCode == RESULT_OK) {
                    City city = (City) cache.loadModelObject(data.getStringExtra("EXTRA_CITY_KEY"));
                    PlaceFilter filter = sessionData.getPlaceFilter(this);
                    filter.setCity(city);

                    navDrawerAdapter.selectItemByType(NavigationDrawerItem.ItemType.TYPE_PLAYGROUNDS);
                    cache.clear();
                    Intent intent = new Intent(this, PlacesActivity.class);
                    intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show, PlaceParams.From.FromPlaces));
                    intent.putExtra("EXTRA_PLACE_FILTER_KEY", cache.saveLocalObject(filter));
                    Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                }
                break;
            case 11001:
                // Leaving the auth screen without RESULT_OK ends this activity, so no drawer
                // screen stays open without a user.
                if (resultCode != RESULT_OK) {
                    finish();
                }
                break;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The map may have changed since onCreate, so it is written back under the same key; the
        // bundle carries only the key.
        cache.putSparseArray(stateKey, jobIdMap);
        outState.putString(jobIdMapStateKey, stateKey);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Refreshed on every resume, because the user and its counters may have changed while
        // another screen was on top.
        navDrawerAdapter.updateUser(sessionData.getUser());
        updateHomeIcon();
    }

    /**
     * Sticky, so an event posted before this subscriber registered is still delivered. It is
     * removed first so that it is handled only once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(InitUserCurrentEvent e) {
        eventBus.removeStickyEvent(e);
        onUserCurrentChanged();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ChangeUserCurrentEvent e) {
        onUserCurrentChanged();
    }

    /**
     * Sticky, so a response posted while the activity was being recreated still arrives. Responses
     * for other jobs fail the id check and stay untouched; getJobId returns BaseJob.defaultJobId
     * when no logout is pending.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserLogoutResponse response) {
        if (getJobId(defaultRequestId) == response.getJobId()) {
            dismissProgressDialog();
            removeJobId(defaultRequestId);
            eventBus.removeStickyEvent(response);

            // A transport failure gets a message built by getErrorMessage, and a server-side
            // failure shows the server's error text. A successful logout shows nothing here.
            if (response.hasNoResponse()) {
                showResponseError(response);
            } else if (!response.success) {
                showErrorMessage(response);
            }
        }
    }

    @Override
    public void onItemClick(NavigationDrawerItem drawerItem) {
        // The section is opened with a short delay while the drawer closes
        handler.postDelayed(() -> openSection(drawerItem), 250);
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.nav_drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * Every branch except share clears cache before putting the next screen's objects,
     * so the keys in the new intent stay valid. Filters without a city ask for one first, and
     * onActivityResult finishes that path.
     */
    private void openSection(NavigationDrawerItem drawerItem) {
        switch (drawerItem.getType()) {
            case TYPE_MAIN: {
                analytics.trackEvent("Боковая панель", "Клик на главную страницу");
                cache.clear();
                Intent intent = new Intent(this, MainScreenActivity.class);
                Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                break;
            }
            case TYPE_PLAYGROUNDS: {
                analytics.trackEvent("Боковая панель", "Клик на площадки");
                PlaceFilter filter = sessionData.getPlaceFilter(this);
                // With no city chosen, the places filter is left unchanged here; case 5012 in
                // onActivityResult sets the city and opens the screen.
                if (filter.getCity() == null) {
                    startActivityForResult(new Intent(this, ChooseSingleCityActivity.class), 5012);
                } else {
                    cache.clear();
                    Intent intent = new Intent(this, PlacesActivity.class);
                    intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show, PlaceParams.From.FromPlaces));
                    intent.putExtra("EXTRA_PLACE_FILTER_KEY", cache.saveLocalObject(filter));
                    Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                }
                break;
            }
            case TYPE_EVENTS: {
                analytics.trackEvent("Боковая панель", "Клик на все мероприятия");
                GamesFilter filter = sessionData.getGamesFilter(this);
                if (filter.getCity() == null) {
                    // Same city check as for places; the result arrives as case 2022.
                    startActivityForResult(new Intent(this, ChooseSingleCityActivity.class), 2022);
                } else {
                    cache.clear();
                    filter = sessionData.getGamesFilter(this);
                    Intent intent = new Intent(this, GamesActivity.class);
                    intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GameParams.Type.AllEvent));
                    intent.putExtra("EXTRA_GAME_FILTER_KEY", cache.saveLocalObject(filter));
                    Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                }
                break;
            }
            case TYPE_MEMBERS: {
                analytics.trackEvent("Боковая панель", "Клик на участников");
                cache.clear();
                Intent intent = new Intent(this, UsersActivity.class);
                intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(UserParams.Type.AllUsers));
                // The user list gets its own filter object from sessionData, stored in the cache
                // just cleared.
                intent.putExtra("EXTRA_USER_FILTER_KEY", cache.saveLocalObject(sessionData.getAllUsersFilter()));
                Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                break;
            }
            case TYPE_MY_FRIENDS: {
                cache.clear();
                Intent intent = new Intent(this, UsersActivity.class);
                intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(UserParams.Type.MyFriends));
                intent.putExtra("EXTRA_USER_FILTER_KEY", cache.saveLocalObject(sessionData.getFriendsFilter()));
                Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                break;
            }
            case TYPE_SHARE: {
                analytics.trackEvent("Боковая панель", "Клик на поделиться");
                // Share is the only section that keeps the cache and starts the activity directly,
                // so this screen stays underneath.
                String shareText = String.format(getString(R.string.base_navigation_drawer_activity_text), "https://team-games.example/");
                Intent intent = Utils.shareText(this, shareText);
                startActivity(intent);
                break;
            }
            case TYPE_MY_MESSAGES: {
                analytics.trackEvent("Боковая панель", "Клик на чаты");
                cache.clear();
                Intent intent = new Intent(this, ChatsActivity.class);
                Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                break;
            }
            case TYPE_MY_NOTIFICATIONS: {
                analytics.trackEvent("Боковая панель", "Клик на уведомления");
                cache.clear();
                Intent intent = new Intent(this, NotificationsActivity.class);
                Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                break;
            }
            case TYPE_MY_GROUPS: {
                analytics.trackEvent("Боковая панель", "Клик на команды");
                cache.clear();
                Intent intent = new Intent(this, GroupsListActivity.class);
                intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.Type.MyGroup));
                intent.putExtra("EXTRA_GROUP_FILTER_KEY", cache.saveLocalObject(sessionData.getMyGroupsFilter()));
                Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                break;
            }
            case TYPE_MY_EVENTS: {
                analytics.trackEvent("Боковая панель", "Клик на мероприятия");
                cache.clear();
                GamesFilter filter = sessionData.getUserGamesFilter(this);
                Intent intent = new Intent(this, GamesActivity.class);
                intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(GameParams.Type.MyEvent));
                intent.putExtra("EXTRA_GAME_FILTER_KEY", cache.saveLocalObject(filter));
                Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                break;
            }
            case TYPE_MY_FINANCE: {
                analytics.trackEvent("Боковая панель", "Клик на финансы");
                cache.clear();
                Intent intent = new Intent(this, UserCurrentFinanceActivity.class);
                Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                break;
            }
            case TYPE_MY_SETTINGS: {
                analytics.trackEvent("Боковая панель", "Клик на настройки");
                // With no loaded user the click does nothing, since the settings screen needs the
                // user object from the cache.
                if (sessionData.getUser() != null) {
                    cache.clear();
                    Intent intent = new Intent(this, UserSettingsActivity.class);
                    intent.putExtra("EXTRA_USER_KEY", cache.saveModelObject(sessionData.getUser()));
                    Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                }
                break;
            }
            case TYPE_FEEDBACK: {
                analytics.trackEvent("Боковая панель", "Клик на обратную связь");
                cache.clear();
                Intent intent = new Intent(this, FeedbackActivity.class);
                Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                break;
            }
            case TYPE_ABOUT: {
                analytics.trackEvent("Боковая панель", "Клик на о проекте");
                cache.clear();
                Intent intent = new Intent(this, AboutProjectActivity.class);
                Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                break;
            }
            case TYPE_DEBUG: {
                cache.clear();
                Intent intent = new Intent(this, DebugActivity.class);
                Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
                break;
            }
        }
    }

    /**
     * Uses the same condition as updateHomeIcon, so a back arrow acts as back and the home icon
     * opens the drawer.
     */
    protected void onNavigationIconClick() {
        if (Utils.isNotTaskRoot(this) && !alertVisible) {
            onBackPressed();
        } else {
            navDrawerLayout.openDrawer(GravityCompat.START);
        }
    }

    protected void updateHomeIcon() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            if (Utils.isNotTaskRoot(this) && !alertVisible) {
                actionBar.setHomeAsUpIndicator(createBackIcon());
            } else {
                Drawable drawable = getHomeIcon();
                // Only bitmap drawables are scaled, to a square of game_info_fragment_size on each
                // side; other drawable types are used as they are.
                if (drawable instanceof BitmapDrawable) {
                    Bitmap mBitmap = ((BitmapDrawable) drawable).getBitmap();
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(mBitmap, this.getResources().getDimensionPixelOffset(R.dimen.game_info_fragment_size),
                            this.getResources().getDimensionPixelOffset(R.dimen.game_info_fragment_size), true);
                    drawable = new BitmapDrawable(this.getResources(), scaledBitmap);
                }
                actionBar.setHomeAsUpIndicator(drawable);
            }
        }
    }

    protected Drawable createBackIcon() {
        return new IconDrawable(this, AllaZoIcons.icon_arrow_left_square)
                .colorRes(R.color.push_message_utils_color)
                .sizeRes(R.dimen.toolbar_menu_icon_size);
    }

    /**
     * Picks the badge image when any of the unread chat, notification or friend request counters
     * is above zero. For example, counters 0, 0, 1 give image_2, while a null user or null
     * counters give the plain image.
     */
    protected Drawable getHomeIcon() {
        return ContextCompat.getDrawable(this,
                sessionData.getUser() != null && sessionData.getUser().counters != null &&
                        (sessionData.getUser().counters.getUnread_chat_count() > 0 ||
                                sessionData.getUser().counters.getNotification_count() > 0 ||
                                sessionData.getUser().counters.getFriend_request_count() > 0) ?
                        R.drawable.base_navigation_drawer_activity_image_2 : R.drawable.base_navigation_drawer_activity_image);
    }

    @Override
    public void onLogoutConfirmed() {
        PostUserLogoutJob job = new PostUserLogoutJob();
        // The job id is recorded before the job is queued, so even a fast response finds a
        // matching id.
        putJobId(defaultRequestId, job.getJobId());
        jobManager.addJobInBackground(job);

        // Stays on screen until the UserLogoutResponse handler dismisses it.
        showProgressDialog();
    }

    public void showLogoutDialog() {
        showDialog("ALERT_DIALOG_LOGOUT", LogoutAlertDialogFragment.newInstance(
                getString(R.string.base_navigation_drawer_activity_text_4),
                getString(R.string.base_activity_text_5),
                getString(R.string.btn_text_dialog_cancel)));
    }

    protected void showProgressDialog() {
        // Removes any earlier dialog first, so at most one fragment carries the tag.
        dismissProgressDialog();

        ProgressBarDialog dialog = new ProgressBarDialog();
        dialog.show(getSupportFragmentManager(), progressDialogTag);
    }

    protected void dismissProgressDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(progressDialogTag);
        if (fragment != null) {
            ProgressBarDialog progressBarDialog = (ProgressBarDialog) fragment;
            // Allows state loss because this runs from event handlers that can fire after the
            // activity state was saved.
            progressBarDialog.dismissAllowingStateLoss();
        }
    }

    protected void showResponseError(BaseResponse response) {
        String message = getErrorMessage(response);
        showMessage(message);
    }

    protected void showErrorMessage(BaseResponse response) {
        // Shows the server's own error text as it is.
        String message = response.error.error_msg;
        showMessage(message);
    }

    protected String getErrorMessage(BaseResponse response) {
        // Falls back in order: network error, then HTTP error, then the generic unknown-error
        // string.
        if (response.getErrorNoResponse() != null) {
            return getNoResponseMessage(response.getErrorNoResponse());
        }
        return getString(R.string.error_unknown);
    }

    protected String getNoResponseMessage(ErrorNoResponse errorNoResponse) {
        if (errorNoResponse.getNetworkError() != null) {
            return NetworkError.getNetworkError(this, errorNoResponse.getNetworkError());
        }
        if (errorNoResponse.getHttpError() != null) {
            return HttpError.getHttpError(this, errorNoResponse.getHttpError());
        }
        return getString(R.string.error_unknown);
    }

    /**
     * Returns BaseJob.defaultJobId when the map is missing or holds nothing for the request id.
     * The cast relies on putJobId storing only Integer values.
     */
    protected int getJobId(int requestId) {
        return jobIdMap != null ?
                ((Integer) jobIdMap.get(requestId, BaseJob.defaultJobId)) :
                BaseJob.defaultJobId;
    }

    protected void putJobId(int requestId, int jobId) {
        // Before onCreate sets up the map, putJobId and removeJobId do nothing.
        if (jobIdMap != null) {
            jobIdMap.put(requestId, jobId);
        }
    }

    protected void removeJobId(int requestId) {
        if (jobIdMap != null) {
            jobIdMap.remove(requestId);
        }
    }

    /**
     * Builds a fresh style for every message, using the shared five-second configuration.
     */
    protected void showMessage(String message) {
        Style style = new Style.Builder()
                .setConfiguration(croutonConfig)
                .setBackgroundColor(R.color.base_fragment_color)
                .setTextAppearance(R.style.base_fragment_style)
                .setHeightDimensionResId(R.dimen.base_fragment_size)
                .build();
        showCrouton(message, style);
    }

    private void showCrouton(final String message, final Style style) {
        if (flDrawerContentView != null) {
            // Shown 700 ms later. Any crouton already showing or queued is cancelled first, so
            // only the latest message appears.
            flDrawerContentView.postDelayed(() -> {
                Crouton.cancelAllCroutons();
                Crouton.showText(this, message, style,
                        R.id.flDrawerContentView);
            }, 700);
        }
    }

    /**
     * Three outcomes: an active user refreshes the drawer and icon, an inactive user clears
     * notifications and opens the full user info screen, and no user returns to the main screen.
     */
    private void onUserCurrentChanged() {
        if (sessionData.getUser() != null) {
            if (!sessionData.getUser().isNot_active()) {
                navDrawerAdapter.updateUser(sessionData.getUser());
                updateHomeIcon();
            } else {
                ((NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();

                cache.clear();
                Intent intent = new Intent(this, UserInfoActivity.class);
                intent.putExtra("EXTRA_USER_KEY", cache.saveModelObject(sessionData.getUser()));
                intent.putExtra("EXTRA_PARAMS", Sets.newHashSet(UserParams.Flags.Full));
                Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
            }
        } else {
            cache.clear();
            Intent intent = new Intent(this, MainScreenActivity.class);
            Utils.restartWithExtra(intent, this, "EXTRA_AFFINITY");
        }
    }
}
