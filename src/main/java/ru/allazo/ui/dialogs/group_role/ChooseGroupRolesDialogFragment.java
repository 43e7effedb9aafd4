/*
 * Shows a dialog of group roles with checkboxes and passes the checked roles to the target
 * fragment on the positive button. The roles list and the checked-roles map are shared by
 * reference with ChooseGroupRoleAdapter, and onItemChecked edits the map as rows are toggled. On
 * start it queues GetInfoGroupRolesFromDbJob; the matching sticky GetGroupRolesFromDbEvent refills
 * the list without the player role, sorts it and refreshes the adapter. Across recreation both
 * collections are kept in localCache under keys saved in the instance-state bundle, and
 * onCreateDialog runs before onActivityCreated builds the adapter from them.
 */
package ru.allazo.ui.dialogs.group_role;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.db.GetGroupRolesFromDbEvent;
import ru.allazo.model.GroupMember;
import ru.allazo.model.InfoRole;
import ru.allazo.network.jobs.db.GetInfoGroupRolesFromDbJob;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment;
import ru.allazo.ui.games.InfoRoleUtils;

public class ChooseGroupRolesDialogFragment extends BaseIconTitleSelectDialogFragment
        implements ChooseGroupRoleAdapter.OnItemCheckListener {

    private List<InfoRole> roles;
    /**
     * Maps the role string to the chosen InfoRole and keeps insertion order; its values become the
     * result handed to the listener.
     */
    private LinkedHashMap<String, InfoRole> checkedRoles;

    private ChooseGroupRoleAdapter adapter;
    private ChooseGroupRolesDialogFragment.OnGroupRolesChooseListener listener;

    /**
     * The bundle keys hold only the localCache keys as strings; the collections themselves are
     * stored in localCache.
     */
    private final String rolesBundleKey = "GROUP_ROLES_KEY";
    private String rolesKey;

    private final String checkedRolesBundleKey = "CHECKED_GROUP_ROLES_KEY";
    private String checkedRolesKey;

    /**
     * Request slot passed to enqueueJob and getJobId; the event code is compared with the id
     * recorded for this slot.
     */
    private final int dbRequestId = 1;

    @BindView(R.id.lwChooseGroupRoles)
    ListView lwChooseGroupRoles;

    /**
     * rolesKey must name a list already stored in localCache that holds the preselected roles;
     * onCreateDialog reads it on first creation.
     */
    public static ChooseGroupRolesDialogFragment newInstance(String rolesKey) {
        final ChooseGroupRolesDialogFragment fragment = new ChooseGroupRolesDialogFragment();

        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_SELECTED_GROUP_ROLES_KEY", rolesKey);

        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialogfr_choose_group_roles;
    }

    @Override
    protected String getIconText() {
        return "{icon-player2-accepted" + " @dimen/xlarge_icon_size}";
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.roles);
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            // The list is built from the map's values, so roles come out in the order they were
            // put into the map, with preselected roles ahead of those checked later.
            ArrayList<InfoRole> selectedRoles = new ArrayList<>(checkedRoles.values());
            listener.onGroupRolesChosen(selectedRoles);
            this.dismiss();
        }
    }

    @Override
    protected void onNegativeClick() {
        this.dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // This fresh map is used on first creation; on recreation the branch below replaces it
        // with the cached map.
        checkedRoles = new LinkedHashMap<>();

        if (savedInstanceState == null) {
            roles = new ArrayList<>();
            // The empty list gets a cache key at once so onSaveInstanceState can store it, and the
            // DB event later fills this same list object.
            rolesKey = localCache.saveList(roles);

            String checkedRolesKey = getArguments().getString("DIALOG_SELECTED_GROUP_ROLES_KEY");
            List<InfoRole> checkedRoles = localCache.loadList(checkedRolesKey);

            if (checkedRoles != null) {
                // The map is keyed by role string, so if two preselected entries share a role,
                // only the last one is kept.
                for (InfoRole countryChecked : checkedRoles) {
                    this.checkedRoles.put(countryChecked.getRole(), countryChecked);
                }
            }
            // The map gets its own cache key here; onSaveInstanceState writes the current map back
            // under this key.
            this.checkedRolesKey = localCache.saveMap(this.checkedRoles);
        } else {
            rolesKey = savedInstanceState.getString(rolesBundleKey);
            roles = localCache.loadList(rolesKey);
            // A missing cache entry falls back to an empty list, so the adapter is given a list to
            // hold.
            if (roles == null) roles = new ArrayList<>();

            checkedRolesKey = savedInstanceState.getString(checkedRolesBundleKey);
            checkedRoles = (LinkedHashMap<String, InfoRole>) localCache.loadMap(checkedRolesKey);
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter receives the same list and map objects, so later clear/addAll and
        // onItemChecked changes show up on notifyDataSetChanged without building a new adapter.
        adapter = new ChooseGroupRoleAdapter(getActivity(), roles, checkedRoles, this);
        lwChooseGroupRoles.setAdapter(adapter);

        Fragment targetFragment = getTargetFragment();
        // The listener comes only from a target fragment that implements
        // OnGroupRolesChooseListener; onPositiveClick acts only when it is set.
        if (targetFragment != null) {
            if (targetFragment instanceof ChooseGroupRolesDialogFragment.OnGroupRolesChooseListener) {
                listener = (ChooseGroupRolesDialogFragment.OnGroupRolesChooseListener) targetFragment;
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // The fragment is subscribed only between onStart and onStop. Because the subscription is
        // sticky, an event posted while the fragment was stopped is still delivered on the next
        // register.
        eventBus.register(this);

        // The DB job is queued through runIfFirstLoad in slot dbRequestId, and the id it records
        // is what the event handler matches.
        runIfFirstLoad(() -> {
            enqueueJob(dbRequestId, new GetInfoGroupRolesFromDbJob());
        });
    }

    @Override
    public void onStop() {
        super.onStop();

        eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // The current list and map are written back under their existing keys, and only those keys
        // go into the bundle for onCreateDialog to read.
        localCache.putList(rolesKey, roles);
        outState.putString(rolesBundleKey, rolesKey);

        localCache.putMap(checkedRolesKey, checkedRoles);
        outState.putString(checkedRolesBundleKey, checkedRolesKey);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetGroupRolesFromDbEvent event) {
        int code = event.getCode();

        // Only an event whose code equals the id recorded for dbRequestId is handled here; any
        // other event is ignored and remains sticky.
        int requestId = getJobId(dbRequestId);

        if (requestId == code) {
            removeJobId(dbRequestId);

            // Removing the sticky event stops EventBus from delivering it again on the next
            // register.
            eventBus.removeStickyEvent(event);

            // The list is emptied and refilled in place because the adapter holds this same
            // object.
            roles.clear();

            // the player role is not offered for selection
            for (int i = 0; i < event.getGroupRoles().size(); i++) {
                InfoRole role = event.getGroupRoles().get(i);
                if (role.getRole().equals(GroupMember.Role.player.name())) {
                    // Only the first player entry is removed, and this edits the event's own list,
                    // which is then copied into roles; the break ends the loop before the shifted
                    // index can matter.
                    event.getGroupRoles().remove(i);
                    break;
                }
            }

            roles.addAll(event.getGroupRoles());
            Collections.sort(roles, InfoRoleUtils.ROLE_COMPARATOR);

            // The adapter reads the refilled list, and rows that are checked come from the map,
            // which this refresh leaves unchanged.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemChecked(int position, boolean isChecked) {
        // Any position outside 0..size-1 is ignored. Because the key is the role string, checking
        // the same role twice leaves a single entry.
        if (position >= 0 && position < roles.size()) {
            InfoRole role = roles.get(position);

            if (isChecked) {
                checkedRoles.put(role.getRole(), role);
            } else {
                checkedRoles.remove(role.getRole());
            }
        }
    }

    public interface OnGroupRolesChooseListener {

        void onGroupRolesChosen(List<InfoRole> roles);

    }

}
