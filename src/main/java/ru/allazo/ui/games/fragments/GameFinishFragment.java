/*
 * Records a game's final score and marks the game finished. onCreate loads the Game from
 * localCache by its argument key. It takes both scores from saved state, or otherwise parses them
 * from the game's team results. onActivityCreated shows the team names and scores and wires two
 * 0–999 pickers whose changes update the score fields and labels. Save sends a PutGameJob with the
 * finish status and both scores. Its sticky GameResponse replaces the game and is passed to a host
 * implementing GameOnFinishListener.
 */
package ru.allazo.ui.games.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.Game;
import ru.allazo.model.response.GameResponse;
import ru.allazo.network.jobs.PutGameJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.widget.StyledNumberPicker;

public class GameFinishFragment extends BaseFragment {
    @BindView(R.id.tv_game_finish_result_1)
    TextView tvGameFinishResult1;
    @BindView(R.id.tv_game_finish_result_2)
    TextView tvGameFinishResult2;
    @BindView(R.id.tv_game_finish_team_1)
    TextView tvGameFinishTeam1;
    @BindView(R.id.tv_game_finish_team_2)
    TextView tvGameFinishTeam2;
    @BindView(R.id.np_game_finish_result_1)
    StyledNumberPicker npGameFinishResult1;
    @BindView(R.id.np_game_finish_result_2)
    StyledNumberPicker npGameFinishResult2;

    private GameOnFinishListener listener;

    private String gameKey;
    private Game game;
    private final int jobId = 1;
    /**
     * Bundle keys under which score1 and score2 survive recreation.
     */
    private final String resultKey1 = "RESULT_1";
    private final String resultKey2 = "RESULT_2";

    /**
     * These fields are the source of truth for the scores. The pickers and labels only mirror
     * them, and onSaveClick sends them.
     */
    private int score1;
    private int score2;

    public interface GameOnFinishListener {
        void onGameUpdated(Game game);
    }

    public GameFinishFragment() {
    }

    public static GameFinishFragment newInstance(@NonNull String gameKey) {
        GameFinishFragment fragment = new GameFinishFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GAME_KEY", gameKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // There is no null check on getArguments, so newInstance must be used to create the
        // fragment.
        gameKey = getArguments().getString("EXTRA_GAME_KEY");
        game = (Game) localCache.loadModelObject(gameKey);
        // Saved scores take priority over the game's stored results, so picker edits survive
        // recreation.
        if (savedInstanceState != null) {
            score1 = savedInstanceState.getInt(resultKey1);
            score2 = savedInstanceState.getInt(resultKey2);
        } else {
            // A stored result such as "3" becomes 3, and an empty or null result becomes 0.
            score1 = !TextUtils.isEmpty(game.getTeam1_result()) ? Integer.valueOf(game.getTeam1_result()) : 0;
            score2 = !TextUtils.isEmpty(game.getTeam2_result()) ? Integer.valueOf(game.getTeam2_result()) : 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_finish, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        tvGameFinishTeam1.setText(GameUtils.getTeamName(getActivity(), game, 1));
        tvGameFinishTeam2.setText(GameUtils.getTeamName(getActivity(), game, 2));
        tvGameFinishResult1.setText(String.valueOf(score1));
        tvGameFinishResult2.setText(String.valueOf(score2));
        // The range is set before setValue so the stored score falls inside the picker's bounds
        // instead of being clamped.
        npGameFinishResult1.setMinValue(0);
        npGameFinishResult1.setMaxValue(999);
        npGameFinishResult2.setMinValue(0);
        npGameFinishResult2.setMaxValue(999);
        npGameFinishResult1.setValue(score1);
        npGameFinishResult2.setValue(score2);
        // score1 is updated from the picker as well as the label, because onSaveInstanceState and
        // onSaveClick read the field.
        npGameFinishResult1.setOnValueChangedListener((picker, oldVal, newVal) -> {
            score1 = picker.getValue();
            tvGameFinishResult1.setText(String.valueOf(score1));
        });
        npGameFinishResult2.setOnValueChangedListener((picker, oldVal, newVal) -> {
            score2 = picker.getValue();
            tvGameFinishResult2.setText(String.valueOf(score2));
        });

        // listener stays null when the host activity does not implement GameOnFinishListener.
        if (getActivity() instanceof GameOnFinishListener) {
            listener = (GameOnFinishListener) getActivity();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The current game, possibly already replaced by a response, is cached under the same key
        // that onCreate reads.
        localCache.putModelObject(gameKey, game);
        outState.putInt(resultKey1, score1);
        outState.putInt(resultKey2, score2);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering on start and unregistering on stop limits delivery to the visible period. A
        // sticky response posted meanwhile arrives on the next register.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @OnClick(R.id.btn_game_finish_save)
    public void onSaveClick(View view) {
        // Only the id, the finish status and both scores are set, sent as strings. The FINISH
        // param and a false flag go to the job.
        Game gamePost = new Game();
        gamePost.setId(game.getId());
        gamePost.setStatus(Game.Status.finish.name());
        gamePost.setTeam1_result(String.valueOf(score1));
        gamePost.setTeam2_result(String.valueOf(score2));
        startJobWithProgress(jobId, new PutGameJob(gamePost, new Game.Params[]{Game.Params.FINISH}, false));
    }

    @OnClick(R.id.btn_game_finish_cancel)
    public void onCancelClick(View view) {
        getActivity().finish();
    }

    @Override
    public String getTitle() {
        return getString(R.string.msg_game_finish_title);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameResponse gameResponse) {
        // Responses from other jobs are skipped.
        if (getJobId(jobId) == gameResponse.getJobId()) {
            handleResponseWithProgress(gameResponse, jobId);
            if (gameResponse.hasResponseData()) {
                Game gameResult = gameResponse.result.game;
                // The previous members are kept on the new game before it replaces the old one.
                gameResult.setMembers(game.getMembers());
                game = gameResult;
                if (listener != null)
                    listener.onGameUpdated(game);
            }
        }
    }
}
