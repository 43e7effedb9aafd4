/*
 * Hosts the main screen and sends notification or link launches on to a detail screen. On first
 * creation it installs MainScreenFragment. The integer extra EXTRA_REQUEST_CODE picks a branch.
 * Most branches highlight a drawer item, store a model holding only the source id in the shared
 * cache, and hand the returned key to the next activity. The other branches pass plain extras or
 * open a URL. Every branch except chat and the default may first queue a notification-read job
 * through onUserCurrentChanged.
 */
package ru.allazo.ui.main_screen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Window;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.facebook.common.internal.Sets;

import java.util.HashSet;

import ru.allazo.Utils;
import ru.allazo.model.Chat;
import ru.allazo.model.Game;
import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.Place;
import ru.allazo.model.User;
import ru.allazo.network.jobs.PostUserCurrentNotificationsReadJob;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.activities.ChatsActivity;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;
import ru.allazo.ui.complaint.activities.ComplaintInfoActivity;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.group.activities.GroupExpenseInfoActivity;
import ru.allazo.ui.group.activities.GroupInfoActivity;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithToolbarActivity;
import ru.allazo.ui.navigation_drawer.NavigationDrawerItem;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.CustomLinkMovementMethod;
import ru.allazo.uikit.R;

public class MainScreenActivity extends BaseNavigationDrawerWithToolbarActivity {

    @BindView(R.id.llRootContent)
    LinearLayout llRootContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Requested before super.onCreate, because window features must be set before content is
        // added to the window.
        supportRequestWindowFeature(Window.FEATURE_ACTION_MODE_OVERLAY);
        super.onCreate(savedInstanceState);

        // The status bar colour and outline provider calls used below need API 21, so this whole
        // styling block is skipped on older devices.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) llRootContent.getLayoutParams();
            // Clearing the CoordinatorLayout behavior detaches the content from any scrolling
            // behavior it would otherwise follow.
            lp.setBehavior(null);
            // Looks up the platform's status bar height dimension. An id of 0 means it was not
            // found, and the margin is then left unchanged.
            int resourceId = getResources().getIdentifier("status_bar_height", "dimen",
                    "android");
            if (resourceId > 0) {
                int height = getResources().getDimensionPixelSize(resourceId);
                // A negative top margin pulls the content up under the status bar. Example: a
                // height of 63 px gives a top margin of -63.
                lp.setMargins(0, -height, 0, 0);
            }
            // One colour is applied to the toolbar, the app bar and the status bar so they read as
            // one band. The null outline provider removes the app bar's elevation shadow.
            int statusBarColor = ContextCompat.getColor(this, R.color.color_primary_dark);
            getToolbar().setBackgroundColor(statusBarColor);
            appBarLayout.setBackgroundColor(statusBarColor);
            appBarLayout.setOutlineProvider(null);

            getWindow().setStatusBarColor(statusBarColor);
        }

        // Only on first creation. After recreation the fragment manager restores the existing
        // fragment, so replacing here again would create a second instance.
        if (savedInstanceState == null) {

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.container, new MainScreenFragment())
                    .commit();

            // The drawer selection and the cache reset happen only when Utils.isNotTaskRoot
            // reports false.
            if (!Utils.isNotTaskRoot(this)) {
                navDrawerAdapter.selectItemByType(NavigationDrawerItem.ItemType.TYPE_MAIN);
                cache.clear();
            }
        }

        // A missing extra gives -1, which falls to the default branch.
        int requestId = getIntent().getIntExtra("EXTRA_REQUEST_CODE", -1);
        switch (requestId) {
            // game
            case 10001: {

                onUserCurrentChanged();

                // finish does not stop onCreate, so the rest of the branch still runs and starts
                // the target activity.
                if (Utils.isNotTaskRoot(this)) {
                    finish();
                }

                navDrawerAdapter.selectItemByType(NavigationDrawerItem.ItemType.TYPE_MY_EVENTS);

                // A missing source id gives -1, and a Game with that id is still cached and
                // opened.
                int gameId = getIntent().getIntExtra("EXTRA_SOURCE_ID", -1);
                Game game = new Game();
                game.setId(gameId);
                // The detail activity receives only the cache key, never the object itself.
                String gameKey = cache.saveModelObject(game);
                String notificationType = getIntent().getStringExtra("EXTRA_NOTIFICATION_TYPE");
                // Null when the extra is absent. It is handed to GameUtils.addNotificationParams
                // before being put on the intent.
                HashSet params = (HashSet) getIntent().getSerializableExtra("EXTRA_PARAMS");
                Intent intentGame = new Intent(this, GameInfoActivity.class);
                intentGame.putExtra("EXTRA_GAME_KEY", gameKey);
                GameUtils.addNotificationParams(notificationType, params);
                intentGame.putExtra("EXTRA_PARAMS", params);
                startActivity(intentGame);
                break;
            }

            // group
            case 10002: {

                // Game, group, complaint, user and place notifications queue a read job. Chat
                // notifications do not.
                onUserCurrentChanged();

                if (Utils.isNotTaskRoot(this)) {
                    finish();
                }

                navDrawerAdapter.selectItemByType(NavigationDrawerItem.ItemType.TYPE_MY_GROUPS);

                Group group = new Group(getIntent().getIntExtra("EXTRA_SOURCE_ID", -1));
                String groupKey = cache.saveModelObject(group);
                // -1 is the sentinel that chooses the group screen over the expense screen.
                int expenseId = getIntent().getIntExtra("EXTRA_GROUP_EXPENSE_ID", -1);
                if (expenseId != -1) {

                    GroupExpense groupExpense = new GroupExpense();
                    groupExpense.setId(expenseId);
                    String expenseKey = cache.saveModelObject(groupExpense);
                    Intent intentExpense = new Intent(this, GroupExpenseInfoActivity.class);
                    intentExpense.putExtra("EXTRA_GROUP_KEY", groupKey);
                    intentExpense.putExtra("EXTRA_GROUP_EXPENSE_KEY", expenseKey);
                    // The expense screen always gets an empty set; any incoming EXTRA_PARAMS is
                    // not forwarded here.
                    intentExpense.putExtra("EXTRA_PARAMS", Sets.newHashSet());
                    startActivity(intentExpense);
                    // Each inner branch breaks on its own, so neither falls through into the chat
                    // case.
                    break;
                } else {

                    Intent intentGame = new Intent(this, GroupInfoActivity.class);
                    intentGame.putExtra("EXTRA_GROUP_KEY", groupKey);
                    intentGame.putExtra("EXTRA_PARAMS", (HashSet) getIntent().getSerializableExtra("EXTRA_PARAMS"));
                    startActivity(intentGame);
                    break;

                }
            }


            case 10003: {

                if (Utils.isNotTaskRoot(this)) {
                    finish();
                }

                navDrawerAdapter.selectItemByType(NavigationDrawerItem.ItemType.TYPE_MY_MESSAGES);

                int chatId = getIntent().getIntExtra("EXTRA_SOURCE_ID", -1);

                Chat chat = new Chat();
                chat.setId(chatId);
                String chatKey = cache.saveModelObject(chat);
                // This case expects a ChatMessagesFragment.Param under EXTRA_PARAMS rather than
                // the HashSet other cases use. A missing extra passes through as null.
                ChatMessagesFragment.Param param = (ChatMessagesFragment.Param)getIntent().getSerializableExtra("EXTRA_PARAMS");
                Intent intentActivity = new Intent(this, ChatMessagesActivity.class);
                intentActivity.putExtra("EXTRA_CHAT_KEY", chatKey);
                intentActivity.putExtra("EXTRA_PARAMS", param);
                startActivity(intentActivity);
                break;

            }

            // Opens the chat list. No source id is read and nothing is cached.
            case 10004: {

                if (Utils.isNotTaskRoot(this)) {
                    finish();
                }

                navDrawerAdapter.selectItemByType(NavigationDrawerItem.ItemType.TYPE_MY_MESSAGES);

                Intent intentActivity = new Intent(this, ChatsActivity.class);
                startActivity(intentActivity);
                break;

            }


            case 10005: {

                onUserCurrentChanged();

                if (Utils.isNotTaskRoot(this)) {
                    finish();
                }

                navDrawerAdapter.selectItemByType(NavigationDrawerItem.ItemType.TYPE_MY_NOTIFICATIONS);

                int sourceId = getIntent().getIntExtra("EXTRA_SOURCE_ID", -1);
                String sourceName = getIntent().getStringExtra("EXTRA_SOURCE_NAME");
                String type = getIntent().getStringExtra("EXTRA_NOTIFICATION_TYPE");
                // Unlike the other branches, the complaint screen gets the raw id, name and type
                // as extras instead of a cache key.
                Intent intentActivity = new Intent(this, ComplaintInfoActivity.class);
                intentActivity.putExtra("EXTRA_TYPE", type);
                intentActivity.putExtra("EXTRA_ID", sourceId);
                intentActivity.putExtra("EXTRA_NAME", sourceName);
                startActivity(intentActivity);
                break;
            }

            case 10006: {

                onUserCurrentChanged();

                if (Utils.isNotTaskRoot(this)) {
                    finish();
                }

                navDrawerAdapter.selectItemByType(NavigationDrawerItem.ItemType.TYPE_MEMBERS);

                int userId = getIntent().getIntExtra("EXTRA_SOURCE_ID", -1);
                // Missing extras give a user id of -1, which is still cached and opened.
                User user = new User(userId);
                Intent intentUserInfo = new Intent(this, UserInfoActivity.class);
                intentUserInfo.putExtra("EXTRA_USER_KEY", cache.saveModelObject(user));
                startActivity(intentUserInfo);
                break;
            }

            case 10007: {

                onUserCurrentChanged();

                if (Utils.isNotTaskRoot(this)) {
                    finish();
                }

                navDrawerAdapter.selectItemByType(NavigationDrawerItem.ItemType.TYPE_PLAYGROUNDS);

                int placeId = getIntent().getIntExtra("EXTRA_SOURCE_ID", -1);
                Place place = new Place();
                place.setId(placeId);

                Intent intentPlace = new Intent(this, PlaceInfoActivity.class);
                intentPlace.putExtra("EXTRA_PLACE_KEY", cache.saveModelObject(place));
                // The incoming params are forwarded as-is, with no cast, so any Serializable type
                // passes through.
                intentPlace.putExtra("EXTRA_PARAMS", getIntent().getSerializableExtra("EXTRA_PARAMS"));
                startActivity(intentPlace);
                break;

            }

            default: {
                // Covers code -1 and any unknown code. Nothing happens unless the intent carries a
                // non-empty data URL.
                String url = getIntent().getDataString();
                if (!TextUtils.isEmpty(url)) {
                    if (Utils.isNotTaskRoot(this)) {
                        finish();
                    }
                    // The link is opened with the activity's cache, and finish may already have
                    // been requested above.
                    CustomLinkMovementMethod.open(this, url, cache);
                }
                break;
            }
        }
    }

    private void onUserCurrentChanged() {
        // Defaults to 0, and any value of 0 or below queues no job. The job is added in the
        // background so onCreate does not wait for it.
        int notificationId = getIntent().getIntExtra("EXTRA_NOTIFICATION_ID", 0);
        if (notificationId > 0) {
            jobManager.addJobInBackground(new PostUserCurrentNotificationsReadJob(notificationId, false));
        }
    }

    @Override
    protected String getAnalyticsScreenName() {
        // Fixed name returned as this screen's analytics name.
        return "Главная страница";
    }
}
