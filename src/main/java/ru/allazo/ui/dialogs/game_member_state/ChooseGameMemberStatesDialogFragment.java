/*
 * Shows game member states from the database as a checkable list and returns the checked ones to
 * the target fragment when the user confirms. The states list and the checked map are both kept in
 * localCache through handle strings, so they survive recreation. On first creation, the checked
 * map is seeded from the list whose handle the caller passes to newInstance. onStart queues the
 * database job once, and the matching sticky event refills states without the pending state.
 * onItemCheck keeps checkedStates in step with the adapter's checkboxes. onPositiveClick sends the
 * map's values in order.
 */
package ru.allazo.ui.dialogs.game_member_state;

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
import ru.allazo.eventbus.db.GetGameMemberStatesFromDbEvent;
import ru.allazo.model.GameMember;
import ru.allazo.model.InfoState;
import ru.allazo.network.jobs.db.GetInfoGameMemberStatesFromDbJob;
import ru.allazo.ui.dialogs.BaseIconTitleSelectDialogFragment;

public class ChooseGameMemberStatesDialogFragment extends BaseIconTitleSelectDialogFragment
        implements ChooseGameMemberStateAdapter.OnItemCheckListener {

    /**
     * The bundle key for the localCache handle of the loaded states list.
     */
    private final String statesKey = "GAME_MEMBER_STATES_KEY";
    /**
     * The bundle key for the localCache handle of the checked-states map.
     */
    private final String checkedStatesKey = "CHECKED_GAME_MEMBER_STATES_KEY";

    private final int requestId = 1;

    @BindView(R.id.lw_choose_game_member_states) ListView lwChooseGameMemberStates;

    private ChooseGameMemberStateAdapter adapter;

    private List<InfoState> states;
    private String serializedStates;
    private String checkedStatesJson;
    /**
     * Keyed by each state's getState string, so duplicate states collapse into one entry. The
     * LinkedHashMap keeps the order in which states were checked. The adapter receives this same
     * map instance.
     */
    private LinkedHashMap<String, InfoState> checkedStates;
    private OnGameMemberStatesChooseListener listener;

    /**
     * checkedStates is a localCache handle, not the states themselves. It is read with loadList in
     * onCreateDialog.
     */
    public static ChooseGameMemberStatesDialogFragment newInstance(String checkedStates) {
        ChooseGameMemberStatesDialogFragment fragment = new ChooseGameMemberStatesDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("DIALOG_SELECTED_GAME_MEMBER_STATES_KEY", checkedStates);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.dialog_fragment_choose_game_member_states;
    }

    @Override
    protected String getIconText() {
        return "{icon-game-member-state @dimen/xlarge_icon_size}";
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.game_member_states);
    }

    @Override
    protected void onPositiveClick() {
        if (listener != null) {
            // The list follows the map's insertion order. For example, checking B, then A, then
            // unchecking and rechecking B gives [A, B].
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
    public Dialog onCreateDialog(Bundle savedState) {
        // A fresh map is created first. On recreation, the map loaded from localCache replaces it.
        checkedStates = new LinkedHashMap<>();
        if (savedState == null) {
            states = new ArrayList<>();
            serializedStates = localCache.saveList(states);
            String selectedStatesKey = getArguments().getString("DIALOG_SELECTED_GAME_MEMBER_STATES_KEY");
            ArrayList<InfoState> checkedStatesList = (ArrayList<InfoState>) localCache.loadList(selectedStatesKey);
            // If the caller's handle yields no list, the dialog starts with nothing checked.
            if (checkedStatesList != null) {
                for (InfoState state : checkedStatesList) {
                    checkedStates.put(state.getState(), state);
                }
            }
            // A handle is created now so that onSaveInstanceState can putMap into it later.
            checkedStatesJson = localCache.saveMap(checkedStates);
        } else {
            serializedStates = savedState.getString(statesKey);
            states = localCache.loadList(serializedStates);
            if (states == null) states = new ArrayList<>();
            checkedStatesJson = savedState.getString(checkedStatesKey);
            checkedStates = (LinkedHashMap<String, InfoState>) localCache.loadMap(checkedStatesJson);
        }
        return super.onCreateDialog(savedState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter must be built after onCreateDialog has set states and checkedStates.
        adapter = new ChooseGameMemberStateAdapter(getActivity(), states, checkedStates, this);
        lwChooseGameMemberStates.setAdapter(adapter);

        Fragment targetFragment = getTargetFragment();
        if ((targetFragment != null)
                && targetFragment instanceof OnGameMemberStatesChooseListener) {
            listener = (OnGameMemberStatesChooseListener) targetFragment;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        eventBus.register(this);

        // runIfFirstLoad gates the query, so a restart does not queue another job.
        runIfFirstLoad(() -> enqueueJob(requestId, new GetInfoGameMemberStatesFromDbJob()));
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
        localCache.putMap(checkedStatesJson, checkedStates);
        outState.putString(checkedStatesKey, checkedStatesJson);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetGameMemberStatesFromDbEvent event) {
        // Only the event from the job queued under requestId is accepted. The sticky copy is then
        // removed so the next register does not deliver it again.
        if (getJobId(requestId) == event.getCode()) {
            removeJobId(requestId);
            eventBus.removeStickyEvent(event);
            states.clear();
            states.addAll(event.getStates());
            // The pending state is not offered for selection
            for (int i = states.size() - 1; i >=0; i--) {
                // The loop walks from the end so that remove(i) shifts only entries already
                // checked. For example, [A, PENDING, B] keeps B, removes index 1, then keeps A,
                // giving [A, B].
                final boolean isPendingMemberState;
                isPendingMemberState =  states.get(i).getState()
                        .equals(GameMember.State.PENDING.name());
                if (isPendingMemberState) {
                    states.remove(i);
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemCheck(int position, boolean isChecked) {
        // An out-of-range position is ignored. Unchecking removes the entry by its state string.
        if ((position >= 0) && (position < states.size())) {
            InfoState state = states.get(position);
            if (isChecked) {
                checkedStates.put(state.getState(), state);
            } else {
                checkedStates.remove(state.getState());
            }
        }
    }

    public interface OnGameMemberStatesChooseListener {
        void onStatesChosen(List<InfoState> states);
    }
}
