/*
 * Shows the current user's notifications in a paged list with pull-to-refresh, tapping to open a
 * notification, swiping one away and deleting all of them. Loading, single deletion and deleting
 * all run as background jobs, and their results come back as sticky EventBus responses to the
 * onEventMainThread handlers. Each handler accepts only responses whose job id matches one the
 * fragment recorded, so answers to other screens' jobs are ignored. The list, the rows awaiting a
 * delete answer and the pending delete job ids survive recreation: the lists are kept in
 * localCache and only their cache keys go into the saved bundle. The list may end with a null row,
 * which is the loading footer added while a page is fetched.
 */
package ru.allazo.ui.notification.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SimpleItemAnimator;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.joanzapata.iconify.IconDrawable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.FragmentUtils;
import ru.allazo.Utils;
import ru.allazo.eventbus.ReadUserCurrentNotificationEvent;
import ru.allazo.model.Notification;
import ru.allazo.model.response.BaseResponse;
import ru.allazo.model.response.UserCurrentNotificationDeleteParallelResponse;
import ru.allazo.model.response.UserCurrentNotificationDeleteResponse;
import ru.allazo.model.response.UserCurrentNotificationsDeleteResponse;
import ru.allazo.model.response.UserCurrentNotificationsResponse;
import ru.allazo.network.jobs.DeleteUserCurrentNotificationParallelJob;
import ru.allazo.network.jobs.DeleteUserCurrentNotificationsJob;
import ru.allazo.network.jobs.GetUserCurrentNotificationsJob;
import ru.allazo.network.jobs.PostUserCurrentNotificationsReadJob;
import ru.allazo.network.jobs.PostUserCurrentNotificationsView;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.main_screen.MainScreenActivity;
import ru.allazo.ui.notification.NotificationAdapter;
import ru.allazo.ui.notification.NotificationUtils;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.activities.UserSettingsTypeActivity;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.R;

public class NotificationsFragment extends BaseLoadingListFragment
        implements BaseActionAlertDialogFragment.OnActionAlertListener, NotificationAdapter.OnItemClickListener {

    private final int loadJobIdDefault = 1;
    private final int deleteJobIdDefault = 2;


    /**
     * Bundle keys; the two list keys hold localCache keys rather than the lists themselves.
     */
    private final String keyNotificationList = "LIST_NOTIFICATION_KEY";
    private final String keyParallelDeleteJobIds = "PARALLEL_DELETE_NOTIFICATION_JOB_IDS";
    private final String keyDeletingNotifications = "DELETING_NOTIFICATIONS_KEY";
    private final String keyLoadMoreComplete = "LOAD_MORE_COMPLETE";

    /**
     * Local job slots passed to startJob/getJobId; a response is handled only if its job id equals
     * the one recorded for its slot.
     */
    private final int loadJobId = 1;
    private final int deleteParallelJobId = 2;
    private final int deleteJobId = 3;

    @BindView(R.id.rvwNotifications)
    RecyclerViewEmpty rvwNotifications;

    @BindView(R.id.srlNotifications)
    CustomSwipeToRefreshLayout srlNotifications;

    @BindView(R.id.vwNotificationsEmpty)
    ViewContentInfo vwNotificationsEmpty;

    EndlessRecyclerOnScrollListener scrollListener;
    private NotificationAdapter adapter;

    private List<Notification> notifications;
    /**
     * Under the deleteParallelJobId slot, holds the job ids of single-notification deletes still
     * awaiting an answer.
     */
    private Map<Integer, Map<Integer, Integer>> parallelDeleteJobIds;
    /**
     * Rows removed from the list before the server confirmed the delete, keyed by notification id
     * so a failed delete can put them back.
     */
    private SparseArray<Notification> deletingNotifications;

    /**
     * Set once a page comes back with fewer than 20 items, which stops further load-more requests.
     */
    private boolean loadMoreComplete;

    /**
     * Cache keys under which localCache holds the two lists across recreation.
     */
    private String notificationsState;
    private String deletingNotificationsState;

    public static NotificationsFragment newInstance() {
        NotificationsFragment fragment = new NotificationsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        parallelDeleteJobIds = new HashMap<>();

        // Restores the state written by onSaveInstanceState; the lists are read back from
        // localCache by their stored keys.
        if (null != savedInstanceState) {
            notificationsState = savedInstanceState.getString(keyNotificationList);
            notifications = localCache.loadList(notificationsState);

            // The map is copied into the fresh HashMap, not kept as the deserialized object.
            parallelDeleteJobIds.putAll((Map<Integer, Map<Integer, Integer>>) savedInstanceState.getSerializable(keyParallelDeleteJobIds));

            deletingNotificationsState = savedInstanceState.getString(keyDeletingNotifications);
            deletingNotifications = localCache.loadSparseArray(deletingNotificationsState);

            loadMoreComplete = savedInstanceState.getBoolean(keyLoadMoreComplete, false);
        } else {
            // On a fresh start each empty list is saved once to obtain its cache key, and
            // onSaveInstanceState later overwrites the entry under that same key.
            notifications = new ArrayList<>();
            notificationsState = localCache.saveList(notifications);

            deletingNotifications = new SparseArray<>();
            deletingNotificationsState = localCache.saveSparseArray(deletingNotifications);

            loadMoreComplete = false;

        }


    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.allazo_fragment_notifications, null);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvwNotifications.setLayoutManager(linearLayoutManager);
        // After recreation following a successful first load, re-attaches the empty view, which is
        // otherwise attached only from the first successful load response.
        if (isFirstLoadSuccess()) {
            showEmptyView();
        }
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager, isValidJobId(getJobId(loadJobIdDefault))) {
            @Override
            public void onLoadMore(int current_page) {
                // Once the last page is in, scrolling to the end does nothing.
                if (loadMoreComplete) return;
                // Pages by the id of the last shown notification; with an empty list it sends 0.
                int last = 0;
                if (notifications.size() > 0) {
                    last = notifications.get(notifications.size() - 1).getId();
                }
                // null item shows the loading footer
                notifications.add(null);
                adapter.notifyDataSetChanged();
                loadNotifications(20, last);
            }
        };

        rvwNotifications.addOnScrollListener(scrollListener);
        adapter = new NotificationAdapter(getActivity(), notifications, this);
        rvwNotifications.setAdapter(adapter);
        rvwNotifications.addItemDecoration(new DividerItemDecorator(getActivity()));

        ((SimpleItemAnimator) rvwNotifications.getItemAnimator()).setSupportsChangeAnimations(false);

        srlNotifications.setOnRefreshListener(this);
        progressLayout.setTryAgainClickListener(17, this);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the refresh spinner state for the load slot, so it keeps showing if a load is
        // still running.
        showRefreshingState(srlNotifications, loadJobIdDefault);
        // Registering delivers any sticky response posted while the fragment was stopped, so
        // results of jobs finished in the background are handled here.
        eventBus.register(this);
        showLoading();

    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the current lists into localCache under their keys; only the keys go into the
        // bundle.
        localCache.putList(notificationsState, notifications);
        outState.putString(keyNotificationList, notificationsState);

        localCache.putSparseArray(deletingNotificationsState, deletingNotifications);
        outState.putString(keyDeletingNotifications, deletingNotificationsState);

        outState.putSerializable(keyParallelDeleteJobIds, (Serializable) parallelDeleteJobIds);
        outState.putBoolean(keyLoadMoreComplete, loadMoreComplete);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 7000 is the request code used when opening a notification; on return the list is
        // reloaded from the top with room for every row already shown plus one page, e.g. 40 rows
        // shown gives a request for 60.
        if (requestCode == 7000) {
            loadNotifications(notifications.size() + 20, null);
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.notification_list);
    }

    /**
     * A null from asks for the first page; a non-null from is the id of the last shown
     * notification.
     */
    private void loadNotifications(Integer count, Integer from) {
        startJob(loadJobId, new GetUserCurrentNotificationsJob(count, from));
    }

    @Override
    protected void loadData() {
        loadNotifications(20, null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserCurrentNotificationsResponse response) {
        // Ignores responses to load jobs this fragment did not start or no longer tracks.
        if (getJobId(loadJobId) == response.getJobId()) {
            handleResponseRefresh(response, srlNotifications, loadJobId);
            // Drops the loading footer added by onLoadMore before new items are appended.
            if (!notifications.isEmpty() && notifications.get(notifications.size() - 1) == null) {
                notifications.remove(notifications.size() - 1);
                adapter.notifyDataSetChanged();
            }
            if (response.hasResponseData()) {
                runOnFirstLoadSuccess(() -> showEmptyView());
                // A response without offset is a fresh first page: it replaces the list and queues
                // a job telling the server the notifications were viewed.
                if (!response.result.withOffset) {
                    notifications.clear();
                    jobManager.addJobInBackground(new PostUserCurrentNotificationsView());
                }
                notifications.addAll(response.result.items);
                // Fewer than a full page means the end: e.g. 13 items sets the flag and stops
                // paging, while exactly 20 keeps it open for another request.
                loadMoreComplete = response.result.items.size() < 20;
                adapter.notifyDataSetChanged();
            }

            // Lets the scroll listener fire the next load-more.
            scrollListener.setLoading(false);
        }
    }

    private void showEmptyView() {
        vwNotificationsEmpty.setGravity(Gravity.CENTER);
        // The button in the empty view clears the whole localCache, including this fragment's list
        // entries, and restarts the app at the main screen.
        rvwNotifications.setEmptyView(vwNotificationsEmpty, "{icon-empty-notification @dimen/xXXlarge_icon_size}", getString(R.string.notifications_empty_list_message), getString(R.string.notifications_empty_list_button_text), v -> {
            localCache.clear();
            Utils.restartWithExtra(new Intent(getActivity(), MainScreenActivity.class), getActivity(), "EXTRA_AFFINITY");
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(ReadUserCurrentNotificationEvent event) {
        // Removed at once so the same read event isn't delivered again the next time the fragment
        // registers.
        eventBus.removeStickyEvent(event);
        // Null rows (the footer) are skipped; only the first matching id is marked read.
        for (Notification n : notifications) {
            if (n != null && n.getId() == event.getNotificationId()) {
                n.setRead(true);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onPositive() {
        // Runs when the delete-all confirmation shown from the trash menu item is accepted.
        startJobWithProgress(deleteJobId, new DeleteUserCurrentNotificationsJob());
    }

    @Override
    public void onNegative() {

    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onItemClick(int position) {
        // Positions outside the list are ignored.
        if (position >= 0 && position < notifications.size()) {
            Notification notification = notifications.get(position);
            Intent intent = NotificationUtils.createIntent(getActivity(), notification, localCache);
            if (intent != null) {
                // Only opens something when NotificationUtils builds an intent; the read mark is
                // sent only then and only for unread items.
                startActivityForResult(intent, 7000);
                if (!notification.isRead()) jobManager.addJobInBackground(new PostUserCurrentNotificationsReadJob(notification.getId(), true));
            }
        }
    }

    @Override
    public void onItemDelete(int notificationId) {


        // Removes the row at once, before the server answers; the row is remembered in
        // deletingNotifications and its job id in parallelDeleteJobIds so the response handler can
        // match it and restore the row on failure.
        for (int i = 0; i < notifications.size(); i++) {
            Notification notification = notifications.get(i);
            if (notification != null) {
                if (notification.getId() == notificationId) {
                    deletingNotifications.put(notification.getId(), notification);
                    DeleteUserCurrentNotificationParallelJob job = new DeleteUserCurrentNotificationParallelJob(notificationId);
                    FragmentUtils.addMapping(parallelDeleteJobIds, deleteParallelJobId, job.getJobId());
                    jobManager.addJobInBackground(job);
                    notifications.remove(i);
                    adapter.notifyItemRemoved(i);
                    // Rebinds the rows after the removed one, whose positions shifted by one.
                    adapter.notifyItemRangeChanged(i, notifications.size() - i);
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserCurrentNotificationDeleteParallelResponse response) {
        // Removed at once so the batch isn't replayed on the next registration.
        eventBus.removeStickyEvent(response);
        SparseArray<BaseResponse> responses = response.responses;
        for (int i = 0; i < responses.size(); i++) {
            // Every entry in the batch is cast to a single-delete response, so the batch must hold
            // only that type.
            UserCurrentNotificationDeleteResponse deleteResponse = (UserCurrentNotificationDeleteResponse) responses.valueAt(i);
            // Only job ids recorded by onItemDelete are handled, and each is unmapped once so it
            // is processed a single time.
            if (FragmentUtils.contains(parallelDeleteJobIds, deleteParallelJobId, deleteResponse.getJobId())) {
                FragmentUtils.removeMapping(parallelDeleteJobIds, deleteParallelJobId, deleteResponse.getJobId());
                Notification notification = deletingNotifications.get(deleteResponse.getNotificationId());
                // A notification no longer in deletingNotifications has already been settled, so
                // its response is skipped.
                if (notification != null) {
                    deletingNotifications.remove(notification.getId());
                    handleResponseResult(deleteResponse);
                    // deletion failed: put the notification back into the list
                    if (!deleteResponse.hasResponseData()) {
                        // After 500 ms the row goes back at the spot that keeps ids descending,
                        // e.g. ids [9, 3] and a failed delete of 7 put it at position 1.
                        rvwNotifications.postDelayed(()-> {
                                    int insertPosition = findInsertPosition(notification.getId());
                                    notifications.add(insertPosition, notification);
                                    adapter.notifyItemInserted(insertPosition);
                                    adapter.notifyItemRangeChanged(insertPosition, notifications.size() - insertPosition);
                                    // If the restored row is at the top and the list is already
                                    // scrolled to the top, scrolls so it comes into view.
                                    if (insertPosition == 0
                                            && ((LinearLayoutManager)rvwNotifications.getLayoutManager()).findFirstVisibleItemPosition() == 0){
                                        rvwNotifications.smoothScrollToPosition(0);
                                    }
                                }
                                , 500);
                    }
                }
            }
        }
    }

    // the list is ordered by descending id
    private int findInsertPosition(int id) {
        // Returns the first row with a smaller id, or the loading footer; e.g. ids [9, 7, 3] and id 5 give 2. An equal id
        // is placed after it, and an id smaller than all is appended.
        for (int i = 0; i < notifications.size(); i++) {
            // The null check also keeps getId from being called on the footer row.
            if (notifications.get(i) == null || id > notifications.get(i).getId()) {
                return i;
            }
        }
        return notifications.size();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UserCurrentNotificationsDeleteResponse response) {
        // Handles only the delete-all job this fragment started; on success the list is emptied
        // locally.
        if (getJobId(deleteJobId) == response.getJobId()) {
            handleResponseWithProgress(response, deleteJobId);
            if (response.hasResponseData()) {
                notifications.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Clears first so that preparing the menu again doesn't add the items twice.
        menu.clear();
        // IconDrawable needs the activity as context, so no items are added while detached.
        if (getActivity() != null) {

            // Item ids 2 (settings) and 1 (delete all) are the cases matched in
            // onOptionsItemSelected.
            SubMenu settings = menu.addSubMenu(0, 2, 0, R.string.user_settings_notification_activity_menu_item_settings);
            settings.setIcon(
                    new IconDrawable(getActivity(), AllaZoIcons.icon_settings)
                            .colorRes(R.color.iconActionbar)
                            .sizeRes(R.dimen.icon_size_actionbar));
            settings.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

            SubMenu delete = menu.addSubMenu(0, 1, 0, R.string.common_btn_delete);
            delete.setIcon(
                    new IconDrawable(getActivity(), AllaZoIcons.icon_trash)
                            .colorRes(R.color.iconActionbar)
                            .sizeRes(R.dimen.icon_size_actionbar));
            delete.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 2:
                analyticsTracker.trackEvent("Список уведомлений", "клик на Шестеренку");
                Intent intent = new Intent(getActivity(), UserSettingsTypeActivity.class);
                // Opens the settings screen on its notification section.
                intent.putExtra("EXTRA_TYPE", UserParams.SettingType.Notify);
                startActivity(intent);
                return true;

            case 1:
                analyticsTracker.trackEvent("Список уведомлений", "клик на Корзину");
                // Asks for confirmation; accepting it calls onPositive, which starts the
                // delete-all job.
                showConfirmDialog("ALERT_DIALOG_DELETE",
                        getString(R.string.notification_delete_all_message),
                        getString(R.string.notification_delete),
                        getString(R.string.common_btn_remove));
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected int getMenuResId() {
        // No menu resource: the items are added in onPrepareOptionsMenu.
        return 0;
    }

}
