/*
 * Lists the user's groups in pages of 20, with behaviour chosen by the params set from the
 * arguments: Select hands the tapped group back to the calling activity, Show opens group info and
 * keeps the add button, and Finance opens member finance and filters the job. GetGroupsJob results
 * arrive as sticky GroupsResponse events on the main thread and either replace or extend the list,
 * depending on their offset. A null at the end of the list stands for the row shown while the next
 * page loads. Only the group list survives recreation, through a localCache key kept in the
 * Bundle.
 */
package ru.allazo.ui.group.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.model.Group;
import ru.allazo.model.response.GroupsResponse;
import ru.allazo.network.jobs.GetGroupsJob;
import ru.allazo.ui.BaseLoadingListFragment;
import ru.allazo.ui.EndlessRecyclerOnScrollListener;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.activities.GroupInfoActivity;
import ru.allazo.ui.group.activities.GroupMemberFinanceActivity;
import ru.allazo.ui.group.activities.GroupsCreateActivity;
import ru.allazo.ui.group.adapter.GroupShortAdapter;
import ru.allazo.ui.main_screen.MainScreenActivity;
import ru.allazo.ui.widget.CustomSwipeToRefreshLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;

public class GroupListShortFragment extends BaseLoadingListFragment implements GroupShortAdapter.OnItemClickListener {

    @BindView(R.id.srlGroups)
    CustomSwipeToRefreshLayout srlGroups;
    @BindView(R.id.rvwGroups)
    RecyclerViewEmpty rvwGroups;
    @BindView(R.id.vwGroupsEmpty)
    ViewContentInfo vwGroupsEmpty;
    @BindView(R.id.fabGroups)
    FloatingActionButton fabGroups;

    //saved state key
    private final String groupsKey = "LIST_GROUP_KEY";

    //job key
    private final int groupsJobId = 1;

    private GroupShortAdapter adapter;
    private EndlessRecyclerOnScrollListener scrollListener;

    /**
     * Shared with the adapter by reference, and it can end with a null placeholder while a next
     * page is loading.
     */
    private List<Group> groups;
    private String groupsJson;
    /**
     * Flags from the arguments that decide the title, the tap action, the empty view, the add
     * button and the finance flag of every GetGroupsJob.
     */
    private HashSet<Enum> params;

    public static GroupListShortFragment newInstance(@NonNull HashSet<Enum> params) {
        GroupListShortFragment fragment = new GroupListShortFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("EXTRA_PARAMS", params);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The params come back as a Serializable and are cast to HashSet without a check.
        params = (HashSet<Enum>) getArguments().getSerializable("EXTRA_PARAMS");

        if (savedInstanceState != null) {
            //load from storage savedInstance
            groupsJson = savedInstanceState.getString(groupsKey);
            // The key restored from the Bundle points at the list stored by onSaveInstanceState.
            groups = localCache.loadList(groupsJson);
        } else {
            //initial state
            groups = new ArrayList<>();
            groupsJson = localCache.saveList(groups);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        localCache.putList(groupsJson, groups);
        outState.putString(groupsKey, groupsJson);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_groups, null);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvwGroups.setLayoutManager(linearLayoutManager);
        // When a first load has already succeeded, as after recreation, the empty view is set up
        // now; otherwise the response handler does it after the first successful load.
        if (isFirstLoadSuccess()) {
            updateEmptyState();
        }

        scrollListener = new EndlessRecyclerOnScrollListener(linearLayoutManager, isValidJobId(getJobId(groupsJobId))) {
            @Override
            public void onLoadMore(int current_page) {
                // The offset is taken before the placeholder is added; with 20 groups and a total
                // of 35, a null is appended and limit 20 is requested at offset 20.
                final int itemCount = groups.size();
                if (totalObjectCount == itemCount)
                    return;
                groups.add(null);
                adapter.notifyDataSetChanged();
                loadGroups(20, itemCount);
            }
        };
        rvwGroups.addOnScrollListener(scrollListener);

        // The adapter is told whether this is the finance list.
        adapter = new GroupShortAdapter(getActivity(), groups, params.contains(GroupParams.Type.Finance), this);
        rvwGroups.setAdapter(adapter);
        rvwGroups.addItemDecoration(new DividerItemDecorator(getActivity()));
        rvwGroups.setItemAnimator(null);

        srlGroups.setOnRefreshListener(this);

        fabGroups.setImageDrawable(new IconDrawable(getActivity(), AllaZoIcons.icon_plus).color(Color.WHITE).sizeRes(R.dimen.xXXlarge_icon_size));
        if (!params.contains(GroupParams.Param.Show)) {
            // The add button stays visible only for the Show mode.
            fabGroups.hide();
        }

        progressLayout.setTryAgainClickListener(groupsJobId, this);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The refresh indicator is set before registering, since registering delivers any sticky
        // GroupsResponse straight away.
        showRefreshingState(srlGroups, groupsJobId);

        eventBus.register(this);

        showLoading();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The codes 3001, 3006 and 3008 are the create, info and finance screens started here; on
        // success the loaded count plus one page is reloaded, so 35 groups give limit 55.
        if ((requestCode == 3001 || requestCode == 3006
                || requestCode == 3008)
                && resultCode == Activity.RESULT_OK) {
            loadGroups(groups.size() + 20, null);
        }
    }

    @Override
    public String getTitle() {
        // Select is checked before Finance, so a set holding both gets the select title.
        if (params.contains(GroupParams.Param.Select)) {
            return getString(R.string.title_select_group);
        } else if (params.contains(GroupParams.Type.Finance)) {
            return getString(R.string.menu_finance);
        }
        return getString(R.string.title_my_groups);
    }

    @Override
    protected void loadData() {
        // The first page uses limit 20 and passes a null offset.
        loadGroups(20, null);
    }

    @Override
    public void onItemClick(int position) {
        if (position < 0 || position >= groups.size()) {
            return;
        }
        // The tapped group is stored in localCache, and only its key travels in the Intent.
        final Group groupStat = groups.get(position);
        final String groupKey = localCache.saveModelObject(groupStat);
        // Select, Show and Finance are checked in that order, and a set matching none of them
        // ignores the tap.
        if (params.contains(GroupParams.Param.Select)) {
            final Intent intent = new Intent();
            intent.putExtra("EXTRA_GROUP_KEY", groupKey);
            // In Select mode the key goes back to the caller as RESULT_OK and this activity
            // closes.
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        } else if (params.contains(GroupParams.Param.Show)) {
            final Intent intent = new Intent(getActivity(), GroupInfoActivity.class);
            intent.putExtra("EXTRA_GROUP_KEY", groupKey);
            intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());
            startActivityForResult(intent, 3006);
        } else if (params.contains(GroupParams.Type.Finance)) {
            final Intent intent = new Intent(getActivity(), GroupMemberFinanceActivity.class);
            intent.putExtra("EXTRA_GROUP_KEY", groupKey);
            intent.putExtra("EXTRA_USER_ID", Preferences.getUserId(getActivity()));
            startActivityForResult(intent, 3008);
        }
    }

    /*Actions*/

    @OnClick(R.id.fabGroups)
    public void onAddClick(View view) {
        final Intent intent = new Intent(getActivity(), GroupsCreateActivity.class);
        // A new Group built with -1 is stored for the create screen, and its OK result under 3001
        // reloads the list.
        intent.putExtra("EXTRA_GROUP_KEY", localCache.saveModelObject(new Group(-1)));
        startActivityForResult(intent, 3001);
    }

    /*EventBus*/

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupsResponse response) {
        if (getJobId(groupsJobId) == response.getJobId()) {
            // handleResponseRefresh runs first, then the trailing null placeholder, if any, is
            // removed before new data is added.
            handleResponseRefresh(response, srlGroups, groupsJobId);

            if (!groups.isEmpty() && groups.get(groups.size() - 1) == null) {
                groups.remove(groups.size() - 1);
                adapter.notifyDataSetChanged();
            }

            if (response.hasResponseData()) {
                runOnFirstLoadSuccess(() -> updateEmptyState());

                // A page at offset 0 replaces the list, and any other offset appends after the
                // groups already shown.
                if (response.result.getOffset() == 0) {
                    groups.clear();
                }

                groups.addAll(response.result.items);
                totalObjectCount = response.result.getTotalCount();

                adapter.notifyDataSetChanged();

                // The empty-view action is refreshed on every page because it depends on the
                // current search query.
                updateEmptyAction();
            }

            scrollListener.setLoading(false);
        }
    }

    /*helpers*/

    private void updateEmptyState() {
        // The checks run in the order Show, Finance, Select, so the first flag present picks the
        // icon and text.
        if (params.contains(GroupParams.Param.Show)) {
            vwGroupsEmpty.setGravity(Gravity.CENTER);
            rvwGroups.setEmptyView(vwGroupsEmpty, "{icon-empty-group @dimen/xXXlarge_icon_size}", getString(R.string.text_group_empty));
        } else if (params.contains(GroupParams.Type.Finance)) {
            rvwGroups.setEmptyView(vwGroupsEmpty, "{icon-empty-finance @dimen/xXXlarge_icon_size}", getString(R.string.finance_empty));
        } else if (params.contains(GroupParams.Param.Select)) {
            rvwGroups.setEmptyView(vwGroupsEmpty);
        } else {
            vwGroupsEmpty.setGravity(Gravity.CENTER);
            rvwGroups.setEmptyView(vwGroupsEmpty);
        }
        updateEmptyAction();
    }

    private void updateEmptyAction() {
        // The action button appears only in Finance mode with an empty search query; otherwise its
        // text and click listener are cleared, so no earlier listener remains.
        if (params.contains(GroupParams.Type.Finance) && TextUtils.isEmpty(searchQuery)) {
            vwGroupsEmpty.setContentInfoActionButton(getString(R.string.button_go_to_my_team));
            vwGroupsEmpty.setOnClickListener(v -> {
                // Clears the whole localCache before restarting the main screen.
                localCache.clear();
                Utils.restartWithExtra(new Intent(getActivity(), MainScreenActivity.class), getActivity(), "EXTRA_AFFINITY");
            });
        } else {
            vwGroupsEmpty.setContentInfoActionButton("");
            vwGroupsEmpty.setOnClickListener(null);
        }
    }

    private void loadGroups(Integer limit, Integer offset) {
        // The search query and the finance flag come from this fragment; the limit and offset are
        // passed through unchanged.
        startJob(groupsJobId, new GetGroupsJob(searchQuery, false, null,
                params.contains(GroupParams.Type.Finance), limit, offset));
    }

    @Override
    protected boolean shouldFinishOnCollapse() {
        return false;
    }

    @Override
    protected int getMenuResId() {
        return R.menu.menu_main_screen;
    }
}
