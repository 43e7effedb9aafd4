/*
 * Shows a group's name, description and sorted member list, and lets the current user act on
 * members according to their role in the group. Taps from the member adapter open an action
 * dialog. Each choice either starts another activity for a result, passing the group and member as
 * localCache keys, or starts a network job, after a confirm dialog for delete and reject. Job
 * responses arrive on the event bus and are matched by job id. The returned member list is written
 * into the group, which is then handed to the host's updateGroup; activity results take the same
 * route. Pending selections live in localCache under keys kept in the saved-instance bundle, so
 * they survive recreation.
 */
package ru.allazo.ui.group.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.internal.Sets;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.Group;
import ru.allazo.model.GroupMember;
import ru.allazo.model.response.GroupMembersResponse;
import ru.allazo.network.jobs.DeleteGroupMemberJob;
import ru.allazo.network.jobs.PostGroupMembersJob;
import ru.allazo.network.jobs.PutGroupMemberJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.activities.GroupMemberBalanceActivity;
import ru.allazo.ui.group.activities.GroupMemberBillingOperationsActivity;
import ru.allazo.ui.group.activities.GroupMemberRolesActivity;
import ru.allazo.ui.group.activities.GroupMembersActivity;
import ru.allazo.ui.group.adapter.GroupInfoMemberAdapter;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;
import ru.allazo.uikit.read_more_text.ReadMoreTextView;

/**
 * The host Context must implement UpdatableGroupFragment; onAttach casts it and every member
 * change is routed through it.
 */
public class GroupInfoBaseFragment extends BaseFragment
        implements BaseActionAlertDialogFragment.OnActionAlertListener,
        ActionDialogFragment.onActionDialogListener,
        GroupInfoMemberAdapter.OnItemClickListener, UpdatableGroupFragment {

    @Override
    public String getTitle() {
        return null;
    }

    private final String tag = "GroupInfoBaseFragment";

    /**
     * Bundle keys. Only localCache keys and the reject id go into the bundle; the member objects
     * themselves stay in localCache under those keys.
     */
    private final String memberActionKeyName = "GROUP_MEMBER_ACTION_KEY";
    private final String memberDeleteKeyName = "GROUP_MEMBER_DELETE_KEY";
    private final String memberRejectIdKeyName = "GROUP_MEMBER_REJECT_ID";

    // Action ids of the member action dialog
    final int actionDelete = 1;
    final int actionRoles = 2;
    final int actionFillBalance = 3;
    final int actionRefundBalance = 4;
    final int actionBilling = 5;
    final int actionReserved = 6;
    final int actionPostMember = 7;

    // Job ids used to match responses to requests
    private final int jobIdPost = 1;
    private final int jobIdDelete = 2;
    private final int jobIdPut = 3;

    /**
     * groupKey is a localCache key. The group must already be stored under it, because onCreate
     * reads it back and dereferences it.
     */
    public static GroupInfoBaseFragment newInstance(@NonNull String groupKey) {
        GroupInfoBaseFragment fragment = new GroupInfoBaseFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GROUP_KEY", groupKey);
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.tv_group_info_base_name)
    TextView tvGroupInfoBaseName;
    @BindView(R.id.rmtv_group_info_base_info)
    ReadMoreTextView rmtvGroupInfoBaseInfo;
    @BindView(R.id.rvw_group_info_base_members)
    RecyclerView rvwGroupInfoBaseMembers;
    @BindView(R.id.asv_group_info_base_members)
    ActionStripeView asvGroupInfoBaseMembers;


    /**
     * localCache key of the group; onSaveInstanceState writes the current group back under it so
     * onCreate reloads the latest copy.
     */
    private String groupKey;
    private Group group;

    private List<GroupMember> members;
    private GroupInfoMemberAdapter memberAdapter;
    /**
     * Member whose action dialog is open; set in onMemberAction and cleared at the end of
     * onActionSelected, so actions must read it before then.
     */
    private GroupMember selectedMember;
    private String selectedMemberKey;
    /**
     * Member awaiting delete confirmation and then the delete response; cleared when that response
     * arrives.
     */
    private GroupMember memberToDelete;
    private String memberToDeleteKey;
    /**
     * Member id awaiting reject confirmation; 0 means none pending.
     */
    private int rejectMemberId;
    private UpdatableGroupFragment groupListener;
    private GroupUtils.GroupMemberComparator memberComparator;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The group must already be cached under this key, since getMembers is called on it right
        // away.
        groupKey = getArguments().getString("EXTRA_GROUP_KEY");
        group = (Group) localCache.loadModelObject(groupKey);

        // A separate list, so sorting and refilling it does not reorder the group's own list.
        members = new ArrayList<>();

        if (group.getMembers() != null) {
            members.addAll(group.getMembers());
        }

        // Keys come from the bundle and the objects from localCache, where onSaveInstanceState put
        // them.
        if (savedInstanceState != null) {

            selectedMemberKey = savedInstanceState.getString(memberActionKeyName);
            selectedMember = (GroupMember) localCache.loadModelObject(selectedMemberKey);

            memberToDeleteKey = savedInstanceState.getString(memberDeleteKeyName);
            memberToDelete = (GroupMember) localCache.loadModelObject(memberToDeleteKey);

            rejectMemberId = savedInstanceState.getInt(memberRejectIdKeyName);

        } else {

            selectedMember = null;
            // Saving null still yields a key, so onSaveInstanceState can later overwrite the entry
            // under a fixed key.
            selectedMemberKey = localCache.saveModelObject(selectedMember);

            memberToDelete = null;
            memberToDeleteKey = localCache.saveModelObject(memberToDelete);

            rejectMemberId = 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.item_fragment_group_info_base, null);
        ButterKnife.bind(this, view);
        return view;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The comparator takes the activity, so sorting happens here rather than in onCreate.
        memberComparator = new GroupUtils.GroupMemberComparator(getActivity(), group);
        Collections.sort(members, memberComparator);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        rvwGroupInfoBaseMembers.setLayoutManager(layoutManager);
        rvwGroupInfoBaseMembers.setNestedScrollingEnabled(false);

        // The adapter is built with this members list object, which updateGroup later refills in
        // place before notifying the adapter.
        memberAdapter = new GroupInfoMemberAdapter(getActivity(), group, members, this);
        rvwGroupInfoBaseMembers.setAdapter(memberAdapter);

        DividerItemDecorator dividerItemDecorator = new DividerItemDecorator(getActivity());
        rvwGroupInfoBaseMembers.addItemDecoration(dividerItemDecorator);

        refreshViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Fails at attach time if the host lacks UpdatableGroupFragment, instead of later when the
        // first result arrives.
        try {
            groupListener = (UpdatableGroupFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdatableGroupFragment");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Responses are only received between onStart and onStop. The subscription is sticky, so a
        // GroupMembersResponse posted as sticky is delivered on register, and job-id matching
        // filters it.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }


    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Objects are rewritten under their existing keys, so the bundle only needs the keys.
        localCache.putModelObject(groupKey, group);

        localCache.putModelObject(selectedMemberKey, selectedMember);
        outState.putString(memberActionKeyName, selectedMemberKey);

        localCache.putModelObject(memberToDeleteKey, memberToDelete);
        outState.putString(memberDeleteKeyName, memberToDeleteKey);

        outState.putInt(memberRejectIdKeyName, rejectMemberId);
    }


    @Override
    public void updateGroup(Group updatedGroup) {

        // Must run after onActivityCreated, because memberAdapter and memberComparator are created
        // there.
        group = updatedGroup;
        memberAdapter.setGroup(group);

        // Refilled in place so the list object given to the adapter stays the same.
        members.clear();
        if (group.getMembers() != null) {
            members.addAll(group.getMembers());
        }

        // The comparator gets the new group before the sort, so ordering uses the new data.
        memberComparator.setGroup(group);
        Collections.sort(members, memberComparator);

        memberAdapter.notifyDataSetChanged();

        refreshViews();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request codes match the startActivityForResult calls: 3003 from the members screen
        // opened in refreshViews, 3004 roles, 3007 fill or refund balance, 3008 billing
        // operations.
        switch (requestCode) {
            case 3003: {
                if (resultCode == Activity.RESULT_OK) {
                    showInfoMessage(getString(R.string.group_info_base_fragment_text_9));

                    // The child activity returns the key of the group it changed; the group is
                    // read back from localCache and passed to the host.
                    String groupKey = data.getStringExtra("EXTRA_GROUP_KEY");
                    Group updatedGroup = (Group) localCache.loadModelObject(groupKey);
                    groupListener.updateGroup(updatedGroup);
                }
            }
            break;
            case 3004:
            case 3007: {
                if (resultCode == Activity.RESULT_OK) {
                    String groupKey = data.getStringExtra("EXTRA_GROUP_KEY");
                    Group updatedGroup = (Group) localCache.loadModelObject(groupKey);
                    groupListener.updateGroup(updatedGroup);
                }
            }
            break;
            case 3008: {
                if (resultCode == Activity.RESULT_OK) {
                    // This result carries no group, so the current group is passed on unchanged.
                    groupListener.updateGroup(group);
                }
            }
            break;
        }
    }


    @Override
    public void onMemberAction(int position) {
        // Positions outside the current list are ignored.
        if (position >= 0 && position < members.size()) {
            selectedMember = members.get(position);

            // Insertion order sets the order of the dialog's choices. Example: a user who is both
            // admin and treasurer taps an accepted, non-author member with a non-empty balance and
            // gets roles, delete, fill, refund, billing (ids 2, 1, 3, 4, 5).
            LinkedHashMap<Integer, String> actions = new LinkedHashMap<>();

            if (GroupUtils.isGroupAuthor(getActivity(), group) || GroupUtils.isCurrentUserAdmin(getActivity(), group)) {
                if (selectedMember.getState().equals(GroupMember.State.ACCEPTED.name())) {
                    actions.put(actionRoles, getString(R.string.group_info_base_fragment_text_10));
                }

                // The group's author member is never offered for deletion, whatever their state.
                if (!GroupUtils.isGroupAuthorMember(group, selectedMember)) {
                    actions.put(actionDelete, getString(R.string.action_photo_delete));
                }
            }

            if (GroupUtils.isCurrentUserTreasurer(getActivity(), group)) {
                if (selectedMember.getState().equals(GroupMember.State.ACCEPTED.name())) {
                    actions.put(actionFillBalance, getString(R.string.group_info_base_fragment_text_5));

                    // Refund is offered only when the balance string is non-empty.
                    if (!TextUtils.isEmpty(GroupUtils.getMemberBalance(selectedMember))) {
                        actions.put(actionRefundBalance, getString(R.string.group_info_base_fragment_text_7));
                    }
                }

                // Billing is offered to treasurers for members in any state.
                actions.put(actionBilling, getString(R.string.group_info_base_fragment_text_3));
            }


            // The chosen map key comes back as actionId in onActionSelected.
            showActionDialog("ACTION_DIALOG", "{icon-profile @dimen/xlarge_icon_size}", GroupUtils.getMemberName(selectedMember), actions);
        }
    }


    @Override
    public void onActionSelected(int actionId) {

        switch (actionId) {

            case actionDelete: {
                // Copied because selectedMember is nulled at the end of this method, while the
                // delete still waits for confirmation and then the response.
                memberToDelete = selectedMember;
                showConfirmDialog("ALERT_DIALOG_DELETE", getString(R.string.group_info_base_fragment_text_8),
                        getString(R.string.base_activity_text_5), getString(R.string.btn_text_dialog_cancel));
            }
            break;

            case actionRoles: {
                // Group and member are passed to the child activity as fresh localCache keys, not
                // as objects.
                String key = localCache.saveModelObject(group);
                Intent intent = new Intent(getActivity(), GroupMemberRolesActivity.class);
                intent.putExtra("EXTRA_GROUP_KEY", key);
                intent.putExtra("EXTRA_GROUP_MEMBER_KEY", localCache.saveModelObject(selectedMember));
                startActivityForResult(intent, 3004);
            }
            break;

            case actionFillBalance: {
                String key = localCache.saveModelObject(group);
                Intent intent = new Intent(getActivity(), GroupMemberBalanceActivity.class);
                intent.putExtra("EXTRA_GROUP_KEY", key);
                intent.putExtra("EXTRA_GROUP_MEMBER_KEY", localCache.saveModelObject(selectedMember));
                // Fill and refund share request code 3007 and differ only in EXTRA_ACTION_TYPE.
                intent.putExtra("EXTRA_ACTION_TYPE", GroupMemberBalanceFragment.ActionType.FILL);
                startActivityForResult(intent, 3007);
            }
            break;

            case actionRefundBalance: {
                String key = localCache.saveModelObject(group);
                Intent intent = new Intent(getActivity(), GroupMemberBalanceActivity.class);
                intent.putExtra("EXTRA_GROUP_KEY", key);
                intent.putExtra("EXTRA_GROUP_MEMBER_KEY", localCache.saveModelObject(selectedMember));
                intent.putExtra("EXTRA_ACTION_TYPE", GroupMemberBalanceFragment.ActionType.REFUND);
                startActivityForResult(intent, 3007);
            }
            break;

            case actionBilling: {
                String key = localCache.saveModelObject(group);
                Intent intent = new Intent(getActivity(), GroupMemberBillingOperationsActivity.class);
                intent.putExtra("EXTRA_GROUP_KEY", key);
                intent.putExtra("EXTRA_GROUP_MEMBER_KEY", localCache.saveModelObject(selectedMember));
                startActivityForResult(intent, 3008);

            }
            break;
            case actionPostMember: {
                startJobWithProgress(jobIdPost, new PostGroupMembersJob(group.getId(), selectedMember.getMember().getId()));
            }
        }

        // Cleared after every choice, including ids with no case here.
        selectedMember = null;
    }


    @Override
    public void onPositive() {
        // dialogTag names the confirmed dialog and matches the tags passed to showConfirmDialog.
        switch (dialogTag) {

            case "ALERT_DIALOG_REJECT": {

                // The body carries only the new state, and the Params array names STATE as the
                // field sent.
                GroupMember groupMember = new GroupMember();
                groupMember.setState(GroupMember.State.REJECTED.name());

                startJobWithProgress(jobIdPut,
                        new PutGroupMemberJob(group.getId(), rejectMemberId, groupMember, new GroupMember.Params[] {GroupMember.Params.STATE}));

                // Reset right after the job starts, so a later confirm does not resend the same
                // id.
                rejectMemberId = 0;
                break;
            }

            case "ALERT_DIALOG_DELETE": {
                // A confirm with no member pending starts no job.
                if (memberToDelete != null) {
                    startJobWithProgress(jobIdDelete,
                            new DeleteGroupMemberJob(group, memberToDelete.getMember().getId()));
                }
                break;
            }
        }
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onNegative() {

    }


    private void refreshViews() {
        tvGroupInfoBaseName.setText(GroupUtils.getGroupName(group));

        // Trimmed so whitespace-only info counts as empty: "  " becomes "" and the view is set to
        // GONE.
        String info = GroupUtils.getGroupInfo(group).trim();
        boolean isInfoVisible = !info.isEmpty();
        rmtvGroupInfoBaseInfo.setText(info);
        rmtvGroupInfoBaseInfo.setVisibility(isInfoVisible ? View.VISIBLE : View.GONE);

        // The header count includes accepted members only, not pending or rejected ones.
        asvGroupInfoBaseMembers.addTextWithIndex(ActionStripeView.Gravity.Left, getString(R.string.group_info_base_fragment_text), GroupUtils.getAcceptedMembers(group).size());

        // Only the author or an admin gets the add-members action. Otherwise it is cleared, so a
        // refresh after those rights are lost removes it.
        if (GroupUtils.isGroupAuthor(getActivity(), group) || GroupUtils.isCurrentUserAdmin(getActivity(), group)) {
            asvGroupInfoBaseMembers.addIconWithText(ActionStripeView.Gravity.Right, "{icon-join @dimen/large_icon_size}", R.string.group_info_base_fragment_text_2,
                    view -> {
                        String key = localCache.saveModelObject(group);
                        Intent intent = new Intent(getActivity(), GroupMembersActivity.class);
                        intent.putExtra("EXTRA_GROUP_KEY", key);
                        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());
                        startActivityForResult(intent, 3003);
                    }
            );
        } else {
            asvGroupInfoBaseMembers.clearAction(ActionStripeView.Gravity.Right);
        }
    }

    @Override
    public void onMemberPhotoClick(int position) {
        // Skips stale positions and entries that have no user.
        if (position >= 0 && position < members.size() && members.get(position).getMember() != null) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(members.get(position).getMember()));
            startActivity(intent);
        }
    }

    @Override
    public void onMemberReject(int position) {
        if (position >= 0 && position < members.size()) {
            // Only the id is kept, so the pending reject survives recreation through the bundle
            // while the confirm dialog is open.
            rejectMemberId = members.get(position).getMember().getId();

            showConfirmDialog("ALERT_DIALOG_REJECT", getString(R.string.group_info_base_fragment_text_6),
                    getString(R.string.base_activity_text_5), getString(R.string.btn_text_dialog_cancel));
        }
    }

    @Override
    public void onMemberAccept(int position) {
        if (position >= 0 && position < members.size()) {
            GroupMember member = members.get(position);

            GroupMember groupMember = new GroupMember();
            groupMember.setState(GroupMember.State.ACCEPTED.name());
            startJobWithProgress(jobIdPut,
                    new PutGroupMemberJob(group.getId(), member.getMember().getId(), groupMember, new GroupMember.Params[] {GroupMember.Params.STATE}));
        }
    }

    /**
     * All three jobs answer with this type; each response is matched to a slot by comparing its
     * job id with getJobId.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupMembersResponse response) {
        if (getJobId(jobIdPost) == response.getJobId()) {
            handleResponseWithProgress(response, jobIdPost);

            if (response.hasResponseData()) {

                // The returned items replace the group's members, and the group goes to the host.
                group.setMembers((ArrayList) response.result.items);
                groupListener.updateGroup(group);
            }

        } else if (getJobId(jobIdDelete) == response.getJobId()) {
            handleResponseWithProgress(response, jobIdDelete);

            if (response.hasResponseData()) {

                group.setMembers((ArrayList) response.result.items);
                groupListener.updateGroup(group);

                GroupMember groupMember = GroupUtils.getMemberById(group, memberToDelete.getMember().getId());
                if (groupMember != null) {
                    showInfoMessage(getString(R.string.group_info_base_fragment_text_4, GroupUtils.getMemberName(memberToDelete)));
                }
            }

            // Cleared after every delete response, with or without data, so a later delete starts
            // from a clean state.
            memberToDelete = null;

        } else if (getJobId(jobIdPut) == response.getJobId()) {
            handleResponseWithProgress(response, jobIdPut);

            if (response.hasResponseData()) {

                // Accept and reject both end here, so either one refreshes the list the same way.
                group.setMembers((ArrayList) response.result.items);
                groupListener.updateGroup(group);
            }
        }
    }

}
