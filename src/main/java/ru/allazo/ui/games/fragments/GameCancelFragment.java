/*
 * Cancels a game and requires a comment to do so. onCreate loads the Game from localCache using
 * the key in the arguments, and onSaveInstanceState writes it back under the same key so a
 * recreated fragment finds it. The save button is enabled only while the comment field is not
 * empty. For a repeating game, saving first shows a two-option dialog whose choice arrives in
 * onActionSelected, and in either case cancelGame starts a PutGameJob. The matching sticky
 * GameResponse replaces the game and is passed to the host activity if it implements
 * GameOnCancelListener.
 */
package ru.allazo.ui.games.fragments;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.Game;
import ru.allazo.model.response.GameResponse;
import ru.allazo.network.jobs.PutGameJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.widget.MultilineTextInputLayout;

public class GameCancelFragment extends BaseFragment implements TextWatcher, ActionDialogFragment.onActionDialogListener {
    @BindView(R.id.til_game_cancel_info)
    MultilineTextInputLayout tilGameCancelInfo;
    @BindView(R.id.et_game_cancel_info)
    EditText etGameCancelInfo;
    @BindView(R.id.btn_game_cancel_save)
    Button btnGameCancelSave;

    /**
     * Stays null unless the host activity implements GameOnCancelListener, and every call to it is
     * guarded.
     */
    private GameOnCancelListener listener;

    private String gameKey;
    private Game game;
    /**
     * Local key given to startJobWithProgress. Incoming responses are compared against
     * getJobId(jobId).
     */
    private final int jobId = 1;

    /**
     * These serve both as keys in the dialog's option map and as case labels in onActionSelected.
     * Being final with constant initializers makes them valid switch labels.
     */
    final int cancelOnceOption = 1;
    final int cancelAllOption = 2;

    public interface GameOnCancelListener {
        void onGameUpdated(Game game);
    }

    public static GameCancelFragment newInstance(@NonNull String gameKey) {
        GameCancelFragment fragment = new GameCancelFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GAME_KEY", gameKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is not checked, so the fragment must be created through newInstance.
        gameKey = getArguments().getString("EXTRA_GAME_KEY");
        game = (Game) localCache.loadModelObject(gameKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_cancel, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (savedInstanceState == null) {
            // The field is prefilled from the game's state comment only on a fresh start. On
            // restore, the EditText keeps the user's text.
            etGameCancelInfo.setText(GameUtils.getStateComment(game));
        }

        // The watcher is added after the prefill. The initial button state is therefore set in
        // onStart rather than by this setText.
        etGameCancelInfo.addTextChangedListener(this);
        if (getActivity() instanceof GameOnCancelListener) {
            listener = (GameOnCancelListener) getActivity();
        }
        etGameCancelInfo.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_control_highlight), PorterDuff.Mode.SRC_ATOP);
        tilGameCancelInfo.setupMultiline();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes back the current game, including one replaced by a response, so a recreated
        // fragment sees the latest state.
        localCache.putModelObject(gameKey, game);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events arrive only between onStart and onStop. Because the subscriber is sticky, a
        // response posted while stopped is delivered on the next register.
        eventBus.register(this);
        updateSaveButtonState();
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @OnClick(R.id.btn_game_cancel_save)
    public void onSaveClick(View view) {
        if (GameUtils.isRepeatGame(game)) {
            // LinkedHashMap keeps insertion order, so "cancel once" is listed before "cancel all".
            LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
            options.put(cancelOnceOption, getString(R.string.cancel_once));
            options.put(cancelAllOption, getString(R.string.cancel_repeat));

            showActionDialog("ACTION_DIALOG_CANCEL_IN_REPEAT",
                    "{icon-event @dimen/xlarge_icon_size}",
                    getString(R.string.title_select_cancel_repeat), options);
        } else {
            cancelGame(false);
        }
    }

    private void cancelGame(boolean all) {
        // Only the id, the cancel status and the trimmed comment are set. STATE_WITH_COMMENT and
        // the all flag go to the job alongside this Game.
        Game gamePost = new Game();
        gamePost.setId(game.getId());
        gamePost.setStatus(Game.Status.cancel.name());
        gamePost.setState_comment(etGameCancelInfo.getText().toString().trim());
        startJobWithProgress(jobId, new PutGameJob(gamePost, new Game.Params[]{Game.Params.STATE_WITH_COMMENT}, all));
    }

    @OnClick(R.id.btn_game_cancel_cancel)
    public void onCancelClick(View view) {
        getActivity().finish();
    }

    @Override
    public String getTitle() {
        return getString(R.string.msg_game_cancel_title);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        updateSaveButtonState();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameResponse gameResponse) {
        // Responses belonging to other jobs are ignored.
        if (getJobId(jobId) == gameResponse.getJobId()) {
            handleResponseWithProgress(gameResponse, jobId);
            if (gameResponse.hasResponseData()) {
                Game gameResult = gameResponse.result.game;
                // The old game's members are copied onto the result before it replaces the game,
                // so member data carries over.
                gameResult.setMembers(game.getMembers());
                game = gameResult;
                if (listener != null)
                    listener.onGameUpdated(game);
            }
        }
    }

    @Override
    public void onActionSelected(int requestCode) {
        // Any code other than the two option ids does nothing.
        switch (requestCode) {
            case cancelOnceOption:
                cancelGame(false);
                break;
            case cancelAllOption:
                cancelGame(true);
                break;
            default:
                break;
        }
    }

    private void updateSaveButtonState() {
        // The raw, untrimmed text is checked, so any character enables the button.
        btnGameCancelSave.setEnabled(!etGameCancelInfo.getText().toString().equals(""));
    }
}
