/*
 * Lets the user tick several group member states from a list loaded by a database job, with states
 * passed in as a cached list already ticked, and hands the ticked ones to the target fragment on
 * the positive button. Two structures are kept: states, the list the adapter shows, and
 * checkedStates, a map from state name to state that the adapter and onItemCheckChanged both
 * update. onCreateDialog builds or restores both through localCache, onStart registers for events
 * and starts the load once, and onSaveInstanceState writes both back under cache keys kept in the
 * bundle.
 */
package ru.allazo.ui.dialogs.group_member_state;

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
import ru.allazo.eventbus.db.GetGroupMemberStatesFromDbEvent;
import ru.allazo.model.GroupMember;
import ru.allazo.model.InfoState;
import ru.allazo.network.jobs.db.GetInfoGroupMemberStatesFromDbJob;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment;

public class ChooseGroupMemberStatesDialogFragment
        extends BaseIconTitleSelectDialogFragment
        implements ChooseGroupMemberStateAdapter.OnItemCheckListener {

    @BindView(R.id.lwChooseGroupMemberStates)
    ListView lwChooseGroupMemberStates;

    private ChooseGroupMemberStateAdapter adapter;
    private List<InfoState> states;
    private final String statesKey = "GROUP_MEMBER_STATES_KEY";
    private String serializedStates;
    /**
     * Keyed by state name, so ticking the same state twice keeps one entry; LinkedHashMap keeps
     * insertion order for the list given to the listener.
     */
    private LinkedHashMap<String, InfoState> checkedStates;
    private final String checkedStatesKey = "CHECKED_GROUP_MEMBER_STATES_KEY";
    private String serializedCheckedStates;

    private final int requestId = 1;
    private OnGroupMemberStatesChooseListener listener;

    /**
     * The argument is a cache key that localCache.loadList understands, not display text; the
     * states it holds start ticked.
     */
    public static ChooseGroupMemberStatesDialogFragment newInstance(String states) {
        ChooseGroupMemberStatesDialogFragment instance = new ChooseGroupMemberStatesDialogFragment();

        final Bundle args = new Bundle();
        args.putString("DIALOG_SELECTED_GROUP_MEMBER_STATES_KEY", states);
        instance.setArguments(args);

        return instance;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.dialog_generic_icon_name_choose_group_member_states_key);
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            listener.onStatesChosen(new ArrayList<>(checkedStates.values()));
            dismiss();
        }
    }

    @Override
    protected void onNegativeClick() {
        dismiss();
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reset on each creation before either branch fills it.
        checkedStates = new LinkedHashMap<>();
        if (savedInstanceState == null) {
            states = new ArrayList<>();
            serializedStates = localCache.saveList(states);

            final String statesStr = getArguments().getString("DIALOG_SELECTED_GROUP_MEMBER_STATES_KEY");
            // A null result, as with a missing or unknown key, leaves nothing ticked.
            ArrayList<InfoState> memberStates = (ArrayList<InfoState>) localCache.loadList(statesStr);

            if (memberStates != null)
                for (InfoState memberState : memberStates)
                    checkedStates.put(memberState.getState(), memberState);

            // The pre-ticked map gets its own cache slot so later saves overwrite it.
            serializedCheckedStates = localCache.saveMap(checkedStates);
        }
        else {
            // Both cache keys are read back from the bundle; the list falls back to empty if its
            // cache entry is gone.
            serializedStates = savedInstanceState.getString(statesKey);
            states = localCache.loadList(serializedStates);
            if (states == null) states = new ArrayList<>();
            serializedCheckedStates = savedInstanceState.getString(checkedStatesKey);
            checkedStates = (LinkedHashMap)localCache.loadMap(serializedCheckedStates);
        }
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter shares the states list and the checked map, so ticks made in the adapter and
        // in this dialog land in one object.
        adapter = new ChooseGroupMemberStateAdapter(getActivity(), states, checkedStates, this);
        lwChooseGroupMemberStates.setAdapter(adapter);

        final Fragment targetFragment = getTargetFragment();
        if ((targetFragment != null) && (targetFragment instanceof OnGroupMemberStatesChooseListener))
            listener = (OnGroupMemberStatesChooseListener) targetFragment;
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);
        // Registering here also delivers a sticky result posted while stopped; runIfFirstLoad
        // keeps a restart from enqueuing the job again.
        runIfFirstLoad(() -> enqueueJob(requestId, new GetInfoGroupMemberStatesFromDbJob()));
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        localCache.putList(serializedStates, states);
        outState.putString(statesKey, serializedStates);
        localCache.putMap(serializedCheckedStates, checkedStates);
        outState.putString(checkedStatesKey, serializedCheckedStates);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetGroupMemberStatesFromDbEvent event) {
        // Only the result whose code matches this request's stored id is taken; the id and sticky
        // event are then removed so it is not handled twice.
        if (getJobId(requestId) == event.getCode()) {
            removeJobId(requestId);
            eventBus.removeStickyEvent(event);
            states.clear();
            // Inactive, rejected and refusing states are not offered for selection
            for (int i = event.getMemberStates().size() - 1; i >= 0; i--) {
                InfoState roleState = event.getMemberStates().get(i);
                if (roleState.getState().equals(GroupMember.State.NOT_ACTIVE.name()) ||
                        roleState.getState().equals(GroupMember.State.REJECTED.name()) ||
                        roleState.getState().equals(GroupMember.State.REFUSING.name()))
                    event.getMemberStates().remove(i);
            }
            states.addAll(event.getMemberStates());
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemCheckChanged(int position, boolean checked) {
        // Positions outside the shown list are ignored.
        if ((position < 0) || (position >= states.size()))
            return;
        final InfoState groupMemberState = states.get(position);
        // Ticking stores the state under its name and unticking removes by that name, so an entry
        // pre-ticked from the arguments is removed even when the list item is a different object.
        if (checked)
            checkedStates.put(groupMemberState.getState(), groupMemberState);
        else
            checkedStates.remove(groupMemberState.getState());
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_choose_group_member_states;
    }

    @Override
    protected String getIconText() {
        return "{icon-game-member-state @dimen/xlarge_icon_size}";
    }

    /**
     * Receives the ticked states when the positive button is pressed.
     */
    public interface OnGroupMemberStatesChooseListener {
        void onStatesChosen(List<InfoState> groupMemberStates);
    }

}
