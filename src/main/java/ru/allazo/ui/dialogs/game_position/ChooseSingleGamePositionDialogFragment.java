/*
 * Shows a list of game positions and passes the one the user taps to the target fragment through
 * OnSingleGamePositionChooseListener. The positions come from one of two places. If the arguments
 * hold a positions string, localCache resolves it to the list. Otherwise onStart queues a database
 * job for patternId, and the sticky GetGamePositionsFromDbEvent fills the same gamePositions list
 * that the adapter reads. onCreateDialog must run before onActivityCreated because it creates that
 * list. onSaveInstanceState writes the list back to localCache so that a recreated dialog reloads
 * it.
 */
package ru.allazo.ui.dialogs.game_position;

import android.app.Dialog;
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
import ru.allazo.eventbus.db.GetGamePositionsFromDbEvent;
import ru.allazo.model.GamePosition;
import ru.allazo.network.jobs.db.GetInfoGamePositionsFromDbJob;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment;
import ru.allazo.ui.widget.MyToast;

/**
 * Диалог с выбором амплуа участника игры на базе ListView
 */

public class ChooseSingleGamePositionDialogFragment extends BaseIconTitleDialogFragment implements ChooseSingleGamePositionAdapter.OnItemClickListener {

    /**
     * Key in the saved-state Bundle only. The argument key is a different string,
     * "DIALOG_GAME_POSITIONS_KEY".
     */
    private final String positionsKey = "GAME_POSITIONS_KEY";
    /**
     * Slot id passed to enqueueJob, getJobId and removeJobId, so that a database reply can be
     * matched to the job this dialog queued.
     */
    private final int loaderId = 1;

    @BindView(R.id.lwChooseSingleGamePosition)
    ListView lwChooseSingleGamePosition;

    private List<GamePosition> gamePositions; //список амплуа выводимых в диалог
    /**
     * localCache string that gamePositions is loaded from and written back under in
     * onSaveInstanceState.
     */
    private String positionsJson;

    private ChooseSingleGamePositionAdapter adapter;
    private OnSingleGamePositionChooseListener listener;

    /**
     * Stays -1 when the dialog comes from newInstanceForPositions, because onCreateDialog reads
     * the pattern id with a default of -1.
     */
    private int patternId = -1;


    public interface OnSingleGamePositionChooseListener {
        /**
         * Вызывается в ChooseSingleGamePositionDialogFragment при выборе позициии
         */
        void onGamePositionChosen(GamePosition gamePosition);
    }

    /**
     * Sets no positions argument, so onStart loads the positions from the database for this
     * pattern.
     */
    public static ChooseSingleGamePositionDialogFragment newInstanceForPattern(int patternId) {
        ChooseSingleGamePositionDialogFragment fragment = new ChooseSingleGamePositionDialogFragment();

        Bundle arg = new Bundle();
        arg.putInt("DIALOG_GAME_PATTERN_ID", patternId);
        fragment.setArguments(arg);

        return fragment;
    }

    /**
     * Sets the positions argument, so onStart skips the database job and shows these positions as
     * given.
     */
    public static ChooseSingleGamePositionDialogFragment newInstanceForPositions(@NonNull String positionsJson) {
        ChooseSingleGamePositionDialogFragment fragment = new ChooseSingleGamePositionDialogFragment();

        Bundle arg = new Bundle();
        arg.putString("DIALOG_GAME_POSITIONS_KEY", positionsJson);
        fragment.setArguments(arg);

        return fragment;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_choose_single_game_position_dialog;
    }

    @Override
    protected String getDialogTitle() {
        return getString(R.string.choose_single_game_position_dialog_fragment_text_2);
    }

    @Override
    public @NonNull
    Dialog onCreateDialog(Bundle savedInstanceState) {
        // Read on every creation, restored or not, because patternId is not part of the saved
        // state.
        patternId = getArguments().getInt("DIALOG_GAME_PATTERN_ID", -1);

        if (savedInstanceState == null) {
            if (getArguments().containsKey("DIALOG_GAME_POSITIONS_KEY")) {
                positionsJson = getArguments().getString("DIALOG_GAME_POSITIONS_KEY");
                gamePositions = localCache.loadList(positionsJson);
            } else {
                // On this path gamePositions is still unassigned, so saveList receives null. The
                // returned string is what onSaveInstanceState later writes the filled list under.
                positionsJson = localCache.saveList(gamePositions);
            }

            // Gives the adapter and the event handler a non-null list, because they call size,
            // clear and addAll on it.
            if (gamePositions == null) gamePositions = new ArrayList<>();
        } else {
            // Restore path: the list is read back from the string saved in onSaveInstanceState,
            // not from the arguments.
            positionsJson = savedInstanceState.getString(positionsKey);
            gamePositions = localCache.loadList(positionsJson);
            if (gamePositions == null) gamePositions = new ArrayList<>();
        }

        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter wraps this same list object, so the clear and addAll in onEventMainThread
        // show up after notifyDataSetChanged without a new adapter.
        adapter = new ChooseSingleGamePositionAdapter(getActivity(), gamePositions, this);
        lwChooseSingleGamePosition.setAdapter(adapter);

        // If the target fragment does not implement the listener, listener stays null and
        // onItemClick neither reports a choice nor closes the dialog.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null && targetFragment instanceof ChooseSingleGamePositionDialogFragment.OnSingleGamePositionChooseListener) {
            listener = ((ChooseSingleGamePositionDialogFragment.OnSingleGamePositionChooseListener) targetFragment);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and unregistered in onStop, so a sticky reply posted while the
        // dialog was stopped is delivered here on the next start.
        eventBus.register(this);

        //если аммплуа переданы, то просто их выводим, иначе грузим из БД
        if ((getArguments() == null) || !getArguments().containsKey("DIALOG_GAME_POSITIONS_KEY")) {
            // Runs only when no positions argument was given. The job is stored under loaderId so
            // its reply can be recognised.
            runIfFirstLoad(() -> enqueueJob(loaderId, new GetInfoGamePositionsFromDbJob(patternId)));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        eventBus.unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the current list under the same string before saving that string, so
        // onCreateDialog's restore path loads the latest positions.
        localCache.putList(positionsJson, gamePositions);
        outState.putString(positionsKey, positionsJson);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GetGamePositionsFromDbEvent event) {
        // Ignores replies whose code differs from this dialog's job id. Clearing the job id and
        // removing the sticky event stops the same reply from being handled again after the next
        // register.
        if (getJobId(loaderId) == event.getCode()) {
            removeJobId(loaderId);
            eventBus.removeStickyEvent(event);

            // The list is cleared first, so an empty reply leaves nothing behind. For example, a
            // reply of zero positions clears the list, shows a toast and closes the dialog,
            // because there is nothing to choose.
            gamePositions.clear();
            if (event.getPositions() != null && event.getPositions().size() > 0) {
                gamePositions.addAll(event.getPositions());
                adapter.notifyDataSetChanged();
            } else {
                MyToast.show(getActivity(), R.string.choose_single_game_position_dialog_fragment_text);
                dismiss();
            }
        }
    }

    @Override
    protected String getDialogIcon() {
        return "{icon-player @dimen/xlarge_icon_size}";
    }


    @Override
    public void onItemClick(int position) {
        // Bounds check guards against a position that is stale after the list was cleared. The
        // dialog closes only after the callback, and only when a listener exists.
        if ((position >= 0) && (position < gamePositions.size()) && listener != null) {
            listener.onGamePositionChosen(gamePositions.get(position));
            dismiss();
        }
    }
}
