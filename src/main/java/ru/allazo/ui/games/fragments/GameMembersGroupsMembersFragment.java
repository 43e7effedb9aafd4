/*
 * Lets the user choose group members to add to a game as players. onCreate loads the game, the
 * group and the already-selected users from localCache by the keys passed in the arguments, and
 * keeps the checked users as ids in checkedPositions. onStart fetches the group's members once,
 * and the GroupMembersResponse handler fills the list and pre-checks members. The select button
 * turns the checked ids into selectedUsers. In Select mode it hands them to the hosting activity;
 * in SelectAndSave mode it posts them, and the GameMembersResponse handler merges the result into
 * the game, caches it and finishes the activity with RESULT_OK.
 */
package ru.allazo.ui.games.fragments;

import android.app.Activity;
import android.content.Context;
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
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.Group;
import ru.allazo.model.GroupMember;
import ru.allazo.model.UserShort;
import ru.allazo.model.UserSportRole;
import ru.allazo.model.response.GameMembersResponse;
import ru.allazo.model.response.GroupMembersResponse;
import ru.allazo.network.jobs.GetGroupMembersJob;
import ru.allazo.network.jobs.PostGameMembersJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.adapters.GameMemberGroupMemberAdapter;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.user.UserParams;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.RecyclerViewEmpty;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

public class GameMembersGroupsMembersFragment extends BaseFragment implements
        BaseActionAlertDialogFragment.OnActionAlertListener,
        ActionDialogFragment.onActionDialogListener,
        GameMemberGroupMemberAdapter.OnItemCheckListener,
        GameMemberGroupMemberAdapter.OnItemClickListener,
        ProgressLayout.TryAgainClickListener {

    @BindView(R.id.rvw_game_members_groups_members)
    RecyclerViewEmpty rvwGameMembersGroupsMembers;
    @BindView(R.id.pl_game_members_groups_members)
    ProgressLayout plGameMembersGroupsMembers;
    @BindView(R.id.vw_game_members_groups_members_empty)
    ViewContentInfo vwGameMembersGroupsMembersEmpty;
    @BindView(R.id.asv_game_members_groups_members)
    ActionStripeView asvGameMembersGroupsMembers;
    @BindView(R.id.chb_game_members_groups_members_all)
    AppCompatCheckBox chbGameMembersGroupsMembersAll;
    @BindView(R.id.btn_game_members_groups_members_select)
    Button btnGameMembersGroupsMembersSelect;
    @BindView(R.id.btn_game_members_groups_members_cancel)
    Button btnGameMembersGroupsMembersCancel;

    private GameMemberGroupMemberAdapter adapter;

    private String gameKey;
    private Game game;

    private String groupKey;
    private Group group;

    private String selectedUsersKey;
    private List<UserShort> selectedUsers;

    private String membersKey;
    private List<GroupMember> members;
    /**
     * Bundle key under which membersKey is saved; the list itself is kept in localCache, and only
     * its cache key goes into the Bundle.
     */
    private final String memberListKey = "LIST_MEMBER_KEY";

    private String checkedPositionsKey;
    /**
     * Keys are user ids, not adapter positions: a present key, always stored as true, means that
     * user is checked, and unchecking removes the key.
     */
    private SparseArray checkedPositions;
    private final String checkedPositionKey = "LIST_CHECKED_POSITION_KEY";

    /**
     * Set only when the hosting activity implements the interface; if it stays null, Select mode
     * reports the choice to nobody.
     */
    private SelectedMembersOnChangeListener selectedMembersListener;

    public interface SelectedMembersOnChangeListener {
        void onSelectedMembersChanged(List<UserShort> selectedUsers);
    }

    private Param action;

    /**
     * Select returns the choice to the activity through the listener; SelectAndSave sends it to
     * the server as an invitation.
     */
    public enum Param {Select, SelectAndSave}

    /**
     * Slot ids for startJob and getJobId; each response handler compares the response's job id
     * with its slot's current id and ignores any other response.
     */
    private final int groupMembersJobId = 1;
    private final int gameMembersJobId = 2;

    /**
     * All three string arguments are localCache keys, not values; onCreate loads the objects they
     * point to.
     */
    public static GameMembersGroupsMembersFragment newInstance(@NonNull Param param, @NonNull String gameKey, @NonNull String selectedUsersKey, @NonNull String groupKey) {
        GameMembersGroupsMembersFragment gameMembersGroupsMembersFragment = new GameMembersGroupsMembersFragment();

        Bundle args = new Bundle();
        args.putSerializable("EXTRA_PARAM_ACTION", param);
        args.putString("EXTRA_GAME_KEY", gameKey);
        args.putString("EXTRA_SELECTED_GROUP_KEY", groupKey);
        args.putString("EXTRA_SELECTED_USERS_KEY", selectedUsersKey);
        gameMembersGroupsMembersFragment.setArguments(args);

        return gameMembersGroupsMembersFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        action = (Param) getArguments().getSerializable("EXTRA_PARAM_ACTION");
        gameKey = getArguments().getString("EXTRA_GAME_KEY");
        game = ((Game) localCache.loadModelObject(gameKey));
        // Replaces a null member list with an empty one, so later reads of the game's members get
        // a list rather than null.
        if (game.getMembers() == null) {
            game.setMembers(new ArrayList<GameMember>());
        }
        selectedUsersKey = getArguments().getString("EXTRA_SELECTED_USERS_KEY");
        selectedUsers = localCache.loadList(selectedUsersKey);

        groupKey = getArguments().getString("EXTRA_SELECTED_GROUP_KEY");
        group = ((Group) localCache.loadModelObject(groupKey));

        // On recreation the members and checked ids are reloaded under the cache keys that
        // onSaveInstanceState stored in the Bundle.
        if (savedInstanceState != null) {
            membersKey = savedInstanceState.getString(memberListKey);
            members = localCache.loadList(membersKey);

            checkedPositionsKey = savedInstanceState.getString(checkedPositionKey);
            checkedPositions = localCache.loadSparseArray(checkedPositionsKey);

        } else {
            // First creation: registers empty containers in the cache to obtain their keys, then
            // pre-checks every user selected earlier; for example, selected ids 7 and 12 give keys
            // 7 and 12 in checkedPositions.
            members = new ArrayList<>();
            membersKey = localCache.saveList(members);

            checkedPositions = new SparseArray();
            checkedPositionsKey = localCache.saveSparseArray(checkedPositions);
            for (UserShort user : selectedUsers) {
                checkedPositions.put(user.getId(), true);
            }
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the current objects back under their existing keys, so onCreate after recreation
        // reloads this state rather than the values from the arguments.
        localCache.putModelObject(gameKey, game);
        localCache.putList(selectedUsersKey, selectedUsers);

        localCache.putModelObject(groupKey, group);

        localCache.putList(membersKey, members);

        localCache.putSparseArray(checkedPositionsKey, checkedPositions);

        outState.putString(memberListKey, membersKey);
        outState.putString(checkedPositionKey, checkedPositionsKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_game_members_groups_members, null);
        ButterKnife.bind(this, rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The same two buttons act in both modes; only their labels change, to select/cancel or to
        // invite/clear list.
        if (action.equals(Param.Select)) {
            btnGameMembersGroupsMembersSelect.setText(R.string.action_select);
            btnGameMembersGroupsMembersCancel.setText(R.string.action_cancel);
        } else if (action.equals(Param.SelectAndSave)) {
            btnGameMembersGroupsMembersSelect.setText(R.string.action_invite);
            btnGameMembersGroupsMembersCancel.setText(R.string.action_clear_list);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        rvwGameMembersGroupsMembers.setLayoutManager(layoutManager);

        vwGameMembersGroupsMembersEmpty.setGravity(Gravity.CENTER);
        // Attaches the empty placeholder only once a load has succeeded, so an empty list is not
        // reported before data arrives; otherwise the GroupMembersResponse handler attaches it
        // through runOnFirstLoadSuccess.
        if (isFirstLoadSuccess()) {
            rvwGameMembersGroupsMembers.setEmptyView(vwGameMembersGroupsMembersEmpty);
        }

        adapter = new GameMemberGroupMemberAdapter(getActivity(), members, game, checkedPositions, this, this);
        rvwGameMembersGroupsMembers.setAdapter(adapter);
        rvwGameMembersGroupsMembers.addItemDecoration(new DividerItemDecorator(getActivity()));
        // Removes item animations, so the full redraws from notifyDataSetChanged happen without
        // change animations.
        rvwGameMembersGroupsMembers.setItemAnimator(null);

        plGameMembersGroupsMembers.setTryAgainClickListener(Gravity.CENTER, this);

        // Brings the selected count and the select-all checkbox in line with the checked ids
        // restored or seeded in onCreate.
        refreshSelection();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof SelectedMembersOnChangeListener) {
            selectedMembersListener = (SelectedMembersOnChangeListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Registering with the event bus delivers the latest sticky response, so a result that
        // arrived while the fragment was stopped is still handled now.
        showJobState(plGameMembersGroupsMembers, groupMembersJobId);
        eventBus.register(this);

        // Only the first load starts the fetch; later restarts rely on the restored members and
        // the sticky response.
        runOnFirstLoad(() -> {
            startJob(groupMembersJobId, new GetGroupMembersJob(group.getId(), UserParams.Invite.GAME));
            plGameMembersGroupsMembers.showProgress(true);
        });

    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public String getTitle() {
        return getString(R.string.title_activity_add_member);
    }

    @Override
    public String getSubtitle() {
        // Returns no subtitle when the role name equals the generic "all" string.
        String subtitle = GameUtils.getRoleName(getActivity(), game, GameMember.Role.PLAYER.name());
        if (subtitle.equals(getString(R.string.all))) {
            return null;
        }
        return subtitle;
    }

    @Override
    public void onTryAgainClick() {
        startJob(groupMembersJobId, new GetGroupMembersJob(group.getId(), UserParams.Invite.GAME));
        plGameMembersGroupsMembers.showProgress(true);
    }

    @Override
    public void onItemClick(int position) {
        // Ignores out-of-range positions and rows without a user; the user is passed to
        // UserInfoActivity as a fresh cache key.
        if (position >= 0 && position < members.size() && members.get(position).getMember() != null) {
            Intent intent = new Intent(getActivity(), UserInfoActivity.class);
            intent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(members.get(position).getMember()));

            startActivity(intent);
        }
    }

    @Override
    public void onItemCheck(int position, boolean check) {
        // Checking stores the row user's id and unchecking removes it, then the count and the
        // select-all box are refreshed.
        if (position >= 0 && position < members.size()) {
            if (check) {
                checkedPositions.put(members.get(position).getMember().getId(), check);
            } else {
                checkedPositions.remove(members.get(position).getMember().getId());
            }
            refreshSelection();
        }
    }

    @Override
    public void onPositive() {
    }

    @Override
    public void onNegative() {
    }

    @Override
    public void onCancelled() {
    }

    /**
     * The indices are the keys of the menu built in the select handler: 1 invites to this game
     * only, 2 invites to all repeats.
     */
    @Override
    public void onActionSelected(int actionIndex) {
        switch (actionIndex) {
            case 1:
                postGameMembers(false);
                break;
            case 2:
                postGameMembers(true);
                break;
        }
    }

    @OnClick(R.id.btn_game_members_groups_members_cancel)
    public void onGameMembersGroupsMembersCancelClick(View view) {
        // Finishes the activity in both modes, even when the button is labelled as clearing the
        // list.
        getActivity().finish();
    }

    @OnClick(R.id.btn_game_members_groups_members_select)
    public void onGameMembersGroupsMembersSaveClick(View view) {
        // Walks backwards so removing index i does not shift entries still to be visited; for
        // example, with ids [3, 5, 9] where only 3 is checked, index 2 and then index 1 are
        // removed, leaving [3].
        for (int i = selectedUsers.size() - 1; i >= 0; i--) {
            if (checkedPositions.get(selectedUsers.get(i).getId(), null) == null) {
                selectedUsers.remove(i);
            }
        }
        // Adds each checked id found in the group, skipping users already in the list by id;
        // checked ids with no matching group member are skipped.
        for (int i = 0; i < checkedPositions.size(); i++) {
            GroupMember groupMember = GroupUtils.getMemberById(group, checkedPositions.keyAt(i));
            if (groupMember != null) {
                boolean flag = false;
                for (UserShort s : selectedUsers) {
                    if (s.getId() == groupMember.getMember().getId()) {
                        flag = true;
                        break;
                    }
                }
                if (!flag) {
                    selectedUsers.add(groupMember.getMember());
                }
            }
        }


        if (action.equals(Param.Select)) {
            if (selectedMembersListener != null) {
                selectedMembersListener.onSelectedMembersChanged(selectedUsers);
            }
        } else if (action.equals(Param.SelectAndSave)) {
            // With nobody selected, the user is told to choose someone instead of an empty request
            // being posted.
            if (selectedUsers.size() > 0) {
                // For a repeating game the user first chooses the scope in an action dialog, and
                // the choice comes back through onActionSelected.
                if (GameUtils.isRepeating(game)) {
                    LinkedHashMap<Integer, String> itemsMapActionMenu = new LinkedHashMap<>();
                    itemsMapActionMenu.put(1, getString(R.string.an_invite_to_the_game));
                    itemsMapActionMenu.put(2, getString(R.string.invite_to_all_repeats));

                    showActionDialog("ACTION_DIALOG_INVITE_IN_REPEAT", "{icon-event @dimen/xlarge_icon_size}", getString(R.string.invite_in_repeating_game), itemsMapActionMenu);
                } else {
                    postGameMembers(false);
                }
            } else {
                showInfoDialog("ALERT_DIALOG_INVITE", getString(R.string.choose_user_invite));
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupMembersResponse response) {
        // Applies only to the current group-members job, so stale or unrelated sticky responses
        // are ignored.
        if (getJobId(groupMembersJobId) == response.getJobId()) {
            handleResponseForLayout(response, plGameMembersGroupsMembers, groupMembersJobId);

            if (response.hasResponseData()) {
                runOnFirstLoadSuccess(() -> rvwGameMembersGroupsMembers.setEmptyView(vwGameMembersGroupsMembersEmpty));
                // Replaces the group's members with the result, so the later lookup by id in the
                // select handler sees the same users shown in the list.
                group.setMembers((ArrayList) response.result.items);

                members.clear();
                members.addAll(response.result.items);
                // Pre-checks every listed user who is not yet in the game and can be invited;
                // users already in the game or not invitable keep their earlier state.
                for (GroupMember m : members) {
                    if ((GameUtils.findMemberById(game, m.getMember().getId()) == null) && m.getMember().canInvite()) {
                        checkedPositions.put(m.getMember().getId(), true);
                    }
                }

                refreshSelection();

                adapter.notifyDataSetChanged();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameMembersResponse response) {
        if (getJobId(gameMembersJobId) == response.getJobId()) {
            // Merges the posted members into the cached game and returns its key as the activity
            // result, so the caller can reload the updated game.
            handleResponseWithProgress(response, gameMembersJobId);
            if (response.hasResponseData()) {
                GameUtils.mergeMembers(game, response.result.items);
                localCache.putModelObject(gameKey, game);
                getActivity().setResult(Activity.RESULT_OK, new Intent().putExtra("EXTRA_GAME_KEY", gameKey));
                getActivity().finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent event) {
        // Lets the progress layout react to connectivity returning.
        plGameMembersGroupsMembers.onNetworkConnected();
    }

    // Counts checked members that can still be invited and syncs the select-all checkbox
    private void refreshSelection() {
        // Only members who are not already in the game and can be invited count; for example, with
        // 3 such members of whom 1 is checked, the count is 1 and the box shows checked.
        int selected = 0;

        for (GroupMember m : members) {
            if ((GameUtils.findMemberById(game, m.getMember().getId()) == null)
                    && m.getMember().canInvite()
                    && checkedPositions.get(m.getMember().getId()) != null) {
                selected++;
            }
        }
        showSelectedCount(selected);

        // The listener is detached while setChecked runs, so this programmatic change does not
        // trigger select-all or clear-all.
        chbGameMembersGroupsMembersAll.setOnCheckedChangeListener(null);
        chbGameMembersGroupsMembersAll.setChecked(selected > 0);
        // Checked marks every invitable member not yet in the game; unchecked removes the ids of
        // all listed members, so the count shown is 0. The adapter then redraws every row.
        chbGameMembersGroupsMembersAll.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            int selected1 = 0;

            if (isChecked) {
                for (GroupMember m : members) {
                    if ((GameUtils.findMemberById(game, m.getMember().getId()) == null)
                            && m.getMember().canInvite()) {
                        checkedPositions.put(m.getMember().getId(), true);
                        selected1++;
                    }
                }
            } else {
                for (GroupMember m : members) {
                    checkedPositions.remove(m.getMember().getId());
                }
            }

            showSelectedCount(selected1);

            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Posts every selected user with a single role, player; isAllRepeats is true only for choice 2
     * of the repeating-game dialog.
     */
    private void postGameMembers(boolean isAllRepeats) {
        List<String> roles = new ArrayList<>();
        roles.add(UserSportRole.GameRole.PLAYER.name());

        startJobWithProgress(gameMembersJobId, new PostGameMembersJob(game.getId(), selectedUsers, roles, isAllRepeats));
    }

    /**
     * Shows the "selected" label with the count on the left side of the action stripe.
     */
    private void showSelectedCount(int count) {
        asvGameMembersGroupsMembers.addTextWithIndex(ActionStripeView.Gravity.Left, getString(R.string.selected), count);

    }
}
