/*
 * Shows a paged list of groups to pick from and reports the picked group on the event bus.
 * Fetching runs as jobs: loadGroups starts a GetGroupsJob, and onEventMainThread takes the
 * matching GroupsResponse and merges it into the shared groups list behind the adapter. Scrolling
 * near the end asks for the next 20 rows, while a new filter or a first load asks again from the
 * first page. The list and the filter are kept in localCache, and the instance state Bundle holds
 * only their cache keys, so onCreate and onSaveInstanceState must use the same keys.
 */
package ru.allazo.ui.group.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.internal.Sets;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.uikit.R;
import ru.allazo.eventbus.SelectGroupEvent;
import ru.allazo.model.Group;
import ru.allazo.model.response.GroupsResponse;
import ru.allazo.network.jobs.GetGroupsJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.GroupsFilter;
import ru.allazo.ui.group.GroupsFilterUtils;
import ru.allazo.ui.group.activities.GroupInfoActivity;
import ru.allazo.ui.group.activities.GroupsFilterActivity;
import ru.allazo.ui.group.adapter.GroupMemberSelectAdapter;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class GroupsMembersSelectFragment extends BaseLoadingListFragment implements GroupMemberSelectAdapter.OnItemClickListener {

    @BindView(R.id.rvwGroupsMembersSelect)
    RecyclerViewEmpty rvwGroupsMembersSelect;
    @BindView(R.id.srlGroupsMembersSelect)
    CustomSwipeToRefreshLayout srlGroupsMembersSelect;
    @BindView(R.id.vwGroupsMembersSelectEmpty)
    ViewContentInfo vwGroupsMembersSelectEmpty;

    EndlessRecyclerOnScrollListener scrollListener;
    private GroupMemberSelectAdapter adapter;

    /**
     * Bundle keys under which the localCache keys of the list and the filter are saved.
     */
    private final String listGroupKey = "LIST_GROUP_KEY";
    private final String groupFilterKey = "GROUP_FILTER_KEY";

    /**
     * Local id that the base class maps to the running job; responses are matched to it through
     * getJobId.
     */
    private final int loadJobId = 1;
    private GroupsFilter groupsFilter;
    /**
     * Cache key that onSaveInstanceState writes the filter under; onCreate takes it from the
     * Bundle when restoring.
     */
    private String serializedGroupsFilter;
    private String serializedGroups;
    private List<Group> groups;

    public GroupsMembersSelectFragment() {
        // Required empty public constructor
    }

    public static GroupsMembersSelectFragment newInstance() {
        GroupsMembersSelectFragment fragment = new GroupsMembersSelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On restore the list and filter come back from localCache through the saved keys;
        // otherwise the list starts empty, the filter comes from the user session, and both get
        // fresh cache keys.
        if (savedInstanceState != null) {
            serializedGroups = savedInstanceState.getString(listGroupKey);
            groups = localCache.loadList(serializedGroups);
            serializedGroupsFilter = savedInstanceState.getString(groupFilterKey);
            groupsFilter = (GroupsFilter) localCache.loadLocalObject(serializedGroupsFilter);
        } else {
            groups = new ArrayList<>();
            serializedGroups = localCache.saveList(groups);
            groupsFilter = userSession.getGroupsFilter();
            serializedGroupsFilter = localCache.saveLocalObject(groupsFilter);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.fragment_groups_members_select, null);
        ButterKnife.bind(this, result);
        return result;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);


        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvwGroupsMembersSelect.setLayoutManager(linearLayoutManager);

        // The empty view is attached only once a first load has succeeded, so no "empty"
        // placeholder shows before data arrives; otherwise the response handler attaches it later.
        if (isFirstLoadSuccess()) {
            rvwGroupsMembersSelect.setEmptyView(vwGroupsMembersSelectEmpty);
        }
        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager, isValidJobId(getJobId(loadJobId))) {
            @Override
            public void onLoadMore(int current_page) {
                // The size is read before the placeholder is added, so it is the real row count
                // and the offset. Example: 20 rows loaded, total 45, adds a null row (size 21) and
                // requests 20 rows at offset 20; once size equals the total, nothing more is
                // fetched.
                final int listSize = groups.size();
                if (totalObjectCount == listSize) {
                    return;
                }
                // placeholder item for the loading footer
                groups.add(null);
                adapter.notifyDataSetChanged();
                loadGroups(20, listSize);
            }
        };
        rvwGroupsMembersSelect.addOnScrollListener(scrollListener);

        adapter = new GroupMemberSelectAdapter(getActivity(), groups, this);
        rvwGroupsMembersSelect.setAdapter(adapter);
        rvwGroupsMembersSelect.addItemDecoration(new DividerItemDecorator(getActivity()));
        rvwGroupsMembersSelect.setItemAnimator(null);
        srlGroupsMembersSelect.setOnRefreshListener(this);
        progressLayout.setTryAgainClickListener(loadJobId, this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (getActivity() == null || menu == null) {
            return;
        }
        // The active icon shows when the filter has any list criterion. The cast needs a bitmap
        // drawable, and the bitmap is rescaled to the 24-size icon dimension on both sides.
        Bitmap myLogo = ((BitmapDrawable) ContextCompat.getDrawable(getActivity(), GroupsFilterUtils.hasAnyListFilter(groupsFilter) ? R.drawable.ic_outline_filter_active : R.drawable.ic_outline_filter)).getBitmap();
        BitmapDrawable filterIcon = new BitmapDrawable(getResources(), Bitmap.createScaledBitmap(myLogo, getResources().getDimensionPixelOffset(R.dimen.icon_size_24), getResources().getDimensionPixelOffset(R.dimen.icon_size_24), true));

        final MenuItem filterMenuItem = menu.findItem(R.id.action_filters);
        filterMenuItem.setVisible(true);
        filterMenuItem.setIcon(filterIcon);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_filters:


                final Intent filterIntent = new Intent(getActivity(), GroupsFilterActivity.class);
                // The filter goes through localCache and only its key travels in the Intent; the
                // screen is limited to SelectMembers parameters, and request code 3010 is matched
                // in onActivityResult.
                filterIntent.putExtra("EXTRA_GROUPS_FILTER_KEY", localCache.saveLocalObject(groupsFilter));
                filterIntent.putExtra("EXTRA_PARAMS_FILTER", Sets.newHashSet(GroupParams.Type.SelectMembers));
                startActivityForResult(filterIntent, 3010);


                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 3010 && resultCode == Activity.RESULT_OK) {
            // This local variable shadows the field, so the field keeps the key
            // onSaveInstanceState writes the new filter under.
            final String serializedGroupsFilter = data.getStringExtra("EXTRA_GROUPS_FILTER_KEY");
            groupsFilter = (GroupsFilter) localCache.loadLocalObject(serializedGroupsFilter);
            // Storing the filter in the session makes later instances start with it; the reload
            // uses a null offset to fetch the first page again.
            userSession.setGroupsFilter(groupsFilter);
            loadGroups(20, null);
            progressShown = true;
            progressLayout.showProgress(true);
            // Rebuilds the menu so onCreateOptionsMenu swaps the filter icon to match the new
            // filter.
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        showRefreshingState(srlGroupsMembersSelect, loadJobId);
        // Registered only between onStart and onStop; the subscription is sticky, so a response
        // posted while stopped arrives on the next register.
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
        // Writes the current list and filter back under their existing cache keys and saves just
        // those keys in the Bundle.
        localCache.putList(serializedGroups, groups);
        outState.putString(listGroupKey, serializedGroups);
        localCache.putLocalObject(serializedGroupsFilter, groupsFilter);
        outState.putString(groupFilterKey, serializedGroupsFilter);
    }

    private void loadGroups(Integer limit, Integer offset) {
        // A null offset asks for the first page; searchQuery comes from the base class.
        startJob(loadJobId, new GetGroupsJob(searchQuery, true, groupsFilter, limit, offset));
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupsResponse response) {
        // Responses from any job other than the current load are ignored.
        if (getJobId(loadJobId) != response.getJobId()) {
            return;
        }

        handleResponseRefresh(response, srlGroupsMembersSelect, loadJobId);

        // Removes the null footer row that onLoadMore appended before the new items are merged.
        if (!groups.isEmpty() && groups.get(groups.size() - 1) == null) {
            groups.remove(groups.size() - 1);
            adapter.notifyDataSetChanged();
        }

        if (response.hasResponseData()) {
            runOnFirstLoadSuccess(() -> rvwGroupsMembersSelect.setEmptyView(vwGroupsMembersSelectEmpty));
            // Offset 0 means a first page (refresh or filter change), which replaces the list; any
            // other offset appends.
            if (response.result.getOffset() == 0) {
                groups.clear();
            }
            groups.addAll(response.result.items);
            totalObjectCount = response.result.getTotalCount();
            adapter.notifyDataSetChanged();
        }
        // Cleared for every handled response, success or not, so the scroll listener can ask for
        // the next page.
        scrollListener.setLoading(false);
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside the list are ignored because the adapter's position may be stale.
        if (position < 0 || position >= groups.size()) {
            return;
        }

        eventBus.post(new SelectGroupEvent(groups.get(position)));
    }

    @Override
    public void onPhotoClick(int position) {
        if (position < 0 || position >= groups.size()) {
            return;
        }

        Group group = groups.get(position);

        // The group is put in localCache and only its key is passed; the empty parameter set goes
        // along with request code 3006.
        final String serializedGroup = localCache.saveModelObject(group);
        Intent i = new Intent(getActivity(), GroupInfoActivity.class);
        i.putExtra("EXTRA_GROUP_KEY", serializedGroup);
        i.putExtra("EXTRA_PARAMS", Sets.newHashSet());
        startActivityForResult(i, 3006);
    }

    @Override
    protected void loadData() {
        // Hook from the base class for a first load: 20 rows from the start.
        loadGroups(20, null);
    }

    @Override
    protected int getMenuResId() {
        return R.menu.chat_members_members_fragment_menu;
    }

    @Override
    public String getTitle() {
        return null;
    }
}
