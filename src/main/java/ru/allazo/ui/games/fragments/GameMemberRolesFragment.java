/*
 * Lets the user choose which roles a game member holds (player, trainer, judge, viewer) and sends
 * that choice to the server. onCreate reloads the game and member from localCache by the keys
 * given to newInstance. onActivityCreated then adapts labels and visible rows to the game's
 * activity group and wires the switches, and each switch change edits gameMember directly and
 * redraws every switch through updateRoleSwitches. Saving starts a PutGameMemberJob, first asking
 * whether to keep or reset roles when the member repeats. The sticky GameMemberResponse, received
 * only between onStart and onStop, is merged into game and passed to the host activity.
 */
package ru.allazo.ui.games.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.LinkedHashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.R;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.response.GameMemberResponse;
import ru.allazo.network.jobs.PutGameMemberJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.action.ActionDialogFragment;
import ru.allazo.ui.games.GameUtils;

public class GameMemberRolesFragment extends BaseFragment implements ActionDialogFragment.onActionDialogListener {
    /**
     * Ids of the two dialog choices; being final with constant values lets them serve as case
     * labels in onActionSelected, and the dialog hands one of them back.
     */
    final int keepRolesOption = 1;
    final int resetRolesOption = 2;
    @BindView(R.id.ll_game_member_roles_member_player)
    LinearLayout llGameMemberRolesMemberPlayer;
    @BindView(R.id.ll_game_member_roles_trainer)
    LinearLayout llGameMemberRolesTrainer;
    @BindView(R.id.ll_game_member_roles_judge)
    LinearLayout llGameMemberRolesJudge;
    @BindView(R.id.ll_game_member_roles_viewer)
    LinearLayout llGameMemberRolesViewer;
    @BindView(R.id.sc_game_member_roles_player)
    SwitchCompat scGameMemberRolesPlayer;
    @BindView(R.id.tv_game_member_roles_member_player)
    TextView tvGameMemberRolesMemberPlayer;
    @BindView(R.id.sc_game_member_roles_trainer)
    SwitchCompat scGameMemberRolesTrainer;
    @BindView(R.id.tv_game_member_roles_trainer_desc)
    TextView tvGameMemberRolesTrainerDesc;
    @BindView(R.id.sc_game_member_roles_judge)
    SwitchCompat scGameMemberRolesJudge;
    @BindView(R.id.sc_game_member_roles_viewer)
    SwitchCompat scGameMemberRolesViewer;
    @BindView(R.id.btn_game_member_roles_save)
    Button btnGameMemberRolesSave;
    @BindView(R.id.tv_game_member_roles_player_desc)
    TextView tvGameMemberRolesPlayerDesc;
    @BindView(R.id.tv_game_member_roles_viewer_desc)
    TextView tvGameMemberRolesViewerDesc;
    /**
     * Both model objects are edited in place while the screen is open and are written back to
     * localCache under their keys in onSaveInstanceState.
     */
    private Game game;
    private GameMember gameMember;
    private GameOnSetMemberRolesListener roleListener;
    private String gameMemberKey;
    private String gameKey;

    /**
     * Local slot for the save job, used both when starting it and when matching its response.
     */
    private final int saveRolesJobId = 1;

    /**
     * Only the keys go into the arguments; onCreate expects to find the game and the member in
     * localCache under them.
     */
    public static GameMemberRolesFragment newInstance(@NonNull String gameKey, @NonNull String gameMemberKey) {
        GameMemberRolesFragment f = new GameMemberRolesFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GAME_KEY", gameKey);
        args.putString("EXTRA_GAME_MEMBER_KEY", gameMemberKey);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reading the keys from the arguments lets the same objects be reloaded after recreation,
        // since onSaveInstanceState stores the edited ones under these keys.
        gameKey = getArguments().getString("EXTRA_GAME_KEY");
        game = (Game) localCache.loadModelObject(gameKey);

        gameMemberKey = getArguments().getString("EXTRA_GAME_MEMBER_KEY");
        gameMember = (GameMember) localCache.loadModelObject(gameMemberKey);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_game_member_roles, null);
        ButterKnife.bind(this, v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The activity group picks the label texts and hides rows: SPORT_COMMAND keeps all four
        // rows, SPORT_NOT_COMMAND hides the judge row, and NOT_SPORT shows only the player row
        // with its description cleared.
        String activityGroup = GameUtils.getActivityGroupName(game);
        if (activityGroup.equals(ActivityGroup.Type.SPORT_COMMAND.name())) {
            tvGameMemberRolesMemberPlayer.setText(R.string.game_member_role_player_command);
            tvGameMemberRolesTrainerDesc.setText(R.string.game_member_role_trainer_desc_command);
            tvGameMemberRolesPlayerDesc.setText(R.string.game_member_role_player_desc_command);
            tvGameMemberRolesViewerDesc.setText(R.string.game_member_role_viewer_desc_command);
        } else if (activityGroup.equals(ActivityGroup.Type.SPORT_NOT_COMMAND.name())) {
            tvGameMemberRolesMemberPlayer.setText(R.string.game_member_role_player_not_command);
            tvGameMemberRolesTrainerDesc.setText(R.string.game_member_role_trainer_desc_not_command);
            tvGameMemberRolesPlayerDesc.setText(R.string.game_member_role_player_desc_not_command);
            tvGameMemberRolesViewerDesc.setText(R.string.game_member_role_viewer_desc_not_command);
            llGameMemberRolesJudge.setVisibility(View.GONE);
        } else if (activityGroup.equals(ActivityGroup.Type.NOT_SPORT.name())) {
            tvGameMemberRolesMemberPlayer.setText(R.string.game_member_role_player_not_command);
            tvGameMemberRolesPlayerDesc.setText("");
            llGameMemberRolesTrainer.setVisibility(View.GONE);
            llGameMemberRolesJudge.setVisibility(View.GONE);
            llGameMemberRolesViewer.setVisibility(View.GONE);
        } else {
            // Any group other than the three named ones gets the same layout as NOT_SPORT.
            tvGameMemberRolesMemberPlayer.setText(R.string.game_member_role_player_not_command);
            tvGameMemberRolesPlayerDesc.setText("");
            llGameMemberRolesTrainer.setVisibility(View.GONE);
            llGameMemberRolesJudge.setVisibility(View.GONE);
            llGameMemberRolesViewer.setVisibility(View.GONE);
        }

        // Runs before the listeners are attached, so setting the initial checked states fires none
        // of them and leaves gameMember unchanged.
        updateRoleSwitches();

        // Each switch edits gameMember and then redraws every switch from it, so the switches show
        // the roles GameUtils actually stored and the enabled states follow the role rules after
        // each toggle.
        scGameMemberRolesPlayer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                GameUtils.addRole(gameMember, GameMember.Role.PLAYER);
            } else {
                GameUtils.removeRole(gameMember, GameMember.Role.PLAYER);
            }

            updateRoleSwitches();
        });

        scGameMemberRolesTrainer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                GameUtils.addRole(gameMember, GameMember.Role.TRAINER);

            } else {
                GameUtils.removeRole(gameMember, GameMember.Role.TRAINER);
            }

            updateRoleSwitches();
        });

        scGameMemberRolesJudge.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                GameUtils.addRole(gameMember, GameMember.Role.JUDGE);

            } else {
                GameUtils.removeRole(gameMember, GameMember.Role.JUDGE);
            }

            updateRoleSwitches();
        });

        scGameMemberRolesViewer.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                GameUtils.addRole(gameMember, GameMember.Role.VIEWER);

            } else {
                GameUtils.removeRole(gameMember, GameMember.Role.VIEWER);
            }

            updateRoleSwitches();
        });

        // Only a host activity that implements the interface receives game updates; otherwise
        // roleListener stays null and a saved result updates only this fragment's game.
        if (getActivity() instanceof GameOnSetMemberRolesListener) {
            roleListener = (GameOnSetMemberRolesListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registering here pairs with the unregister in onStop; because the subscriber is sticky,
        // a response posted while the fragment was stopped is still delivered when it starts
        // again.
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

        // Writes the edited objects back under their original keys, so onCreate after recreation
        // reloads the in-progress role choices rather than the earlier ones.
        localCache.putModelObject(gameKey, game);
        localCache.putModelObject(gameMemberKey, gameMember);
    }

    @Override
    public String getTitle() {
        return GameUtils.getMemberInfo(gameMember);
    }

    @Override
    public void onActionSelected(int actionId) {
        // Called by the action dialog opened in onSaveClick: keep submits with resetRoles false,
        // reset submits with true, and any other id is ignored.
        switch (actionId) {
            case keepRolesOption:
                submitRoles(false);
                break;
            case resetRolesOption:
                submitRoles(true);
                break;
            default:
                break;
        }
    }

    @OnClick(R.id.btn_game_member_roles_save)
    public void onSaveClick(View v) {
        // For a member who repeats, the user first picks keep or reset in a dialog, and the submit
        // happens in onActionSelected; otherwise the roles go out at once with resetRoles false.
        if (GameUtils.isRepeatOfMember(game, gameMember)) {
            // LinkedHashMap keeps insertion order, so the options reach the dialog with keep first
            // and reset second.
            LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
            options.put(keepRolesOption, getString(R.string.dialog_game_repeat_action_keep_roles));
            options.put(resetRolesOption, getString(R.string.dialog_game_repeat_action_reset_roles));

            String title = "{icon-event @dimen/xlarge_icon_size}";
            String message = getString(R.string.dialog_game_repeat_message);
            showActionDialog("ACTION_DIALOG_SAVE_GAME_ROLE_IN_REPEAT", title, message, options);
        } else {
            submitRoles(false);
        }
    }

    private void submitRoles(boolean resetRoles) {
        // Sends only the ROLES parameter of gameMember, addressed by the game id and the id of the
        // member's underlying member; onEventMainThread matches the reply against
        // getJobId(saveRolesJobId).
        startJobWithProgress(saveRolesJobId, new PutGameMemberJob(game.getId(), gameMember.getMember().getId(), gameMember, new GameMember.Params[]{GameMember.Params.ROLES}, resetRoles));
    }

    @OnClick(R.id.btn_game_member_roles_cancel)
    public void onCancelClick(View v) {
        // Closes the host activity without starting a save job.
        getActivity().finish();
    }

    @OnClick(R.id.ll_game_member_roles_member_player)
    public void onGameMemberRolesMemberPlayerClick(View view) {
        // Tapping the row flips its switch, which runs the same change listener as touching the
        // switch itself; updateRoleSwitches makes the row unclickable when that role is excluded.
        scGameMemberRolesPlayer.setChecked(!scGameMemberRolesPlayer.isChecked());
    }

    @OnClick(R.id.ll_game_member_roles_trainer)
    public void onGameMemberRolesTrainerClick(View view) {
        scGameMemberRolesTrainer.setChecked(!scGameMemberRolesTrainer.isChecked());
    }

    @OnClick(R.id.ll_game_member_roles_judge)
    public void onGameMemberRolesJudgeClick(View view) {
        scGameMemberRolesJudge.setChecked(!scGameMemberRolesJudge.isChecked());
    }

    @OnClick(R.id.ll_game_member_roles_viewer)
    public void onGameMemberRolesViewerClick(View view) {
        scGameMemberRolesViewer.setChecked(!scGameMemberRolesViewer.isChecked());
    }

    /**
     * Delivery on the main thread means view fields are touched only on the UI thread, and sticky
     * delivery means a response that arrived while stopped is not lost.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameMemberResponse response) {
        // Responses from other jobs are ignored by comparing against the id getJobId returns for
        // saveRolesJobId.
        if (getJobId(saveRolesJobId) == response.getJobId()) {
            handleResponseWithProgress(response, saveRolesJobId);

            // Only a response that carries data updates the local game with the returned member
            // and forwards the game to the host activity.
            if (response.hasResponseData()) {
                GameUtils.updateMember(game, response.result.game_member);

                if (roleListener != null) {
                    roleListener.onGameUpdated(game);
                }
            }
        }
    }

    /**
     * Derives every switch state from gameMember: it checks each switch by role, enables all of
     * them, then disables the excluded ones. Example: a member with only PLAYER keeps player and
     * trainer enabled but loses judge and viewer; a member with only JUDGE keeps just the judge
     * switch enabled, so it must be cleared before another role can be picked.
     */
    private void updateRoleSwitches() {
        boolean isPlayer = GameUtils.isPlayer(gameMember);
        boolean isTrainer = GameUtils.isTrainer(gameMember);
        boolean isJudge = GameUtils.isJudge(gameMember);
        boolean isViewer = GameUtils.isViewer(gameMember);

        scGameMemberRolesPlayer.setChecked(isPlayer);
        scGameMemberRolesTrainer.setChecked(isTrainer);
        scGameMemberRolesJudge.setChecked(isJudge);
        scGameMemberRolesViewer.setChecked(isViewer);

        // Every switch and row is first reset to enabled because the branches below only disable;
        // without this, clearing a role would leave the others stuck disabled.
        scGameMemberRolesPlayer.setEnabled(true);
        llGameMemberRolesMemberPlayer.setClickable(true);
        scGameMemberRolesTrainer.setEnabled(true);
        llGameMemberRolesTrainer.setClickable(true);
        scGameMemberRolesJudge.setEnabled(true);
        llGameMemberRolesJudge.setClickable(true);
        scGameMemberRolesViewer.setEnabled(true);
        llGameMemberRolesViewer.setClickable(true);

        // Player/trainer exclude judge and viewer; judge or viewer excludes every other role
        if (isPlayer || isTrainer) {
            scGameMemberRolesJudge.setEnabled(false);
            llGameMemberRolesJudge.setClickable(false);
            scGameMemberRolesViewer.setEnabled(false);
            llGameMemberRolesViewer.setClickable(false);
        } else if (isJudge) {
            scGameMemberRolesPlayer.setEnabled(false);
            llGameMemberRolesMemberPlayer.setClickable(false);
            scGameMemberRolesTrainer.setEnabled(false);
            llGameMemberRolesTrainer.setClickable(false);
            scGameMemberRolesViewer.setEnabled(false);
            llGameMemberRolesViewer.setClickable(false);
        } else if (isViewer) {
            scGameMemberRolesPlayer.setEnabled(false);
            llGameMemberRolesMemberPlayer.setClickable(false);
            scGameMemberRolesTrainer.setEnabled(false);
            llGameMemberRolesTrainer.setClickable(false);
            scGameMemberRolesJudge.setEnabled(false);
            llGameMemberRolesJudge.setClickable(false);
        }

        // Save stays disabled while the member holds no role at all.
        btnGameMemberRolesSave.setEnabled(GameUtils.hasRoles(gameMember));
    }

    /**
     * Implemented by a host activity that wants the updated game after roles are saved.
     */
    public interface GameOnSetMemberRolesListener {
        void onGameUpdated(Game game);
    }
}
