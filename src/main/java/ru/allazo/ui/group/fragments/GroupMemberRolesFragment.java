/*
 * Lets the user change a group member's administrator and treasurer roles and then send them to
 * the server. The group and member come from localCache by the keys passed as arguments. The
 * current treasurer is looked up once and cached under its own key, so it survives recreation. The
 * switches change the member's roles in place; saving sends a PutGroupMemberJob. If the save would
 * make this member treasurer while another member already holds that role, the user is asked to
 * confirm first. The sticky GroupMembersResponse handler updates the group's members and passes
 * the group to the host activity when it implements the listener.
 */
package ru.allazo.ui.group.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.Group;
import ru.allazo.model.GroupMember;
import ru.allazo.model.response.GroupMembersResponse;
import ru.allazo.network.jobs.PutGroupMemberJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.group.GroupUtils;

public class GroupMemberRolesFragment extends BaseFragment
    implements BaseActionAlertDialogFragment.OnActionAlertListener {

  private final String logTag = "GroupMemberRolesFragment";
  @BindView(R.id.sc_group_member_roles_admin)
  SwitchCompat scGroupMemberRolesAdmin;
  @BindView(R.id.sc_group_member_roles_paymaster)
  SwitchCompat scGroupMemberRolesPaymaster;
  @BindView(R.id.ll_group_member_roles_admin)
  LinearLayout llGroupMemberRolesAdmin;

  private Group group;
  private GroupMember member;
  /**
   * The member who was treasurer when the screen was first created, or null if there is none. It
   * is compared with the edited member on save.
   */
  private GroupMember paymaster;

  private String groupKey;
  private String memberKey;
  private String paymasterStateKey;
  private final String paymasterKey = "PAYMASTER_KEY";

  /**
   * Used by both the direct save and the confirmed save, so one response handler covers both.
   */
  private final int jobId = 1;

  /**
   * Stays null when the host activity does not implement the interface; the response handler
   * checks for that.
   */
  private GroupOnSetMemberRolesListener rolesListener;

  public static GroupMemberRolesFragment newInstance(@NonNull String groupKey,
                                                     @NonNull String memberKey) {
    GroupMemberRolesFragment fragment = new GroupMemberRolesFragment();
    Bundle args = new Bundle();
    args.putString("EXTRA_GROUP_KEY", groupKey);
    args.putString("EXTRA_GROUP_MEMBER_KEY", memberKey);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    groupKey = getArguments().getString("EXTRA_GROUP_KEY");
    group = (Group) localCache.loadModelObject(groupKey);
    memberKey = getArguments().getString("EXTRA_GROUP_MEMBER_KEY");
    member = (GroupMember) localCache.loadModelObject(memberKey);
    if (savedInstanceState != null) {
      paymasterStateKey = savedInstanceState.getString(paymasterKey);
      // After recreation the original treasurer is reloaded rather than looked up again, because
      // the group's members may have changed by then.
      paymaster = (GroupMember) localCache.loadModelObject(paymasterStateKey);
    } else {
      paymaster = GroupUtils.getTreasurerMember(group);
      paymasterStateKey = localCache.saveModelObject(paymaster);
    }
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                           @Nullable Bundle savedInstanceState) {
    View result = inflater.inflate(R.layout.fragment_group_member_roles, null);
    ButterKnife.bind(this, result);

    return result;
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    scGroupMemberRolesAdmin.setChecked(GroupUtils.isAdministrator(member));
    scGroupMemberRolesPaymaster.setChecked(GroupUtils.isTreasurer(member));
    // For the group's author the admin switch is disabled and its row made non-clickable, so the
    // author's administrator role cannot be changed here.
    if (GroupUtils.isGroupAuthorMember(group, member)) {
      scGroupMemberRolesAdmin.setEnabled(false);
      llGroupMemberRolesAdmin.setClickable(false);
    }
    // The listener edits the cached member object directly, so the switch state and the member's
    // role list always match before save.
    scGroupMemberRolesAdmin.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (isChecked) {
        GroupUtils.addRole(member, GroupMember.Role.administrator);
      } else {
        GroupUtils.removeRole(member, GroupMember.Role.administrator);
      }
    });
    scGroupMemberRolesPaymaster.setOnCheckedChangeListener((buttonView, isChecked) -> {
      if (isChecked) {
        GroupUtils.addRole(member, GroupMember.Role.treasurer);
      } else {
        GroupUtils.removeRole(member, GroupMember.Role.treasurer);
      }
    });
    if (getActivity() instanceof GroupOnSetMemberRolesListener) {
      rolesListener = (GroupOnSetMemberRolesListener) getActivity();
    }
  }

  @Override
  public void onStart() {
    super.onStart();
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
    localCache.putModelObject(groupKey, group);
    localCache.putModelObject(memberKey, member);
    // All three objects are written back because the switches change member in place, and the
    // cache must hold the edited roles.
    localCache.putModelObject(paymasterStateKey, paymaster);
    outState.putString(paymasterKey, paymasterStateKey);
  }

  @Override
  public String getTitle() {
    return GroupUtils.getMemberName(member);
  }

  @OnClick(R.id.btn_save)
  public void onSaveClick(View view) {
    // The dialog is shown only when the member is now marked treasurer and a different member was
    // treasurer before. For example, if the paymaster has id 7 and this member has id 12 with the
    // switch on, the user confirms first. Otherwise the roles are sent at once.
    if (GroupUtils.isTreasurer(member)
        && paymaster != null
        && paymaster.getId() != member.getId()) {
      showConfirmDialog("ALERT_DIALOG_PAYMASTER",
          getString(R.string.message_group_off_paymaster,
              GroupUtils.getMemberName(paymaster)),
          getString(R.string.action_add),
          getString(R.string.action_cancel));
    } else {
      // Only the ROLES parameter is sent, so the request updates just the member's roles.
      startJobWithProgress(jobId, new PutGroupMemberJob(group.getId(), member.getMember().getId(),
          member, new GroupMember.Params[]{GroupMember.Params.ROLES}));
    }
  }

  @OnClick(R.id.btn_cancel)
  public void onCancelClick(View view) {
    getActivity().finish();
  }

  @OnClick(R.id.ll_group_member_roles_admin)
  public void onGroupMemberRolesAdminClick(View view) {
    // Tapping the row toggles the switch, which fires its change listener and updates the member's
    // roles.
    scGroupMemberRolesAdmin.setChecked(!scGroupMemberRolesAdmin.isChecked());
  }

  @OnClick(R.id.ll_group_member_roles_paymaster)
  public void onGroupMemberRolesPaymasterClick(View view) {
    scGroupMemberRolesPaymaster.setChecked(!scGroupMemberRolesPaymaster.isChecked());
  }

  @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
  public void onEventMainThread(GroupMembersResponse event) {
    if (getJobId(jobId) == event.getJobId()) {
      handleResponseWithProgress(event, jobId);
      if (event.hasResponseData()) {
        // The members returned by the server replace the group's member list before the host
        // activity is told.
        group.setMembers((ArrayList<GroupMember>) event.result.items);
        if (rolesListener != null) {
          rolesListener.onGroupMembersUpdated(group);
        }
      }
    }
  }

  @Override
  public void onPositive() {
    startJobWithProgress(jobId, new PutGroupMemberJob(group.getId(), member.getMember().getId(),
        member, new GroupMember.Params[]{GroupMember.Params.ROLES}));
  }

  @Override
  public void onNegative() {

  }

  @Override
  public void onCancelled() {

  }

  /**
   * Implemented by the host activity to receive the group after its member list has been replaced
   * from a successful save.
   */
  public interface GroupOnSetMemberRolesListener {
    void onGroupMembersUpdated(Group group);
  }
}
