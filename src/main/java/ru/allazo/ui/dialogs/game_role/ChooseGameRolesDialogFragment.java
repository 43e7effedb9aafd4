/*
 * Multi-select dialog of game roles. The role list always comes from a database job queued in
 * onStart and filtered by InfoRoleUtils.filterRolesForGroup. Roles already selected arrive as a
 * localCache string in the arguments and seed checkedRoles, keyed by role code. The adapter reads
 * both collections, onItemCheckChanged updates the map, and the positive button passes the map's
 * values to the target fragment. Both collections are written to localCache in onSaveInstanceState
 * and read back in onCreateDialog.
 */
package ru.allazo.ui.dialogs.game_role;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.db.GetGameRolesFromDbEvent;
import ru.allazo.model.InfoRole;
import ru.allazo.network.jobs.db.GetInfoGameRolesFromDbJob;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment;
import ru.allazo.ui.games.InfoRoleUtils;

/**
 * Диалог с выбором ролей для участия в игре на базе ListView
 */

public class ChooseGameRolesDialogFragment extends BaseIconTitleSelectDialogFragment implements ChooseGameRoleAdapter.OnItemCheckListener {

    /**
     * Saved-state Bundle keys for the strings of the two cached collections.
     */
    private final String rolesKey = "GAME_ROLES_KEY";
    private final String checkedRolesKey = "CHECKED_GAME_ROLES_KEY";
    /**
     * Slot id used to match the database reply to the job this dialog queued.
     */
    private final int loaderId = 1;

    @BindView(R.id.lwChooseGameRoles)
    ListView lwChooseGameRoles;

    private List<InfoRole> roles; //список ролей выводимых в диалог
    private String rolesJson;
    /**
     * Insertion order decides the order handed to the listener. For example, preselect A, check B,
     * uncheck A, then check A again: the result is B, A.
     */
    private LinkedHashMap<String, InfoRole> checkedRoles; //роли, выбранные пользователем
    private String checkedRolesJson;

    private ChooseGameRoleAdapter adapter;
    private OnGameRolesChooseListener listener;


    public interface OnGameRolesChooseListener {
        /**
         * Вызывается в ChooseGameRolesDialogFragment при выборе одной или нескольких ролей
         */
        void onGameRolesChosen(List<InfoRole> roles);
    }

    /**
     * If loadList returns null for this string, the dialog starts with nothing checked.
     */
    public static ChooseGameRolesDialogFragment newInstanceForRoles(String selectedRolesJson) {
        ChooseGameRolesDialogFragment fragment = new ChooseGameRolesDialogFragment();

        Bundle arg = new Bundle();
        arg.putString("DIALOG_SELECTED_GAME_ROLES_KEY", selectedRolesJson);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_choose_game_roles_dialog;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.choose_game_roles_dialog_fragment_text);
    }

    @Override
    protected String getIconText() {
        return "{icon-player2-accepted @dimen/xlarge_icon_size}";
    }

    @Override
    protected void onPositiveClick() {
        // Without a listener the positive button does nothing and the dialog stays open. The
        // values are copied into a new list at this moment.
        if (listener != null) {
            listener.onGameRolesChosen(new ArrayList<InfoRole>(checkedRoles.values()));
            dismiss();
        }
    }

    @Override
    protected void onNegativeClick() {
        dismiss();
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // A fresh map is made each time. On the restore path it is replaced by the saved map.
        checkedRoles = new LinkedHashMap<>();

        if (savedInstanceState == null) {
            // The role list stays empty until the database reply arrives. saveList supplies the
            // string that onSaveInstanceState writes the list under.
            roles = new ArrayList<>();
            rolesJson = localCache.saveList(roles);

            //переданные выбранные роли
            String selectedRolesJson = getArguments().getString("DIALOG_SELECTED_GAME_ROLES_KEY");
            List<InfoRole> selectedInfoRoles = localCache.loadList(selectedRolesJson);
            if (selectedInfoRoles != null) {
                //добавляем выбранные роли в мап
                for (InfoRole selectedRole : (ArrayList<InfoRole>) selectedInfoRoles) {
                    // Keyed by role code. If two entries share a code, the later one replaces the
                    // earlier value but keeps its place in the order.
                    checkedRoles.put(selectedRole.getRole(), selectedRole);
                }
            }

            checkedRolesJson = localCache.saveMap(checkedRoles);
        } else {
            rolesJson = savedInstanceState.getString(rolesKey);
            roles = localCache.loadList(rolesJson);
            if (roles == null) roles = new ArrayList<>();

            checkedRolesJson = savedInstanceState.getString(checkedRolesKey);
            // Restores the map saved under the same string in onSaveInstanceState.
            checkedRoles = (LinkedHashMap) localCache.loadMap(checkedRolesJson);
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter reads these same collection objects, so filling roles and changing
        // checkedRoles show without a new adapter.
        adapter = new ChooseGameRoleAdapter(getActivity(), roles, checkedRoles, this);
        lwChooseGameRoles.setAdapter(adapter);

        // Sets the listener only if the target fragment implements OnGameRolesChooseListener.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof ChooseGameRolesDialogFragment.OnGameRolesChooseListener) {
            listener = ((ChooseGameRolesDialogFragment.OnGameRolesChooseListener) targetFragment);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);

        // Queues the job every start, unlike the single-position dialog, which skips it when data
        // is passed in.
        runIfFirstLoad(() -> enqueueJob(loaderId, new GetInfoGameRolesFromDbJob()));
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Each collection is written under its string before the string is saved, so the restore
        // path gets the latest contents.
        localCache.putList(rolesJson, roles);
        outState.putString(rolesKey, rolesJson);

        localCache.putMap(checkedRolesJson, checkedRoles);
        outState.putString(checkedRolesKey, checkedRolesJson);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetGameRolesFromDbEvent event) {
        // Only this dialog's job is handled. The sticky event is removed so it is not delivered
        // again after the next register.
        if (getJobId(loaderId) == event.getCode()) {
            removeJobId(loaderId);
            eventBus.removeStickyEvent(event);
            roles.clear();
            // checkedRoles is not pruned here. A preselected role whose code is missing from the
            // filtered list stays in the map and is still returned by the positive button.
            roles.addAll(InfoRoleUtils.filterRolesForGroup(getActivity(), event.getRoles(), null));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemCheckChanged(int position, boolean isChecked) {
        // Bounds check ignores positions outside the current list.
        if ((position >= 0) && (position < roles.size())) {
            InfoRole role = roles.get(position);
            // Adds or removes by role code, matching the containsKey check the adapter uses to
            // draw the checkbox.
            if (isChecked)
                checkedRoles.put(role.getRole(), role);
            else
                checkedRoles.remove(role.getRole());
        }
    }
}
