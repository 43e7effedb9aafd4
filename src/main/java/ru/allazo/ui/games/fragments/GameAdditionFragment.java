/*
 * Lets the user edit a free-text note for a game and submit it through GameAdditionViewModel.
 * newInstance stores the game id and any existing note in the arguments, and onCreate reads them
 * back. onActivityCreated fills the field on a fresh start, styles it, and observes the view
 * model's response. Save shows a progress dialog and calls loadGame with the trimmed text. When
 * the callback given to handleResponseThen runs, the activity finishes with RESULT_OK and
 * getLastQuery under RESULT_GAME_INFO.
 */
package ru.allazo.ui.games.fragments;

import android.app.Activity;
import android.arch.lifecycle.ViewModelProviders;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import ru.allazo.R;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.widget.MultilineTextInputLayout;
import ru.allazo.view_model.game.GameAdditionViewModel;

public class GameAdditionFragment extends BaseFragment {
    @BindView(R.id.til_game_addition_info)
    MultilineTextInputLayout tilGameAdditionInfo;
    @BindView(R.id.et_game_addition_info)
    EditText etGameAdditionInfo;

    private int gameId;
    private String gameInfo;

    private GameAdditionViewModel viewModel;

    public GameAdditionFragment() {
    }

    /**
     * A null gameInfo is stored as null. Bundle.getString with a default turns a null or absent
     * value into "", so onCreate always sees a non-null string.
     */
    public static GameAdditionFragment newInstance(int gameId, @Nullable String gameInfo) {
        GameAdditionFragment fragment = new GameAdditionFragment();
        Bundle args = new Bundle();
        args.putInt("EXTRA_GAME_ID", gameId);
        args.putString("EXTRA_GAME_INFO", gameInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            gameId = getArguments().getInt("EXTRA_GAME_ID");
            gameInfo = getArguments().getString("EXTRA_GAME_INFO", "");
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs only on a fresh creation, because on restore the EditText brings back the user's
        // own edits and setting the text would overwrite them. An empty note leaves the field
        // blank.
        if ((savedInstanceState == null)
                && !TextUtils.isEmpty(gameInfo)) {
            etGameAdditionInfo.setText(gameInfo);
        }
        // Tints the field's background drawable with the highlight colour, using SRC_ATOP to keep
        // the drawable's shape.
        etGameAdditionInfo.getBackground().setColorFilter(ContextCompat.getColor(getActivity(), R.color.color_control_highlight), PorterDuff.Mode.SRC_ATOP);
        tilGameAdditionInfo.setupMultiline();

        // The view model is scoped to this fragment, so it survives configuration changes. The
        // observer is tied to the fragment's lifecycle.
        viewModel = ViewModelProviders.of(this).get(GameAdditionViewModel.class);
        viewModel.getResponse().observe(this, response -> handleResponseThen(response, () -> {
            Activity activity = getActivity();
            if (activity != null) {
                // Returns whatever getLastQuery holds to the caller rather than reading the field
                // again.
                activity.setResult(Activity.RESULT_OK, new Intent().putExtra("RESULT_GAME_INFO", viewModel.getLastQuery()));
                activity.finish();
            }
        }));
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_addition, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public String getTitle() {
        return getString(R.string.game_addition_title);
    }

    @OnClick(R.id.btn_game_addition_save)
    public void onSaveClick(View view) {
        showProgressDialog();

        // Whitespace is stripped before sending, so "  note " is sent as "note". Empty text is
        // still sent.
        viewModel.loadGame(gameId, etGameAdditionInfo.getText().toString().trim());
    }

    @OnClick(R.id.btn_game_addition_cancel)
    public void onCancelClick(View view) {
        // getActivity is null once the fragment is detached, so finish is skipped then.
        if (getActivity() != null) {
            getActivity().finish();
        }
    }
}
