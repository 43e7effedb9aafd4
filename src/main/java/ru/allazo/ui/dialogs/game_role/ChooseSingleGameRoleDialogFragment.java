/*
 * Shows a list of game roles loaded by a local database job, filtered for a group type passed in
 * the arguments, and reports the tapped role or a cancel to the target fragment. onCreateDialog
 * creates or restores the role list through localCache. onActivityCreated binds the adapter to
 * that same list and resolves the listener. onStart registers for bus events and enqueues the load
 * job only on first load. The sticky result event refills the list in place, and
 * onSaveInstanceState writes it back to the cache under a key kept in the bundle.
 */
package ru.allazo.ui.dialogs.game_role;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.eventbus.db.GetGameRolesFromDbEvent;
import ru.allazo.model.InfoRole;
import ru.allazo.network.jobs.db.GetInfoGameRolesFromDbJob;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment;
import ru.allazo.ui.games.InfoRoleUtils;

public class ChooseSingleGameRoleDialogFragment
        extends BaseIconTitleDialogFragment
        implements ChooseSingleGameRoleAdapter.OnItemClickListener {

    @BindView(R.id.lwChooseSingleGameRole)
    ListView lwChooseSingleGameRole;

    private ChooseSingleGameRoleAdapter adapter;

    private List<InfoRole> roles;
    /**
     * Bundle key under which the cache key of the serialized roles is saved.
     */
    private final String gameRolesKey = "GAME_ROLES_KEY";
    /**
     * Cache key returned by localCache.saveList; it is reused on save, so the same cache entry is
     * overwritten with the current roles.
     */
    private String serializedRoles;

    /**
     * Local id given to enqueueJob and getJobId, so the result event can be matched to the job
     * this dialog started.
     */
    private final int requestId = 1;
    private OnSingleGameRoleChooseListener listener;
    private String groupType;

    /**
     * groupType travels in the arguments bundle so it survives re-creation; onCreateDialog reads
     * it back.
     */
    public static ChooseSingleGameRoleDialogFragment newInstance(String groupType) {
        ChooseSingleGameRoleDialogFragment instance = new ChooseSingleGameRoleDialogFragment();

        final Bundle args = new Bundle();
        args.putString("DIALOG_ACTIVITY_GROUP_TYPE", groupType);
        instance.setArguments(args);

        return instance;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.dialog_activity_source_icon_name_choose_single_game_role_key);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        groupType = getArguments().getString("DIALOG_ACTIVITY_GROUP_TYPE");
        // A fresh start gets an empty list and a new cache slot; on re-creation the list comes
        // back from the cache, or is empty if the entry is gone.
        if (savedInstanceState == null) {
            roles = new ArrayList<InfoRole>();
            serializedRoles = localCache.saveList(roles);
        } else {
            serializedRoles = savedInstanceState.getString(gameRolesKey);
            roles = localCache.loadList(serializedRoles);
            if (roles == null) roles = new ArrayList<>();
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter holds the same list object that the event handler clears and refills, so
        // notifyDataSetChanged alone refreshes the view; onCreateDialog must have set roles before
        // this runs.
        adapter = new ChooseSingleGameRoleAdapter(getActivity(), roles, this);

        lwChooseSingleGameRole.setAdapter(adapter);

        final Fragment targetFragment = getTargetFragment();
        if ((targetFragment != null) && (targetFragment instanceof OnSingleGameRoleChooseListener))
            listener = (OnSingleGameRoleChooseListener)targetFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);
        // Registering here also delivers a sticky result posted while the dialog was stopped;
        // runIfFirstLoad keeps a restart from enqueuing the job again.
        runIfFirstLoad(() -> enqueueJob(requestId, new GetInfoGameRolesFromDbJob()));
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        localCache.putList(serializedRoles, roles);
        outState.putString(gameRolesKey, serializedRoles);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetGameRolesFromDbEvent event) {
        // Only a result whose code matches the id stored for this request is taken; the id and the
        // sticky event are then removed so it is not handled twice.
        if (getJobId(requestId) == event.getCode()) {
            removeJobId(requestId);
            eventBus.removeStickyEvent(event);

            roles.clear();
            roles.addAll(InfoRoleUtils.filterRolesForGroup(getActivity(), event.getRoles(), groupType));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside the list are ignored, and with no listener the dialog stays open.
        if ((position >= 0) && (position < roles.size())) {
            if (listener != null) {
                listener.onRoleChosen(roles.get(position));
                dismiss();
            }
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        if (listener != null)
            listener.onChooseCancelled();
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_choose_single_game_role;
    }

    @Override
    protected String getDialogIcon() {
        return "{icon-player2-accepted @dimen/xlarge_icon_size}";
    }

    /**
     * Implemented by the target fragment to receive the chosen role or the cancel.
     */
    public interface OnSingleGameRoleChooseListener {
        void onRoleChosen(InfoRole role);
        void onChooseCancelled();
    }
}
