/*
 * Shows the group's accepted members in a list and, when one is tapped, starts a job that gives
 * that member the treasurer role while keeping the roles they already have. onCreate loads the
 * group from localCache and builds the member list. onActivityCreated hands that list to the
 * adapter and takes the activity as listener, and onItemClick starts the job. The reply arrives
 * through the event bus between onStart and onStop. On success the group's members are replaced
 * and the activity is told through GroupOnSetPaymasterListener.
 */
package ru.allazo.ui.group.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.Group;
import ru.allazo.model.GroupMember;
import ru.allazo.model.response.GroupMembersResponse;
import ru.allazo.network.jobs.PutGroupMemberJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.decorators.DividerItemDecorator;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.adapter.GroupPaymasterAdapter;

/**
 * Lets the user pick one accepted group member as treasurer. The member list is held in
 * localCache under membersKey, so the same list survives recreation and is shared with the
 * adapter.
 */
public class GroupPaymasterFragment extends BaseFragment implements GroupPaymasterAdapter.OnItemClickListener {
    /**
     * Bundle key under which the members cache key is saved, so onCreate can find the list again
     * after recreation.
     */
    private final String membersKeyName = "GROUP_MEMBERS_KEY";
    /**
     * Local id passed to startJobWithProgress and getJobId to match a reply to the job this
     * fragment started.
     */
    private final int requestId = 1;
    @BindView(R.id.rvwGroupPaymaster)
    RecyclerView rvwGroupPaymaster;

    private Group group;
    private List<GroupMember> members;
    private String groupKey;
    private String membersKey;
    private GroupOnSetPaymasterListener listener;

    public static GroupPaymasterFragment newInstance(@NonNull String groupKey) {
        GroupPaymasterFragment fragment = new GroupPaymasterFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_GROUP_KEY", groupKey);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupKey = getArguments().getString("EXTRA_GROUP_KEY");
        // The group is looked up by the key from the arguments, so the caller must have put it
        // into localCache before calling newInstance.
        group = (Group) localCache.loadModelObject(groupKey);

        // After recreation the list is reloaded through the key written in onSaveInstanceState
        // instead of being rebuilt from the group.
        if (savedInstanceState != null) {
            membersKey = savedInstanceState.getString(membersKeyName);
            members = localCache.loadList(membersKey);
        } else {
            // On first creation the list gets its cache key first and is then filled with the
            // group's accepted members.
            members = new ArrayList<>();
            membersKey = localCache.saveList(members);

            members.addAll(GroupUtils.getAcceptedMembers(group));
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_group_paymaster, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        rvwGroupPaymaster.setLayoutManager(manager);
        rvwGroupPaymaster.setAdapter(new GroupPaymasterAdapter(getActivity(), members, this));
        rvwGroupPaymaster.addItemDecoration(new DividerItemDecorator(getActivity()));
        rvwGroupPaymaster.setItemAnimator(null);

        // If the activity does not implement the interface, listener stays null and successful
        // updates change group without being reported.
        if (getActivity() instanceof GroupOnSetPaymasterListener) {
            listener = (GroupOnSetPaymasterListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between this registration and the one removed in onStop; because the
        // subscriber is sticky, the last sticky reply is delivered again when it registers.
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

        // Writes group and members back under the same keys that onCreate reads after recreation.
        localCache.putModelObject(groupKey, group);
        localCache.putList(membersKey, members);
        outState.putString(membersKeyName, membersKey);
    }

    @Override
    public String getTitle() {
        return getString(R.string.group_paymaster);
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside the list are ignored, e.g. a click reported for index 3 when only 3
        // members are held.
        if (position >= 0 && position < members.size()) {
            GroupMember requestMember = members.get(position);

            // The request body is a fresh member holding only a roles list: a copy of the tapped
            // member's roles, or an empty list when hasRoles is false, with treasurer added.
            GroupMember newMember = new GroupMember();
            ArrayList<String> roles = new ArrayList<>();
            if (GroupUtils.hasRoles(requestMember)) {
                roles.addAll(requestMember.getRoles());
            }
            newMember.setRoles(roles);
            GroupUtils.addRole(newMember, GroupMember.Role.treasurer);

            // The group id and the tapped member's own id pick the target; the Params array names
            // ROLES as the only parameter passed with the job.
            startJobWithProgress(requestId, new PutGroupMemberJob(
                    group.getId(),
                    requestMember.getMember().getId(),
                    newMember,
                    new GroupMember.Params[] {GroupMember.Params.ROLES}
            ));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GroupMembersResponse response) {
        // Replies whose job id differs from the one stored for requestId are skipped.
        if (getJobId(requestId) == response.getJobId()) {
            handleResponseWithProgress(response, requestId);
            if (response.hasResponseData()) {
                // The returned items replace the group's member list before the listener receives
                // the group.
                group.setMembers((ArrayList<GroupMember>) response.result.items);

                if (listener != null) {
                    listener.onGroupUpdated(group);
                }
            }
        }
    }

    /**
     * Implemented by the hosting activity to receive the group after the treasurer change
     * succeeds.
     */
    public interface GroupOnSetPaymasterListener {
        void onGroupUpdated(Group group);
    }
}
