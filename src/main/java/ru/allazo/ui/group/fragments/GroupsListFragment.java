/*
 * A fragment that shows a paged list of groups, with server-supplied additions mixed in, in a mode
 * chosen by the params set (the Group, MyGroup and UserGroup types and the Search flag).
 * loadGroups queues a GetGroupsJob or GetUserGroupsJob under listJobId. The matching
 * GroupsResponse arrives on the event bus, and onEventMainThread merges it into items and
 * activities, then refreshes the adapter, header and empty view. The endless scroll listener
 * derives the next server offset from items.size(), additionCount and showCreateItem, so those
 * three must stay consistent. State and screen-to-screen data pass through localCache keys, and
 * results from the filter, group info and create screens trigger reloads.
 */
package ru.allazo.ui.group.fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;
import com.joanzapata.iconify.IconDrawable;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.model.Addition;
import ru.allazo.model.BaseModelObject;
import ru.allazo.model.Group;
import ru.allazo.model.response.GroupsResponse;
import ru.allazo.network.jobs.GetGroupsJob;
import ru.allazo.network.jobs.GetUserGroupsJob;
import ru.allazo.network.jobs.live.addition.PostReadAdditionJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.addition.AdditionUtils;
import ru.allazo.ui.addition.OnAdditionClickListener;
import ru.allazo.ui.decorators.DividerShadowItemDecorator;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupsFilter;
import ru.allazo.ui.group.GroupsFilterUtils;
import ru.allazo.ui.group.activities.GroupInfoActivity;
import ru.allazo.ui.group.activities.GroupsCreateActivity;
import ru.allazo.ui.group.activities.GroupsFilterActivity;
import ru.allazo.ui.group.activities.GroupsListActivity;
import ru.allazo.ui.group.activities.GroupsSearchActivity;
import ru.allazo.ui.group.adapter.GroupAdapter;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.MyToast;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

/**
 * Unchecked casts are suppressed because the params argument comes back from the Bundle as a raw
 * Serializable. The class is its own listener for the adapter's create row, addition actions and
 * group clicks.
 */
@SuppressWarnings("unchecked")
public class GroupsListFragment extends
        BaseLoadingListFragment implements
        EndlessRecyclerAdapter.OnCreateClickListener, OnAdditionClickListener,
        GroupAdapter.OnItemClickListener
{
    /**
     * Bundle keys for onSaveInstanceState. The bundle stores localCache keys and a flag under
     * them, never the list data itself.
     */
    private final String listStateKey = "LIST_GROUP_KEY";
    private final String activitiesStateKey = "ACTIVITIES_KEY";
    private final String showCreateItemKey = "IS_SHOW_CREATE_ITEM";

    /**
     * listJobId names the list job slot for startJob and getJobId. The menu ids stay final with
     * constant initializers because onOptionsItemSelected uses them as switch case labels.
     */
    private final int listJobId = 1;
    private final int menuSearchId = 2;
    private final int menuFilterId = 1;

    /**
     * Mode set from the arguments. Almost every branch in this class tests it for a GroupParams
     * type or the Search flag.
     */
    private HashSet<Enum> params;
    /**
     * Shared with the adapter by reference. It mixes Group rows, Addition rows inserted at server
     * positions, a trailing null while a page loads, and a trailing Group(0) create row.
     */
    private List<BaseModelObject> items;
    /**
     * localCache key under which items is stored. It is created once and reused by every
     * onSaveInstanceState call.
     */
    private String serializedItems;
    /**
     * Activities keyed by their id, filled from each response and shared with the adapter.
     */
    private SparseArray<Activity> activities;
    private String serializedActivities;
    private GroupsFilter filter;
    private String filterKey;
    /**
     * True when the last item is the Group(0) create row. onLoadMore counts it when converting
     * list size to a server offset.
     */
    private boolean showCreateItem;
    private GroupAdapter adapter;
    private EndlessRecyclerOnScrollListener scrollListener;

    @BindView(R.id.asvGroups)
    ActionStripeView asvGroups;
    @BindView(R.id.vwGroupsEmpty)
    ViewContentInfo vwGroupsEmpty;
    @BindView(R.id.rvwGroups)
    RecyclerViewEmpty rvwGroups;
    @BindView(R.id.srlGroups)
    CustomSwipeToRefreshLayout srlGroups;
    @BindView(R.id.fabGroups)
    FloatingActionButton fabGroups;
    @BindView(R.id.vwGroupsHeaderShadow)
    View vwGroupsHeaderShadow;


    /**
     * Only the filter's localCache key travels in the arguments, not the filter itself; onCreate
     * looks the filter up by that key.
     */
    public static GroupsListFragment newInstance(@NonNull HashSet<Enum> params,
                                                 @NonNull String filterKey) {

        GroupsListFragment instance = new GroupsListFragment();
        Bundle args = new Bundle();

        // These extra names must match the ones onCreate reads back.
        args.putSerializable("EXTRA_PARAMS", params);
        args.putString("EXTRA_GROUP_FILTER_KEY", filterKey);
        instance.setArguments(args);

        return instance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The set is expected to be a HashSet of enum values, as newInstance stores it.
        params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");
        filterKey = getArguments().getString("EXTRA_GROUP_FILTER_KEY");
        filter = (GroupsFilter) localCache.loadLocalObject(filterKey);
        if (getArguments().containsKey("EXTRA_GROUP_FILTER_KEY")) {
            filterKey = getArguments().getString("EXTRA_GROUP_FILTER_KEY");
            filter = (GroupsFilter) localCache.loadLocalObject(filterKey);
        }
        if (savedInstanceState != null) {

            // The bundle holds only localCache keys. The list and the activities are restored from
            // the cache under the keys saved in onSaveInstanceState.
            serializedItems = savedInstanceState.getString(listStateKey);
            items = localCache.loadList(serializedItems);

            serializedActivities = savedInstanceState.getString(activitiesStateKey);
            activities = localCache.loadSparseArray(serializedActivities);

            // Restores whether the create row was present, so paging arithmetic stays correct with
            // the restored list.
            showCreateItem = savedInstanceState.getBoolean(showCreateItemKey);

        } else {

            // On first creation the empty containers are registered in localCache at once, so
            // onSaveInstanceState always has keys to update.
            items = new ArrayList<>();
            serializedItems = localCache.saveList(items);

            activities = new SparseArray<>();
            serializedActivities = localCache.saveSparseArray(activities);

            // searchExpanded is set only on first creation, from the Search flag.
            searchExpanded = params.contains(GroupParams.Flags.Search);
        }


    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Writes the current list, activities and filter back into localCache under the same keys,
        // then puts those keys in the bundle. onCreate can then reload the latest contents.
        super.onSaveInstanceState(outState);

        if (getArguments().containsKey("EXTRA_GROUP_FILTER_KEY")) {
            // Re-stores the filter under its key so a filter changed on the filter screen survives
            // recreation.
            localCache.putLocalObject(filterKey, filter);
        }

        localCache.putList(serializedItems, items);
        outState.putString(listStateKey, serializedItems);

        localCache.putSparseArray(serializedActivities, activities);
        outState.putString(activitiesStateKey, serializedActivities);

        localCache.putLocalObject(filterKey, filter);

        outState.putBoolean(showCreateItemKey, showCreateItem);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_group_list, null);
        // Binds the annotated view fields. Every later view access depends on this having run.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvwGroups.setLayoutManager(layoutManager);
        // If a load already succeeded, for example before recreation, the empty view is set up
        // now. Otherwise onEventMainThread does it through runOnFirstLoadSuccess.
        if (isFirstLoadSuccess()) {
            updateEmptyView();
        }
        // The second argument is the isValidJobId result for the current list job id, handed to
        // the listener at construction.
        scrollListener = new EndlessRecyclerOnScrollListener(layoutManager, isValidJobId(getJobId(listJobId))) {

            @Override
            public void onLoadMore(int currentPage) {

                // The size includes inserted additions and the create row. Both are subtracted
                // again before the offset is computed.
                int itemsLoadedWithoutShowCreate = items.size();
                int showCreate = showCreateItem ? 1 : 0;
                // Every item is loaded when the list holds all server groups plus every inserted
                // addition plus the create row. For example, totalObjectCount 45, additionCount 2 and a
                // create row stop paging at 48 items.
                if (itemsLoadedWithoutShowCreate == totalObjectCount + additionCount + showCreate) {
                    return;
                }

                // A null entry acts as the loading footer row. onEventMainThread removes it when
                // the response for this page arrives.
                items.add(null);
                adapter.notifyDataSetChanged();

                Integer limit = 20;
                // The offset counts server groups only. For example, 42 items with additionCount 2
                // and no create row request groups from offset 40, with limit 20.
                Integer offset = itemsLoadedWithoutShowCreate - additionCount - showCreate;
                loadGroups(limit, offset);
            }
        };
        rvwGroups.addOnScrollListener(scrollListener);

        // The adapter gets the same items and activities instances, so the in-place changes
        // followed by notifyDataSetChanged are what it renders. The boolean tells it whether the
        // list is in UserGroup mode.
        adapter = new GroupAdapter(getActivity(), items, this, this, activities, params.contains(GroupParams.Type.UserGroup), this);
        rvwGroups.setAdapter(adapter);
        rvwGroups.addItemDecoration(new DividerShadowItemDecorator(getActivity()));
        rvwGroups.updateEmptyView();
        srlGroups.setOnRefreshListener(this);
        fabGroups.setImageDrawable(new IconDrawable(getActivity(), AllaZoIcons.icon_plus).color(Color.WHITE).sizeRes(R.dimen.large_icon_size));
        // The add button is hidden for another user's groups and in search mode, and shown
        // otherwise.
        if (params.contains(GroupParams.Type.UserGroup) || params.contains(GroupParams.Flags.Search)) {
            fabGroups.hide();
        } else {
            fabGroups.show();
        }
        // The try-again button is centred horizontally in search mode and fully centred elsewhere.
        progressLayout.setTryAgainClickListener(params.contains(GroupParams.Flags.Search) ? Gravity.CENTER_HORIZONTAL
                : Gravity.CENTER, this);

        updateHeader();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restores the refresh indicator for a list job that may still be running.
        showRefreshingState(srlGroups, listJobId);
        // The subscriber is sticky, so on registration EventBus delivers the latest
        // GroupsResponse. A result that arrived while the fragment was stopped is therefore still
        // handled.
        eventBus.register(this);

        if (!params.contains(GroupParams.Flags.Search)) {
            // Search mode skips the loading state here.
            showLoading();
        }


    }

    @Override
    public void onStop() {
        // Paired with the register in onStart, so responses are only handled while the fragment is
        // started.
        eventBus.unregister(this);
        super.onStop();
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Search mode keeps the menu resource from getMenuResId. Other modes rebuild the search
        // and filter items on every prepare, so the filter icon follows the current filter.
        if (!params.contains(GroupParams.Flags.Search)) {
            menu.clear();

            if (getActivity() != null) {
                menu.add(Menu.NONE, menuSearchId, 1, R.string.menu_search)
                        .setIcon(new IconDrawable(getActivity(), AllaZoIcons.icon_loupe).colorRes(R.color.colorPrimaryInverse).sizeRes(R.dimen.large_icon_size));
                menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
                // A filled background marks an active filter. Which check counts depends on the
                // mode: hasAnyFilter for MyGroup, hasCoreFilter for Group, hasLightFilter for
                // UserGroup. The cast requires both drawables to be bitmaps.
                BitmapDrawable bitmapDrawable = (BitmapDrawable) ContextCompat.getDrawable(getActivity(),
                        params.contains(GroupParams.Type.MyGroup) && GroupsFilterUtils.hasAnyFilter(filter)
                                || params.contains(GroupParams.Type.Group) && GroupsFilterUtils.hasCoreFilter(filter)
                                || params.contains(GroupParams.Type.UserGroup) && GroupsFilterUtils.hasLightFilter(filter)
                                ? R.drawable.bg_action_filled : R.drawable.bg_action);
                Bitmap bitmap = bitmapDrawable.getBitmap();
                // The bitmap is scaled to large_icon_size on both sides to match the search icon
                // built from IconDrawable.
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap,
                        getResources().getDimensionPixelOffset(R.dimen.large_icon_size),
                        getResources().getDimensionPixelOffset(R.dimen.large_icon_size), true);
                BitmapDrawable iconFilter = new BitmapDrawable(getResources(), scaledBitmap);
                // Order 2 places the filter item after the search item, which has order 1.
                menu.add(Menu.NONE, menuFilterId, 2, R.string.menu_filter).setIcon(iconFilter);
                menu.getItem(menu.size() - 1).setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
            }
        }

        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Each branch sends a mode-specific analytics event, then opens the search or filter
        // screen.
        switch (item.getItemId()) {
            case menuSearchId:
                if (params.contains(GroupParams.Type.Group)) {
                    analyticsTracker.trackEvent("\u0412\u0441\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u041b\u0443\u043f\u0430");
                    analyticsTracker.trackEvent("\u041f\u043e\u0438\u0441\u043a",
                            "\u0412\u0441\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
                } else if (params.contains(GroupParams.Type.MyGroup)) {
                    analyticsTracker.trackEvent("\u041c\u043e\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u041b\u0443\u043f\u0430");
                    analyticsTracker.trackEvent("\u041f\u043e\u0438\u0441\u043a",
                            "\u041c\u043e\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
                } else if (params.contains(GroupParams.Type.UserGroup)) {
                    analyticsTracker.trackEvent("\u041c\u043e\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u041f\u043e\u0438\u0441\u043a");
                }
                // Search starts from an empty filter. In UserGroup mode it copies the user id and
                // name, so the search stays limited to that user's groups.
                GroupsFilter newFilter = new GroupsFilter();
                if (params.contains(GroupParams.Type.UserGroup)) {
                    newFilter.setUserId(filter.getUserId());
                    newFilter.setUserName(filter.getUserName());
                }
                // A copy gets the Search flag, so this fragment's own params stay unchanged.
                HashSet<Enum> newParams = new HashSet<>(params);
                newParams.add(GroupParams.Flags.Search);
                Intent i = new Intent(getActivity(), GroupsSearchActivity.class);
                i.putExtra("EXTRA_PARAMS", newParams);
                // The new filter is handed over as a localCache key, matching how onCreate reads
                // EXTRA_GROUP_FILTER_KEY.
                i.putExtra("EXTRA_GROUP_FILTER_KEY", localCache.saveLocalObject(newFilter));
                startActivity(i);
                return true;
            case menuFilterId:
                if (params.contains(GroupParams.Type.Group)) {
                    analyticsTracker.trackEvent("\u0412\u0441\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u0424\u0438\u043b\u044c\u0442\u0440");
                } else if (params.contains(GroupParams.Type.MyGroup)) {
                    analyticsTracker.trackEvent("\u041c\u043e\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u0424\u0438\u043b\u044c\u0442\u0440");
                } else if (params.contains(GroupParams.Type.UserGroup)) {
                    analyticsTracker.trackEvent("\u041c\u043e\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                            "\u043a\u043b\u0438\u043a \u043d\u0430 \u0424\u0438\u043b\u044c\u0442\u0440");
                }
                openFilter();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the launchers: 3010 from openFilter, 3006 from onGroupClick, 3001
        // from openCreateGroup.
        switch (requestCode) {
            case 3010:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // The filter screen returns a localCache key, not the filter.
                    String key = data.getStringExtra("EXTRA_GROUPS_FILTER_KEY");
                    filter = (GroupsFilter) localCache.loadLocalObject(key);
                    // Copies the new filter into userSession when this fragment had no filter key
                    // argument.
                    saveFilter();
                    // Rebuilds the menu so the filter icon switches between filled and plain.
                    getActivity().invalidateOptionsMenu();

                    // Both counts are set to -1 until the reload's response arrives, and
                    // updateHeader shows that value meanwhile.
                    totalObjectCount = -1;
                    additionCount = -1;
                    updateHeader();
                    loadGroups(20, null);

                    // Shows the full progress layout while the filtered list reloads from the
                    // start.
                    progressShown = true;
                    progressLayout.showProgress(true);

                }
                break;
            case 3006:
                if (resultCode == android.app.Activity.RESULT_OK) {

                    // Reloads from the start with a limit one page larger than the current list.
                    // For example, 40 items request 60, so the restored list covers at least what
                    // was visible.
                    Integer limit = items.size() + 20;

                    loadGroups(limit, null);
                }
                break;
            case 3001:
                if (resultCode == android.app.Activity.RESULT_OK) {

                    // Same reload after a group was created: the current size plus one page, from
                    // the start.
                    Integer limit = items.size() + 20;

                    loadGroups(limit, null);
                }
                break;
        }
    }

    @Override
    public String getTitle() {
        if (params.contains(GroupParams.Flags.Search)) {
            // Search mode returns a single space rather than null.
            return " ";
        } else if (params.contains(GroupParams.Type.MyGroup)) {
            return getString(R.string.screen_my_teams);
        } else if (params.contains(GroupParams.Type.Group)) {
            return getString(R.string.screen_teams);
        } else if (params.contains(GroupParams.Type.UserGroup)) {
            return getString(R.string.screen_my_group);
        }

        // Null when params holds none of the three types.
        return null;
    }

    @Override
    public String getSubtitle() {
        if (params.contains(GroupParams.Type.UserGroup) && !params.contains(GroupParams.Flags.Search)) {
            // In UserGroup mode the subtitle is the name of the user whose groups are shown, taken
            // from the filter.
            return filter.getUserName();
        }

        return null;
    }

    @Override
    protected int getMenuResId() {
        // -1 means no menu resource. Non-search modes build their items in onPrepareOptionsMenu
        // instead.
        return params.contains(GroupParams.Flags.Search) ? R.menu.menu_fragment_search : -1;
    }

    @Override
    protected void loadData() {
        // First page: 20 groups with no offset.
        loadGroups(20, null);
    }

    @Override
    public void onGroupClick(int position) {

        // The bounds check drops positions outside the list. The cast requires the adapter to call
        // this only for Group rows.
        if (position >= 0 && position < items.size()) {
            Group g = (Group) items.get(position);

            // The group travels as a localCache key with an empty params set. RESULT_OK under 3006
            // reloads the list.
            String k = localCache.saveModelObject(g);
            Intent i = new Intent(getActivity(), GroupInfoActivity.class);
            i.putExtra("EXTRA_GROUP_KEY", k);
            i.putExtra("EXTRA_PARAMS", Sets.newHashSet());
            startActivityForResult(i, 3006);
        }

    }

    //region AdditionListener implementation

    /**
     * Показать промокод
     *
     * @param position - адаптерная позиция
     */
    @Override
    public void onPromoRequested(int position) {
        // Marks the addition to reveal its code and queues a background PostReadAdditionJob with
        // the addition id. The flag is set on the object the adapter also holds.
        if (position >= 0 && position < items.size()) {
            if (params.contains(GroupParams.Type.Group)) {
                analyticsTracker.trackEvent("\u0420\u0435\u043a\u043b\u0430\u043c\u0430",
                        "\u043f\u0440\u043e\u043c\u043e\u043a\u043e\u0434 \u0432 \u0441\u043f\u0438\u0441\u043a\u0435 \u0412\u0441\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
            } else if (params.contains(GroupParams.Type.MyGroup)) {
                analyticsTracker.trackEvent("\u0420\u0435\u043a\u043b\u0430\u043c\u0430",
                        "\u043f\u0440\u043e\u043c\u043e\u043a\u043e\u0434 \u0432 \u0441\u043f\u0438\u0441\u043a\u0435 \u041a\u043e\u043c\u0430\u043d\u0434\u044b");
            }
            Addition addition = (Addition) items.get(position);
            addition.setShowPromoCode(true);
            jobManager.addJobInBackground(new PostReadAdditionJob(addition.getId()));
        }
    }

    @Override
    public void onActionClicked(int position) {
        if (position >= 0 && position < items.size()) {
            if (params.contains(GroupParams.Type.Group)) {
                this.analyticsTracker.trackEvent("\u0420\u0435\u043a\u043b\u0430\u043c\u0430",
                        "\u0432 \u043c\u0430\u0433\u0430\u0437\u0438\u043d \u0432 \u0441\u043f\u0438\u0441\u043a\u0435 \u0412\u0441\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
            } else if (params.contains(GroupParams.Type.MyGroup)) {
                this.analyticsTracker.trackEvent("\u0420\u0435\u043a\u043b\u0430\u043c\u0430",
                        "\u0432 \u043c\u0430\u0433\u0430\u0437\u0438\u043d \u0432 \u0441\u043f\u0438\u0441\u043a\u0435 \u041a\u043e\u043c\u0430\u043d\u0434\u044b");
            }
            Addition addition = (Addition) items.get(position);
            // Any exception from parsing or launching the URL, such as no app to handle it, is
            // swallowed, so the tap simply does nothing.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(addition.getUrl())));
            } catch (Exception ignored) {
            }
        }
    }

    @Override
    public void onPromoCopied(int position) {
        if (position >= 0 && position < items.size()) {
            Addition addition = (Addition) items.get(position);
            // Copies the code from AdditionUtils.getCode to the clipboard and confirms with a
            // toast.
            MyTextUtils.copyToClipboard(getActivity(), AdditionUtils.getCode(addition));
            MyToast.show(getActivity(), R.string.toast_message_promocode_copied);
        }
    }

    //endregion AdditionListener implementation

    //create button (callback method from footer adapter)
    //region OnCreateClickListener implementation

    @Override
    public void onCreateClick2() {
        // Called from the trailing create row. Analytics is sent only in Group mode, and both this
        // path and the add button open the same create screen.
        if (params.contains(GroupParams.Type.Group)) {
            analyticsTracker.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                    "\u043a\u043b\u0438\u043a \u043d\u0430 \u0421\u043e\u0437\u0434\u0430\u0442\u044c \u0432 \u043a\u043e\u043d\u0446\u0435 \u0441\u043f\u0438\u0441\u043a\u0430 \u0412\u0441\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
        }
        openCreateGroup();
    }

    //endregion OnCreateClickListener implementation

    //Button listeners handlers
    @OnClick(R.id.fabGroups)
    public void onAddClick(View v) {
        // The add button sends a mode-specific event, then opens the create screen.
        if (params.contains(GroupParams.Type.Group)) {
            analyticsTracker.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                    "\u0441\u043f\u0438\u0441\u043e\u043a \u0412\u0441\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
        } else if (params.contains(GroupParams.Type.MyGroup)) {
            analyticsTracker.trackEvent("\u0421\u043e\u0437\u0434\u0430\u043d\u0438\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                    "\u0441\u043f\u0438\u0441\u043e\u043a \u041c\u043e\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u044b");
        }
        openCreateGroup();
    }

    //eventbus callback handler
    //region Subscribe

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupsResponse response) {
        // Only a response whose job id matches the current list job is handled. Responses from
        // older or other jobs are ignored.
        if (getJobId(listJobId) == response.getJobId()) {
            handleResponseRefresh(response, srlGroups, listJobId);

            // Removes the null loading footer added by onLoadMore before new rows are appended.
            if (!items.isEmpty() && items.get(items.size() - 1) == null) {
                items.remove(items.size() - 1);
                adapter.notifyDataSetChanged();
            }

            if (response.hasResponseData()) {
                // The empty view is configured once, on the first successful load.
                runOnFirstLoadSuccess(this::updateEmptyView);

                // An offset of 0 means a fresh first page, so old rows, activities and the
                // addition count are discarded.
                if (response.result.getOffset() == 0) {
                    items.clear();
                    activities.clear();

                    additionCount = 0;
                }

                items.addAll(response.result.items);
                int insertedAdditions = 0;

                if (response.result.getAdditions() != null) {
                    for (Addition addition : response.result.getAdditions()) {
                        // Positions index the whole accumulated list, and each insert shifts later
                        // rows. For example, with 20 groups, an addition at 5 moves the former row
                        // 5 to 6, and one at 12 lands in the already shifted list. Positions equal
                        // to or beyond the current size are dropped and not counted.
                        if (addition.getPosition() >= 0 && addition.getPosition() < items.size()) {
                            items.add(addition.getPosition(), addition);
                            insertedAdditions++;
                        }
                    }
                }

                // Activities are keyed by id, so a repeated id replaces the earlier entry.
                for (Activity activity : response.result.activities) {
                    activities.put(activity.getId(), activity);
                }

                totalObjectCount = response.result.getTotalCount();
                // additionCount grows with each page and returns to 0 only on an offset-0
                // response. onLoadMore uses it to convert list size into a server offset.
                additionCount = additionCount + insertedAdditions;

                // The create row is added in non-search Group mode once every server group is
                // present. For example, totalObjectCount 45 with 47 items and additionCount 2
                // appends Group(0), hides the FAB and sets showCreateItem.
                if (!params.contains(GroupParams.Flags.Search) && params.contains(GroupParams.Type.Group) && totalObjectCount > 0 && totalObjectCount == items.size() - additionCount) {
                    items.add(new Group(0));
                    fabGroups.setVisibility(View.INVISIBLE);
                    showCreateItem = true;
                } else {
                    showCreateItem = false;
                }

                adapter.notifyDataSetChanged();

                updateHeader();
                updateEmptyAction();
            }

            // Re-enables paging after any matching response, including one without data.
            scrollListener.setLoading(false);
        }
    }

    /**
     * Picks the empty-state icon and text. Search mode uses a top-centred search-empty message,
     * and other modes depend on type and filter.
     */
    private void updateEmptyView() {
        String icon;
        String emptyInfo;
        if (params.contains(GroupParams.Flags.Search)) {
            vwGroupsEmpty.setGravity(Gravity.CENTER_HORIZONTAL);

            icon = "{icon-empty @dimen/xXXlarge_icon_size}";
            emptyInfo = getString(R.string.content_info_groups_empty_search);
        } else {
            vwGroupsEmpty.setGravity(Gravity.CENTER);

            // Uses the same mode-specific filter test as the menu icon. An active filter shows the
            // empty icon, and no filter shows the teams icon.
            icon = (params.contains(GroupParams.Type.MyGroup) && GroupsFilterUtils.hasAnyFilter(filter)
                    || params.contains(GroupParams.Type.Group) && GroupsFilterUtils.hasCoreFilter(filter)
                    || params.contains(GroupParams.Type.UserGroup) && GroupsFilterUtils.hasLightFilter(filter))
                    ? "{icon-empty @dimen/xXXlarge_icon_size}" : "{icon-teams @dimen/xXXlarge_icon_size}";

            // The "not participated" text appears only for MyGroup with no filter. Every other
            // case uses the empty-search text.
            emptyInfo = params.contains(GroupParams.Type.MyGroup) && !GroupsFilterUtils.hasAnyFilter(filter)
                    ? getString(R.string.content_info_groups_not_participated)
                    : getString(R.string.content_info_groups_empty_search);
        }

        rvwGroups.setEmptyView(vwGroupsEmpty, icon, emptyInfo);
        updateEmptyAction();
    }

    /**
     * The empty-view action exists only outside search mode and only when items is empty.
     */
    private void updateEmptyAction() {
        if (!params.contains(GroupParams.Flags.Search)) {
            // An unfiltered MyGroup list offers to find a team, which opens the all-groups screen.
            if (items.size() == 0 && params.contains(GroupParams.Type.MyGroup) && !GroupsFilterUtils.hasAnyFilter(filter)) {
                vwGroupsEmpty.setContentInfoActionButton(getString(R.string.action_find_team));
                vwGroupsEmpty.setOnClickListener(v -> {
                    if (params.contains(GroupParams.Type.Group)) {
                        analyticsTracker.trackEvent("\u0412\u0441\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                                "\u043a\u043b\u0438\u043a \u043d\u0430 \u041d\u0430\u0439\u0442\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u0443");
                    } else if (params.contains(GroupParams.Type.MyGroup)) {
                        analyticsTracker.trackEvent("\u041c\u043e\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                                "\u043a\u043b\u0438\u043a \u043d\u0430 \u041d\u0430\u0439\u0442\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u0443");
                    }
                    openGroupsList();
                });
            } else if (items.size() == 0 && (params.contains(GroupParams.Type.MyGroup) && GroupsFilterUtils.hasAnyFilter(filter)
                    || params.contains(GroupParams.Type.Group) && GroupsFilterUtils.hasCoreFilter(filter)
                    || params.contains(GroupParams.Type.UserGroup) && GroupsFilterUtils.hasLightFilter(filter))) {
                // A filtered empty list offers to change the filter, which reopens the filter
                // screen.
                vwGroupsEmpty.setContentInfoActionButton(getString(R.string.action_set_filter));
                vwGroupsEmpty.setOnClickListener(v -> {
                    if (params.contains(GroupParams.Type.Group)) {
                        analyticsTracker.trackEvent("\u0412\u0441\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                                "\u043a\u043b\u0438\u043a \u043d\u0430 \u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u044b \u043f\u043e\u0438\u0441\u043a\u0430");
                    } else if (params.contains(GroupParams.Type.MyGroup)) {
                        analyticsTracker.trackEvent("\u041c\u043e\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                                "\u043a\u043b\u0438\u043a \u043d\u0430 \u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u044b \u043f\u043e\u0438\u0441\u043a\u0430");
                    } else if (params.contains(GroupParams.Type.UserGroup)) {
                        analyticsTracker.trackEvent("\u041c\u043e\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                                "\u043a\u043b\u0438\u043a \u043d\u0430 \u0418\u0437\u043c\u0435\u043d\u0438\u0442\u044c \u043f\u0430\u0440\u0430\u043c\u0435\u0442\u0440\u044b \u043f\u043e\u0438\u0441\u043a\u0430");
                    }
                    openFilter();
                });
            } else {
                // Clears the button and listener so an earlier action does not stay once rows
                // exist.
                vwGroupsEmpty.setContentInfoActionButton("");
                vwGroupsEmpty.setOnClickListener(null);
            }
        }
    }

    /**
     * The stripe and its shadow appear only in MyGroup or UserGroup mode outside search.
     */
    private void updateHeader() {

        boolean isActionStripeVisible = params.contains(GroupParams.Type.MyGroup)
                || params.contains(GroupParams.Type.UserGroup);
        if (!isActionStripeVisible || params.contains(GroupParams.Flags.Search)) {
            asvGroups.setVisibility(View.GONE);
            vwGroupsHeaderShadow.setVisibility(View.GONE);
        } else {
            asvGroups.setVisibility(View.VISIBLE);
            vwGroupsHeaderShadow.setVisibility(View.VISIBLE);
            // Shows totalObjectCount as it stands, including -1 while a filter reload is pending.
            asvGroups.addTextWithIndex(ActionStripeView.Gravity.Left, getString(R.string.participate_in_teams), totalObjectCount);
            // The find-team action on the right is added only in MyGroup mode.
            if (params.contains(GroupParams.Type.MyGroup)) {
                asvGroups.addIconWithText(ActionStripeView.Gravity.Right,
                        "{icon-teams @dimen/large_icon_size}",
                        R.string.action_find_team_stripe, v -> {
                            if (params.contains(GroupParams.Type.Group)) {
                                analyticsTracker.trackEvent("\u0412\u0441\u0435 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u041d\u0430\u0439\u0442\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u0443");
                            } else if (params.contains(GroupParams.Type.MyGroup)) {
                                analyticsTracker.trackEvent("\u041c\u043e\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u044b",
                                        "\u043a\u043b\u0438\u043a \u043d\u0430 \u041d\u0430\u0439\u0442\u0438 \u043a\u043e\u043c\u0430\u043d\u0434\u0443");
                            }
                            openGroupsList();
                        });
            }
        }
    }
    //endregion Subscribe

    //Jobs
    //region List jobs creator

    /**
     * Creates the groups list job and queues it
     */
    private void loadGroups(Integer limit, Integer offset) {
        // UserGroup mode uses GetUserGroupsJob. Other modes use GetGroupsJob, told whether the
        // list is in Group mode. Both carry the base searchQuery, the filter, limit and offset,
        // and the listJobId slot lets onEventMainThread match the response.
        startJob(listJobId, params.contains(GroupParams.Type.UserGroup)
                ? new GetUserGroupsJob(searchQuery, filter, limit, offset)
                : new GetGroupsJob(searchQuery, params.contains(GroupParams.Type.Group), filter, limit, offset));
    }

    //endregion Jobs

    //Screen navigator
    //region startActivity methods

    private void openFilter() {
        Intent i = new Intent(getActivity(), GroupsFilterActivity.class);
        // The current filter goes out under a new localCache key. The filter screen returns its
        // result key under the same extra name, read in onActivityResult under 3010.
        i.putExtra("EXTRA_GROUPS_FILTER_KEY", localCache.saveLocalObject(filter));
        i.putExtra("EXTRA_PARAMS_FILTER", params);
        startActivityForResult(i, 3010);
    }

    private void openGroupsList() {
        Intent i = new Intent(getActivity(), GroupsListActivity.class);
        // Opens the all-groups list with the filter from userSession, not this fragment's filter.
        i.putExtra("EXTRA_PARAMS", Sets.newHashSet(GroupParams.Type.Group));
        i.putExtra("EXTRA_GROUP_FILTER_KEY", localCache.saveLocalObject(userSession.getGroupsFilter()));
        startActivity(i);
    }

    private void saveFilter() {
        // The filter goes to userSession only when the fragment has no arguments or lacks a filter
        // key.
        if (getArguments() == null || !getArguments().containsKey("EXTRA_GROUP_FILTER_KEY")) {
            userSession.assignGroupsFilter(params, filter);
        }
    }

    private void openCreateGroup() {
        Intent intent = new Intent(getActivity(), GroupsCreateActivity.class);
        // A Group with id -1 is passed to the create screen through localCache. RESULT_OK under
        // 3001 reloads the list.
        intent.putExtra("EXTRA_GROUP_KEY", localCache.saveModelObject(new Group(-1)));
        startActivityForResult(intent, 3001);
    }

    //endregion startActivity methods
}
