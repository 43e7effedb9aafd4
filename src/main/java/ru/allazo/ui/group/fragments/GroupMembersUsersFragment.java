/*
 * Lets the user pick which invitable people to add to a group, then submits the choice. On first
 * start it fetches users by the group's invite ids and pre-checks each one that is not yet a
 * member and can be invited. Checks are kept by user id in checkedPositions, shared with the
 * adapter. refreshSelection recounts eligible checks, updates the count label and rewires the
 * select-all box. Save posts the checked ids with PostGroupMembersJob, and a successful reply
 * stores the new member list in the cached group, returns the group key with RESULT_OK and
 * finishes.
 */
package ru.allazo.ui.group.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.model.Group;
import ru.allazo.model.UserShort;
import ru.allazo.model.response.GroupMembersResponse;
import ru.allazo.model.response.UsersResponse;
import ru.allazo.network.jobs.GetUsersJob;
import ru.allazo.network.jobs.PostGroupMembersJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.adapter.GroupMemberUserAdapter;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GroupMembersUsersFragment extends BaseFragment implements BaseActionAlertDialogFragment.OnActionAlertListener, GroupMemberUserAdapter.OnItemCheckListener, GroupMemberUserAdapter.OnItemClickListener, ProgressLayout.TryAgainClickListener {

    @BindView(R.id.rvwGroupMembersUsers)
    RecyclerViewEmpty rvwGroupMembersUsers;

    @BindView(R.id.plGroupMembersUsers)
    ProgressLayout plGroupMembersUsers;

    @BindView(R.id.asvGroupMembersUsers)
    ActionStripeView asvGroupMembersUsers;

    @BindView(R.id.chbGroupMembersUsersAll)
    AppCompatCheckBox chbGroupMembersUsersAll;

    @BindView(R.id.vwGroupMembersUsersEmpty)
    ViewContentInfo vwGroupMembersUsersEmpty;

    private Group group;
    private String groupKey;

    private List<UserShort> users;
    private final String listUserKey = "LIST_USER_KEY";
    private String usersKey;

    /**
     * Keys are user ids and an entry means checked. Both the adapter callbacks and the select-all
     * box edit this map.
     */
    private SparseArray checkedPositions;
    private final String listCheckedUserKey = "LIST_CHECKED_USER_KEY";
    private String checkedPositionsKey;

    /**
     * Tag for the info dialog shown when Save is pressed with nothing checked.
     */
    private final String alertDialogAddTag = "ALERT_DIALOG_ADD";

    private GroupMemberUserAdapter adapter;

    /**
     * Local ids for the users fetch and the member post. Each response is matched against getJobId
     * of its own id.
     */
    private final int usersJobId = 1;
    private final int postJobId = 2;

    public static GroupMembersUsersFragment newInstance(@NonNull String groupKey) {
        GroupMembersUsersFragment fragment = new GroupMembersUsersFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_GROUP_KEY", groupKey);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        groupKey = getArguments().getString("EXTRA_GROUP_KEY");
        group = (Group) localCache.loadModelObject(groupKey);
        // Ensures the group has a member list before the adapter and the member lookups use it.
        if (group.getMembers() == null) group.setMembers(new ArrayList<>());

        // After recreation, the loaded users and the checks come back from localCache under the
        // keys written in onSaveInstanceState.
        if (savedInstanceState != null) {
            usersKey = savedInstanceState.getString(listUserKey);
            users = localCache.loadList(usersKey);
            checkedPositionsKey = savedInstanceState.getString(listCheckedUserKey);
            checkedPositions = localCache.loadSparseArray(checkedPositionsKey);
        } else {
            users = new ArrayList<>();
            usersKey = localCache.saveList(users);
            checkedPositions = new SparseArray();
            checkedPositionsKey = localCache.saveSparseArray(checkedPositions);
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Written back under the keys onCreate reads, so restoration gets the state at save time.
        localCache.putModelObject(groupKey, group);
        localCache.putList(usersKey, users);
        outState.putString(listUserKey, usersKey);
        localCache.putSparseArray(checkedPositionsKey, checkedPositions);
        outState.putString(listCheckedUserKey, checkedPositionsKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_group_members_users, null);
        ButterKnife.bind(this, v);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        rvwGroupMembersUsers.setLayoutManager(new LinearLayoutManager(getActivity()));
        vwGroupMembersUsersEmpty.setGravity(Gravity.CENTER);
        // The empty view is attached only after a first successful load, so a blank list is not
        // shown as empty before data arrives.
        if (isFirstLoadSuccess()) rvwGroupMembersUsers.setEmptyView(vwGroupMembersUsersEmpty);
        adapter = new GroupMemberUserAdapter(getActivity(), users, group, checkedPositions, this, this);
        rvwGroupMembersUsers.setAdapter(adapter);
        rvwGroupMembersUsers.addItemDecoration(new DividerItemDecorator(getActivity()));
        rvwGroupMembersUsers.setItemAnimator(null);
        plGroupMembersUsers.setTryAgainClickListener(Gravity.CENTER, this);

        // Sets the count label and the select-all box from the current checks, which are empty on
        // a fresh start.
        refreshSelection();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Restores the progress or error display of a users job that may still be running.
        showJobState(plGroupMembersUsers, usersJobId);

        eventBus.register(this);
        // The fetch runs inside runOnFirstLoad so it is not repeated on every start.
        // onTryAgainClick reruns the same job after a failure.
        runOnFirstLoad(() -> {
            GetUsersJob getUsersJob = new GetUsersJob(group.getInviteUserIds(), UserParams.Invite.GROUP);
            startJob(usersJobId, getUsersJob);
            plGroupMembersUsers.showProgress(true);
        });
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);

        super.onStop();
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_group_members_user_add);
    }

    @Override
    public void onTryAgainClick() {
        GetUsersJob getUsersJob = new GetUsersJob(group.getInviteUserIds(), UserParams.Invite.GROUP);
        startJob(usersJobId, getUsersJob);
        plGroupMembersUsers.showProgress(true);
    }

    /**
     * The info dialog needs no reaction, so the alert callbacks are empty.
     */
    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onItemClick(int position) {
        if (position < 0 || position >= users.size()) return;

        Intent intent = new Intent(getActivity(), UserInfoActivity.class);
        String userKey = localCache.saveModelObject(users.get(position));
        intent.putExtra("EXTRA_USER_KEY", userKey);
        startActivity(intent);
    }

    @Override
    public void onCheckChanged(int position, boolean isChecked) {
        if (position < 0 || position >= users.size()) return;

        // Any checked row is stored, but refreshSelection counts only non-members that can be
        // invited.
        if (isChecked) {
            checkedPositions.put(users.get(position).getId(), isChecked);
        } else {
            checkedPositions.remove(users.get(position).getId());
        }
        refreshSelection();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btnGroupMembersUsersCancel)
    public void onGroupMembersUsersCancelClick(View button) {
        getActivity().finish();
    }

    @SuppressWarnings("unused")
    @OnClick(R.id.btnGroupMembersUsersSave)
    public void onGroupMembersUsersSaveClick(View button) {
        // The whole checkedPositions map is sent, including checks restored or pre-checked
        // earlier.
        if (checkedPositions.size() > 0) {
            PostGroupMembersJob postGroupMembersJob = new PostGroupMembersJob(group.getId(), checkedPositions);
            startJobWithProgress(postJobId, postGroupMembersJob);
        } else {
            showInfoDialog(alertDialogAddTag, getString(R.string.alert_group_members_user_add));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(UsersResponse response) {
        if (getJobId(usersJobId) == response.getJobId()) {
            handleResponseForLayout(response, plGroupMembersUsers, usersJobId);
            if (response.hasResponseData()) {
                runOnFirstLoadSuccess(() -> rvwGroupMembersUsers.setEmptyView(vwGroupMembersUsersEmpty));
                // The list is replaced, not appended, because this screen loads all users in one
                // request.
                users.clear();
                users.addAll(response.result.items);
                // pre-select every user that is not yet a member and can be invited
                for (UserShort user : users) {
                    // Existing checks are kept and only new ones are added, so a reload never
                    // unchecks a user.
                    if (GroupUtils.getMemberById(group, user.getId()) == null && user.canInvite()) {
                        checkedPositions.put(user.getId(), true);
                    }
                }
                // The count and the select-all box are updated together with the rows.
                refreshSelection();
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupMembersResponse response) {
        if (getJobId(postJobId) == response.getJobId()) {
            handleResponseWithProgress(response, postJobId);
            if (response.hasResponseData()) {
                // The reply's items become the member list. Storing the group under groupKey lets
                // the caller load it with the key passed back in the result.
                group.setMembers((ArrayList) response.result.items);
                localCache.putModelObject(groupKey, group);
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GROUP_KEY", groupKey));
                getActivity().finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent event) {
        // This event is not sticky, so only connections regained while the fragment is started
        // reach the progress layout.
        plGroupMembersUsers.onNetworkConnected();
    }

    private void refreshSelection() {
        // Counts only checks that matter: non-members that can be invited. Example: 5 loaded
        // users, 2 already members, 1 not invitable, all 5 checked gives a count of 2.
        int count = 0;
        for (UserShort user : users) {
            if (GroupUtils.getMemberById(group, user.getId()) == null && user.canInvite() && checkedPositions.get(user.getId()) != null) count++;
        }

        updateSelectedCount(count);

        // The listener is detached so setChecked does not run the select-all code and overwrite
        // the individual checks.
        chbGroupMembersUsersAll.setOnCheckedChangeListener(null);
        // The box shows checked whenever at least one eligible user is checked.
        chbGroupMembersUsersAll.setChecked(count > 0);
        chbGroupMembersUsersAll.setOnCheckedChangeListener((buttonView, isChecked) -> {
            int count1 = 0;
            // Checking selects every eligible user and counts them. Unchecking clears the checks
            // of all loaded users, so count1 stays 0.
            if (isChecked) {
                for (UserShort user : users) {
                    if (GroupUtils.getMemberById(group, user.getId()) == null && user.canInvite()) {
                        checkedPositions.put(user.getId(), true);
                        count1++;
                    }
                }
            } else {
                for (UserShort user : users) {
                    checkedPositions.remove(user.getId());
                }
            }

            updateSelectedCount(count1);
            adapter.notifyDataSetChanged();
        });
    }

    private void updateSelectedCount(int count) {
        // Rewrites the left-side label of the action stripe with the selected count on each
        // change.
        asvGroupMembersUsers.addTextWithIndex(ActionStripeView.Gravity.Left, getString(R.string.label_groups_selected), count);
    }
}
