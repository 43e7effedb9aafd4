/*
 * Shows a game's two teams with their names and results, and for some viewers a scheme image of
 * player positions. The Game comes from localCache under the key in the arguments, and each change
 * is sent through the host's updateGame, which re-renders via updateGame here. updateTeamsView
 * picks what to show from the current user's role and the game status. loadScheme fetches the
 * scheme with Fresco and updateSchemeView rotates and scales it before handing it to the adapter.
 * Position taps and team renames go through dialogs, then event-bus events or a PutGameJob whose
 * GameResponse replaces the game.
 */
package ru.allazo.ui.games.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.internal.Sets;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import ru.allazo.App;
import ru.allazo.ErrorUtils;
import ru.allazo.PictUtils;
import ru.allazo.R;
import ru.allazo.eventbus.NetworkConnectEvent;
import ru.allazo.eventbus.RefuseGameEvent;
import ru.allazo.eventbus.RequestGameEvent;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.InfoRole;
import ru.allazo.model.UserSportRole;
import ru.allazo.model.response.GameResponse;
import ru.allazo.network.jobs.PutGameJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.dialogs.BaseActionAlertDialogFragment;
import ru.allazo.ui.dialogs.text.ChooseTextDialogFragment;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.UpdatableGameFragment;
import ru.allazo.ui.games.activities.GameMembersActivity;
import ru.allazo.ui.games.activities.GameTeamsBuildingActivity;
import ru.allazo.ui.games.activities.GameTeamsSchemeActivity;
import ru.allazo.ui.games.adapters.GameInfoTeamsAdapter;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.ProgressLayout;
import ru.allazo.ui.widget.ViewContentInfo;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelActivity;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelScrollableViewFragment;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

/**
 * Фрагмент, отображающий команды мероприятия и схему расстановки.
 */

public class GameInfoTeamsFragment extends BaseFragment implements BaseActionAlertDialogFragment.OnActionAlertListener,
        ChooseTextDialogFragment.OnTextChooseListener, UpdatableGameFragment,
        GameInfoTeamsAdapter.OnItemClickListener, ProgressLayout.TryAgainClickListener, UpdatablePanelFragment,
        UpdatablePanelScrollableViewFragment {
    private final String tagName = "GameInfoTeamsFragment";
    
    /**
     * Returned by getScrollableView so the sliding panel can follow this fragment's scrolling.
     */
    @BindView(R.id.nsv_game_info_teams)
    NestedScrollView nsvGameInfoTeams;
    /**
     * Shows progress or an error for the scheme load; its try-again action is registered under id
     * 1 and lands in onTryAgainClick.
     */
    @BindView(R.id.pl_game_info_teams)
    ProgressLayout plGameInfoTeams;
    @BindView(R.id.ll_game_info_teams)
    LinearLayout llGameInfoTeams;
    @BindView(R.id.tv_game_info_teams_name_1)
    TextView tvGameInfoTeamsName1;
    @BindView(R.id.tv_game_info_teams_result_1)
    TextView tvGameInfoTeamsResult1;
    @BindView(R.id.tv_game_info_teams_name_2)
    TextView tvGameInfoTeamsName2;
    @BindView(R.id.tv_game_info_teams_result_2)
    TextView tvGameInfoTeamsResult2;
    @BindView(R.id.rvw_game_info_teams)
    RecyclerView rvwGameInfoTeams;
    @BindView(R.id.view_game_info_teams_shadow)
    View vwGameInfoTeamsShadow;
    /**
     * One warning view reused by several branches of updateTeamsView, each setting its own icon,
     * text and action button before showing it.
     */
    @BindView(R.id.view_game_info_teams_warning)
    ViewContentInfo vwGameInfoTeamsWarning;
    /**
     * Bottom action stripe; each updateTeamsView hides it and clears both sides first, so actions
     * from an earlier render never remain.
     */
    @BindView(R.id.asv_game_info_teams)
    ActionStripeView asvGameInfoTeams;
    /**
     * The host activity, cast in onAttach; games returned by child activities or by the rename job
     * are handed to it instead of being applied here directly.
     */
    private UpdatableGameFragment gameFragmentListener;
    /**
     * Loaded from localCache in onCreate, replaced by updateGame and by the rename response, and
     * written back under gameKey in onSaveInstanceState.
     */
    private Game game;
    private GameInfoTeamsAdapter adapter;
    private String gameKey;
    /**
     * Empty means no scheme error is pending; otherwise it holds the last load error message,
     * which loadScheme shows instead of fetching again until onTryAgainClick clears it. It
     * survives recreation through the saved state.
     */
    private String schemeResultStr;
    /**
     * URL of the image now held in schemeBitmap; loadScheme does not fetch when the pattern URL
     * equals it, and onDestroyView clears it along with the bitmaps so a new view fetches again.
     */
    private String schemeImageUrl;
    /**
     * Mutable copy of the decoded scheme owned by this fragment, so it stays valid after Fresco
     * releases its own reference; recycled in onDestroyView.
     */
    private Bitmap schemeBitmap;
    /**
     * A 90-degree rotation of schemeBitmap, made by updateSchemeView only when the scheme's
     * orientation differs from the screen's.
     */
    private Bitmap rotatedSchemeBitmap;
    private int teamNumber;
    private final String teamNumberKey = "TEAM_NUMBER";
    private final int defaultTeamNumber = 1;
    private final String schemeResultKey = "GET_SCHEME_RESULT_STR";
    /**
     * Players group highlighted on the scheme; it starts as the first group's id, or 0 when the
     * pattern has no groups, and onGroupClick changes it.
     */
    private int activatedGroupId;
    private final String activatedGroupKey = "ACTIVATED_GROUP_ID";
    /**
     * The three request fields hold the position the user tapped until the confirm dialog
     * resolves; all are reset to 0 on every dialog outcome and saved so a recreate while the
     * dialog is open keeps them.
     */
    private int requestTeam;
    private final String requestTeamKey = "REQUEST_TEAM";
    private final String requestGamePositionKey = "REQUEST_GAME_POSITION_ID";
    private int requestGamePositionId;
    private final String requestPlayerGroupKey = "REQUEST_PLAYER_GROUP_ID";
    private int requestPlayerGroupId;

    /**
     * The Game itself is not passed; it must already be in localCache under gameKey, because
     * onCreate reads it from there.
     */
    @NonNull
    public static GameInfoTeamsFragment newInstance(@NonNull String gameKey) {
        GameInfoTeamsFragment f = new GameInfoTeamsFragment();

        Bundle args = new Bundle();
        args.putString("EXTRA_GAME_KEY", gameKey);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        gameKey = getArguments().getString("EXTRA_GAME_KEY");

        // Read on both first creation and recreation; onSaveInstanceState stores the current game
        // under the same key, so edits made before recreation come back.
        game = (Game) localCache.loadModelObject(gameKey);

        if (savedInstanceState != null) {
            teamNumber = savedInstanceState.getInt(teamNumberKey);
            schemeResultStr = savedInstanceState.getString(schemeResultKey);
            activatedGroupId = savedInstanceState.getInt(activatedGroupKey);
            requestTeam = savedInstanceState.getInt(requestTeamKey);
            requestPlayerGroupId = savedInstanceState.getInt(requestPlayerGroupKey);
            requestGamePositionId = savedInstanceState.getInt(requestGamePositionKey);
        } else {
            teamNumber = defaultTeamNumber;
            schemeResultStr = "";
            // With no saved state, the scheme starts on the first players group of the game
            // pattern.
            if (GameUtils.hasPlayersGroups(game)) {
                activatedGroupId = game.getGame_pattern().getPlayers_groups().get(0).getId();
            } else {
                activatedGroupId = 0;
            }
            requestTeam = 0;
            requestPlayerGroupId = 0;
            requestGamePositionId = 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_info_teams, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Nested scrolling is off so the list scrolls with the enclosing NestedScrollView, and
        // item animations are off so notifyDataSetChanged redraws without change animations.
        LinearLayoutManager llm = new LinearLayoutManager(getActivity());
        rvwGameInfoTeams.setLayoutManager(llm);
        rvwGameInfoTeams.setNestedScrollingEnabled(false);
        adapter = new GameInfoTeamsAdapter(getActivity(), game, this);
        rvwGameInfoTeams.setAdapter(adapter);
        rvwGameInfoTeams.setItemAnimator(null);

        plGameInfoTeams.setTryAgainClickListener(1, this);

        // Must come after the adapter is created, because updateTeamsView ends with
        // adapter.setReady.
        updateTeamsView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement UpdatableGameFragment; otherwise attaching fails at once with a
        // message naming the context.
        try {
            gameFragmentListener = (UpdatableGameFragment) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString() + " must implement UpdatableGameFragment");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Events are only handled between onStart and onStop; since the GameResponse subscription
        // is sticky, a response posted while stopped is delivered when the fragment registers
        // again.
        eventBus.register(this);
    }

    @Override
    public void onStop() {
        eventBus.unregister(this);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The rotated bitmap is recycled before its source, and schemeImageUrl is cleared so
        // loadScheme fetches again for the next view instead of trusting bitmaps that are gone.
        if (rotatedSchemeBitmap != null) {
            rotatedSchemeBitmap.recycle();
            rotatedSchemeBitmap = null;
        }

        if (schemeBitmap != null) {
            schemeBitmap.recycle();
            schemeBitmap = null;
        }
        schemeImageUrl = null;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        localCache.putModelObject(gameKey, game);
        outState.putInt(teamNumberKey, teamNumber);
        outState.putString(schemeResultKey, schemeResultStr);
        outState.putInt(activatedGroupKey, activatedGroupId);
        outState.putInt(requestTeamKey, requestTeam);
        outState.putInt(requestPlayerGroupKey, requestPlayerGroupId);
        outState.putInt(requestGamePositionKey, requestGamePositionId);
    }

    @Override
    protected int getContainerId() {
        // When the host is an UpdatablePanelActivity whose panel is collapsed, child fragments go
        // into the panel's scrollable container; in any other case the base container is used.
        if (getActivity() instanceof UpdatablePanelActivity && !((UpdatablePanelActivity) getActivity()).isPanelExpanded()) {
            return R.id.fl_panel_scrollable_view_fragment_container;
        }
        return super.getContainerId();
    }

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Rebuilds every view from the current game: it hides the stripe, shadow, warning and list,
     * then turns on what the user's role and the game status call for. Guests and participants get
     * the scheme for requesting a position or a lock warning; organizers and accepted trainers get
     * team-building actions. It ends by telling the adapter whether the scheme is shown.
     */
    private void updateTeamsView() {
        plGameInfoTeams.showProgress(false);

        // Placeholder passed to GameUtils.getTeamResult as its third argument; it is "0" while the
        // status is progress and the result string resource otherwise, including when the status
        // is null.
        String result = getString(R.string.game_participant_result_d);
        if (game.getStatus() != null) {
            result = game.getStatus().equals(Game.Status.progress.name()) ? "0" : getString(R.string.game_participant_result_d);
        }

        tvGameInfoTeamsName1.setText(GameUtils.getTeamName(getActivity(), game, 1));
        tvGameInfoTeamsName2.setText(GameUtils.getTeamName(getActivity(), game, 2));

        // Only the organizer status counts here; accepted trainers get the management branch
        // further down but cannot rename teams.
        boolean isAdmin = GameUtils.getCurrentUserStatus(getActivity(), game).equals(GameUtils.UserStatus.organizer);

        // Renaming is allowed only for the organizer while the status is non-empty and is none of
        // finish, progress or cancel.
        if (isAdmin && !TextUtils.isEmpty(game.getStatus()) && !game.getStatus().equals(Game.Status.finish.name()) &&
                !game.getStatus().equals(Game.Status.progress.name()) && !game.getStatus().equals(Game.Status.cancel.name())) {
            tvGameInfoTeamsName1.setClickable(true);
            tvGameInfoTeamsName2.setClickable(true);

            tvGameInfoTeamsName1.setOnClickListener(v -> {
                String eventName = "Страница Мероприятия для организатора";
                String action = "Таб Команды клик на Изменение названия команд";

                analyticsTracker.trackEvent(eventName, action);
                // The dialog tag is what onTextChosen switches on to decide which team was
                // renamed; the dialog starts from the current name and its length limit comes from
                // a resource.
                showDialog("TEXT_DIALOG_TEAM_NAME_1", ChooseTextDialogFragment.newInstance(getString(R.string.change_team_name),
                        getString(R.string.enter_team_name_text), GameUtils.getTeamNameValue(game, 1),
                        getResources().getInteger(R.integer.max_symbols_game_team_name),
                        getString(R.string.alert_ok), getString(R.string.alert_cancel)));
            });

            tvGameInfoTeamsName2.setOnClickListener(v -> {
                String eventName = "Страница Мероприятия для организатора";
                String action = "Таб Команды клик на Изменение названия команд";

                analyticsTracker.trackEvent(eventName, action);

                showDialog("TEXT_DIALOG_TEAM_NAME_2", ChooseTextDialogFragment.newInstance(getString(R.string.change_team_name),
                        getString(R.string.enter_team_name_text), GameUtils.getTeamNameValue(game, 2),
                        getResources().getInteger(R.integer.max_symbols_game_team_name),
                        getString(R.string.alert_ok), getString(R.string.alert_cancel)));
            });
        } else {
            // Outside the rename case the name views are made non-clickable, so a listener set by
            // an earlier render no longer fires.
            tvGameInfoTeamsName1.setOnClickListener(null);
            tvGameInfoTeamsName1.setOnClickListener(null);
            tvGameInfoTeamsName1.setClickable(false);
            tvGameInfoTeamsName2.setClickable(false);
        }

        tvGameInfoTeamsResult1.setText(GameUtils.getTeamResult(game, 1, result));
        tvGameInfoTeamsResult2.setText(GameUtils.getTeamResult(game, 2, result));

        asvGameInfoTeams.setVisibility(View.GONE);
        asvGameInfoTeams.clearAction(ActionStripeView.Gravity.Left);
        asvGameInfoTeams.clearAction(ActionStripeView.Gravity.Right);

        vwGameInfoTeamsShadow.setVisibility(View.GONE);
        vwGameInfoTeamsWarning.setVisibility(View.GONE);
        llGameInfoTeams.setVisibility(View.GONE);

        // Becomes true only in branches that call loadScheme, and is handed to adapter.setReady at
        // the end.
        boolean showScheme = false;

        if (!isAdmin && !GameUtils.isCurrentUserAcceptedTrainer(getActivity(), game)) { // Гость или участник
            GameMember gameMember = GameUtils.getCurrentMember(getActivity(), game);

            // A request can be made during reception when the user has no member record, was
            // rejected, is refusing, or is a player whose request has no position yet (position id
            // 0). The scheme is then always loaded so a position can be picked.
            if (!TextUtils.isEmpty(game.getStatus()) && game.getStatus().equals(Game.Status.reception.name()) && (gameMember == null ||
                    gameMember.getState().equals(GameMember.State.REJECTED.name()) ||
                    gameMember.getState().equals(GameMember.State.REFUSING.name()) ||
                    (GameUtils.isPlayer(gameMember) && gameMember.getState().equals(GameMember.State.REQUEST.name()) &&
                            gameMember.getGame_position_id() == 0))) { //Можно подать заявку
                llGameInfoTeams.setVisibility(View.VISIBLE);

                loadScheme();

                showScheme = true;
            } else if (!GameUtils.isTeamsEditable(game)) {
                vwGameInfoTeamsWarning.setVisibility(View.VISIBLE);
                vwGameInfoTeamsWarning.setContentInfoIcon("{icon-teams @dimen/xXXlarge_icon_size}");
                vwGameInfoTeamsWarning.setContentInfoText(getString(R.string.cant_request_position_at_started_game_warning));
                vwGameInfoTeamsWarning.setContentInfoActionButton("");
            } else {
                // In the remaining case the list is shown, and the scheme appears only when some
                // player already has a position.
                llGameInfoTeams.setVisibility(View.VISIBLE);

                showScheme = GameUtils.hasPositionedPlayers(game);
                if (showScheme) {
                    loadScheme();
                }
            }
        } else {
            // The left side of the stripe always shows the count of players without a team, in the
            // button color when it is above zero; only then does tapping it open
            // GameTeamsBuildingActivity.
            int membersNumber = GameUtils.getPlayersWithoutTeam(game).size();
            asvGameInfoTeams.addTextWithCount(ActionStripeView.Gravity.Left, getString(R.string.without_team),
                    membersNumber, membersNumber > 0 ? R.color.button_background : R.color.black);

            if (membersNumber > 0) {
                asvGameInfoTeams.setTextClickListener(ActionStripeView.Gravity.Left, v -> {
                    String eventName = "Страница Мероприятия для организатора";
                    String action = "Таб Команды клик на Без команды";

                    analyticsTracker.trackEvent(eventName, action);
                    // The game goes to the cache under a fresh key passed as an extra; the child
                    // activity returns its own key in the result, read in onActivityResult.
                    String gameKey = localCache.saveModelObject(game);

                    Intent intent = new Intent(getActivity(), GameTeamsBuildingActivity.class);
                    intent.putExtra("EXTRA_GAME_KEY", gameKey);
                    startActivityForResult(intent, 2008);
                });
            } else {
                asvGameInfoTeams.setTextClickListener(ActionStripeView.Gravity.Left, (View.OnClickListener) null);
            }

            // With no members at all: during reception the warning offers to add players by
            // opening GameMembersActivity for the PLAYER role with an empty params set; in any
            // other status it only says there are no members.
            if (!GameUtils.hasMembers(game)) {
                if (!TextUtils.isEmpty(game.getStatus()) && game.getStatus().equals(Game.Status.reception.name())) {
                    llGameInfoTeams.setVisibility(View.VISIBLE);

                    asvGameInfoTeams.setVisibility(View.VISIBLE);
                    vwGameInfoTeamsShadow.setVisibility(View.VISIBLE);

                    vwGameInfoTeamsWarning.setVisibility(View.VISIBLE);
                    vwGameInfoTeamsWarning.setContentInfoIcon("");
                    vwGameInfoTeamsWarning.setContentInfoText(getString(R.string.no_request_members_warning));
                    vwGameInfoTeamsWarning.setContentInfoActionButton(getString(R.string.request_position_action));
                    vwGameInfoTeamsWarning.setOnClickListener(v -> {
                        InfoRole infoRole = new InfoRole();
                        infoRole.setRole(UserSportRole.GameRole.PLAYER.name());
                        infoRole.setRole_name(getString(R.string.info_role_name_player));

                        String gameKey = localCache.saveModelObject(game);
                        Intent intent = new Intent(getActivity(), GameMembersActivity.class);
                        intent.putExtra("EXTRA_GAME_KEY", gameKey);
                        intent.putExtra("EXTRA_GAME_ROLE", infoRole.getRole());
                        intent.putExtra("EXTRA_PARAMS", Sets.newHashSet());
                        startActivityForResult(intent, 2003);
                    });
                } else {
                    vwGameInfoTeamsWarning.setVisibility(View.VISIBLE);
                    vwGameInfoTeamsWarning.setContentInfoIcon("{icon-teams @dimen/xXXlarge_icon_size}");
                    vwGameInfoTeamsWarning.setContentInfoText(getString(R.string.no_members_warning));
                    vwGameInfoTeamsWarning.setContentInfoActionButton("");
                }
            } else {
                // Members exist but teams are not editable: the stripe and a warning with a
                // create-teams action are shown, and the action opens the team-building screen
                // under request code 2008.
                if (!GameUtils.isTeamsEditable(game)) {
                    llGameInfoTeams.setVisibility(View.VISIBLE);

                    asvGameInfoTeams.setVisibility(View.VISIBLE);
                    vwGameInfoTeamsShadow.setVisibility(View.VISIBLE);

                    vwGameInfoTeamsWarning.setVisibility(View.VISIBLE);
                    vwGameInfoTeamsWarning.setContentInfoIcon("");
                    vwGameInfoTeamsWarning.setContentInfoText(getString(R.string.cant_compose_teams_at_started_game_warning));
                    vwGameInfoTeamsWarning.setContentInfoActionButton(getString(R.string.create_teams_action));
                    vwGameInfoTeamsWarning.setOnClickListener(v -> {
                        String eventName = "Страница Мероприятия для организатора";
                        String action = "Таб Команды клик на Сформировать";

                        analyticsTracker.trackEvent(eventName, action);
                        String gameKey = localCache.saveModelObject(game);

                        Intent intent = new Intent(getActivity(), GameTeamsBuildingActivity.class);
                        intent.putExtra("EXTRA_GAME_KEY", gameKey);
                        startActivityForResult(intent, 2008);
                    });
                } else {
                    llGameInfoTeams.setVisibility(View.VISIBLE);

                    asvGameInfoTeams.setVisibility(View.VISIBLE);
                    vwGameInfoTeamsShadow.setVisibility(View.VISIBLE);

                    // When no player is left without a team, the left side also gets the
                    // create-teams text with a null count and a click listener opening the
                    // team-building screen.
                    if (membersNumber == 0) {
                        asvGameInfoTeams.addTextWithCount(ActionStripeView.Gravity.Left, getString(R.string.create_teams_title),
                                null, R.color.button_background);
                        asvGameInfoTeams.setTextClickListener(ActionStripeView.Gravity.Left, v -> {
                            String eventName = "Страница Мероприятия для организатора";
                            String action = "Таб Команды клик на Изменить состав";

                            analyticsTracker.trackEvent(eventName, action);
                            String gameKey = localCache.saveModelObject(game);

                            Intent intent = new Intent(getActivity(), GameTeamsBuildingActivity.class);
                            intent.putExtra("EXTRA_GAME_KEY", gameKey);
                            startActivityForResult(intent, 2008);
                        });
                    }

                    // The scheme action on the right appears only when the pattern has player
                    // groups or game positions, and it opens GameTeamsSchemeActivity under request
                    // code 2006.
                    if (GameUtils.hasPlayersGroups(game) || GameUtils.hasGamePositions(game)) {
                        asvGameInfoTeams.addIconWithText(ActionStripeView.Gravity.Right, "{icon-scheme2 @dimen/large_icon_size}", R.string.scheme_title,
                                v -> {
                                    String eventName = "Страница Мероприятия для организатора";
                                    String action = "Таб Команды клик на На схеме";

                                    analyticsTracker.trackEvent(eventName, action);

                                    String gameKey = localCache.saveModelObject(game);

                                    Intent intent = new Intent(getActivity(), GameTeamsSchemeActivity.class);
                                    intent.putExtra("EXTRA_GAME_KEY", gameKey);
                                    startActivityForResult(intent, 2006);
                                });
                    }

                    showScheme = GameUtils.hasPositionedPlayers(game);
                    if (showScheme) {
                        loadScheme();
                    }
                }
            }
        }

        // Tells the adapter whether the scheme part of the list should be shown for this render.
        adapter.setReady(showScheme);
    }

    /**
     * Checks in order: no scheme shows a load failure; a scheme without positions shows the
     * no-picture warning; a stored error is shown again without a network call; an empty pattern
     * URL stores and shows a failure; a URL equal to schemeImageUrl does nothing, keeping the held
     * bitmap. Only a new URL starts a fetch. For example, after recreation with a restored error
     * string, the error shows until try-again clears it.
     */
    private void loadScheme() {
        if (GameUtils.hasScheme(game)) {
            if (GameUtils.hasSchemePositions(game)) {
                if (TextUtils.isEmpty(schemeResultStr)) {
                    final String schemeUrl = GameUtils.getGamePatternDescription(game);

                    if (!TextUtils.isEmpty(schemeUrl)) {
                        if (!schemeUrl.equals(schemeImageUrl)) {
                            plGameInfoTeams.showProgress(true);

                            ImageRequest imageRequest = ImageRequestBuilder
                                    .newBuilderWithSource(Uri.parse(schemeUrl))
                                    .setProgressiveRenderingEnabled(true)
                                    .build();
                            ImagePipeline imagePipeline = Fresco.getImagePipeline();
                            DataSource<CloseableReference<CloseableImage>> dataSource =
                                    imagePipeline.fetchDecodedImage(imageRequest, App.getAppContext());

                            // With CallerThreadExecutor the callbacks run on whichever thread
                            // Fresco delivers on, so every view change inside them is posted to
                            // plGameInfoTeams.
                            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                @Override
                                public void onNewResultImpl(@Nullable final Bitmap bitmap) {
                                    if (bitmap != null) {
                                        schemeResultStr = "";
                                        // Copied because Fresco's bitmap belongs to its
                                        // CloseableReference and must not be used after the
                                        // callback returns; the mutable copy is owned here and
                                        // recycled in onDestroyView.
                                        schemeBitmap = bitmap.copy(bitmap.getConfig(), true);
                                        schemeImageUrl = schemeUrl;

                                        // Back on the UI thread the spinner is hidden and the
                                        // scheme is laid out; updateSchemeView returns early if
                                        // the fragment has lost its activity by then.
                                        plGameInfoTeams.post(() -> {
                                            plGameInfoTeams.showProgress(false);
                                            updateSchemeView();
                                        });
                                    } else {
                                        // A null bitmap is stored as a failure message, so later
                                        // loadScheme calls show it instead of fetching again.
                                        schemeResultStr = App.getAppContext().getString(R.string.load_image_failure);
                                        plGameInfoTeams.post(() -> plGameInfoTeams.showError(schemeResultStr));
                                    }
                                }

                                @Override
                                public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                    super.onNewResultImpl(dataSource);
                                    // The superclass has already delivered the bitmap. Once the
                                    // final result has arrived, the data source is closed here and
                                    // its image reference released.
                                    if (dataSource.isFinished()) {
                                        dataSource.close();
                                    }
                                }

                                @Override
                                public void onFailureImpl(DataSource dataSource) {
                                    // ErrorUtils turns the failure cause into a string resource
                                    // id; the message is stored for later loadScheme calls, shown
                                    // on the UI thread, and the data source is closed right away.
                                    schemeResultStr = App.getAppContext().getString(ErrorUtils.getErrorMessage(dataSource.getFailureCause()));

                                    plGameInfoTeams.post(() -> {
                                        showErrorState(schemeResultStr, plGameInfoTeams);
                                    });

                                    dataSource.close();
                                }
                            }, CallerThreadExecutor.getInstance());
                        }
                    } else {
                        // A scheme with positions but an empty image URL is recorded as a load
                        // failure, so it is not retried until try-again.
                        schemeResultStr = getString(R.string.load_image_failure);
                        plGameInfoTeams.showError(schemeResultStr);
                    }
                } else {
                    // A stored error from an earlier attempt is shown instead of fetching again.
                    showErrorState(schemeResultStr, plGameInfoTeams);
                }
            } else {
                plGameInfoTeams.showError(getString(R.string.scheme_status_no_picture_warning));
            }
        } else {
            plGameInfoTeams.showError(getString(R.string.load_image_failure));
        }
    }

    /**
     * Метод обновления отображения схемы. Выполняется в UI-потоке.
     */
    private void updateSchemeView() {
        // The image may arrive after the fragment has been detached; without an activity there is
        // no display to measure.
        if (getActivity() == null) {
            return;
        }

        int schemeWidth;
        int schemeHeight;

        // When the pattern declares part dimensions, they are used instead of the bitmap's pixel
        // size, so the scale factor is relative to the pattern's own size.
        if (GameUtils.hasSchemeParts(game)) {
            schemeWidth = game.getGame_pattern().getScheme_file_data().getParts().getWidth();
            schemeHeight = game.getGame_pattern().getScheme_file_data().getParts().getHeight();
        } else {
            schemeWidth = schemeBitmap.getWidth();
            schemeHeight = schemeBitmap.getHeight();
        }

        Point size = new Point();
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(size);
        // Проверяем, нужно ли повернуть схему: ориентация схемы отличается от ориентации дисплея
        int screenWidth = size.x;
        int screenHeight = size.y;
        boolean needRotate = false;

        // The scheme is rotated when one side is landscape and the other portrait, and its width
        // and height are swapped. For example, a portrait 1080x1920 screen with a 1600x900 scheme
        // rotates it and continues with 900x1600; a square scheme is never rotated.
        if (screenWidth > screenHeight && schemeWidth < schemeHeight || screenWidth < screenHeight && schemeWidth > schemeHeight) {
            needRotate = true;
            rotatedSchemeBitmap = PictUtils.rotateBitmap(schemeBitmap, 90);
            int w = schemeWidth;
            schemeWidth = schemeHeight;
            schemeHeight = w;
        }

        // Сокращаем screenWidth на величину отступов
        screenWidth = screenWidth - 2 * getResources().getDimensionPixelSize(R.dimen.layout_margin_left_right_large);
        // Scale factor from scheme units to screen pixels. Continuing the example with margins of
        // 32px each side, screenWidth is 1016, so the factor is 900/1016 ≈ 0.886, the height
        // becomes round(1600/0.886) = 1806 and the width 1016.
        final float loadedBitmapToScreenWidthFactor = (float) schemeWidth / (float) screenWidth;
        schemeHeight = Math.round((float) schemeHeight / loadedBitmapToScreenWidthFactor);
        schemeWidth = screenWidth;

        // The adapter gets the bitmap whose orientation matches the screen, along with the scaled
        // size, the rotation flag, the factor for mapping positions and the active players group.
        adapter.setSchemeData(needRotate ? rotatedSchemeBitmap : schemeBitmap, schemeWidth, schemeHeight, needRotate, loadedBitmapToScreenWidthFactor,
                activatedGroupId);
    }

    @Override
    public void updateGame(Game game) {
        this.game = game;
        adapter.setGame(game);
        updateTeamsView();
        adapter.notifyDataSetChanged();
    }

    @Override
    public View getScrollableView() {
        return nsvGameInfoTeams;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 2003: {
                if (resultCode == Activity.RESULT_OK) {
                    showInfoMessage(getString(R.string.success_member_request_send));
                    Game game = (Game) localCache.loadModelObject(data.getStringExtra("EXTRA_GAME_KEY"));
                    gameFragmentListener.updateGame(game);
                }
                break;
            }
            case 2008:
            case 2006: {
                if (resultCode == Activity.RESULT_OK) {
                    String gameKey = data.getStringExtra("EXTRA_GAME_KEY");
                    Game game = (Game) localCache.loadModelObject(gameKey);
                    if (game != null) {
                        gameFragmentListener.updateGame(game);
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onMemberClick(GameMember gameMember) {
        if (gameMember.getMember() != null) {
            boolean isMember = GameUtils.isCurrentUser(getActivity(), gameMember);

            if (isMember && gameMember.getState().equals(GameMember.State.REQUEST.name()) && !TextUtils.isEmpty(game.getStatus()) && game.getStatus().equals(Game.Status.reception.name())) {
                eventBus.post(new RefuseGameEvent(gameMember));
            } else {
                Intent intent = new Intent(getActivity(), UserInfoActivity.class);
                String userKey = localCache.saveModelObject(gameMember.getMember());
                intent.putExtra("EXTRA_USER_KEY", userKey);
                startActivity(intent);
            }
        }
    }

    @Override
    public void onPositionClick(int teamNumber, int playerGroupId, int gamePositionId) {
        String eventName = "Заявка в мероприятие";
        String action = "Из мероприятия клик на позицию";

        analyticsTracker.trackEvent(eventName, action);

        switch (GameUtils.getCurrentUserStatus(getActivity(), game)) {
            case member:
                analyticsTracker.trackEvent("Категория Страница Мероприятия для участника",
                        "Таб Команды клик на Позиция на схеме");
                break;

            case guest:
                analyticsTracker.trackEvent("Категория Страница Мероприятия для Гостя",
                        "Таб Команды клик на Позиция на схеме");
                break;

            default:
                break;
        }

        this.requestTeam = teamNumber;
        this.requestPlayerGroupId = playerGroupId;
        this.requestGamePositionId = gamePositionId;
        showConfirmDialog("ALERT_DIALOG_REQUEST", getString(R.string.request_to_compose_members_warning), getString(R.string.alert_yes),
                getString(R.string.alert_no));
    }

    @Override
    public void onGroupClick(int groupId) {
        this.activatedGroupId = groupId;
        adapter.setSelectedGroupId(groupId);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onTryAgainClick() {
        schemeResultStr = "";
        loadScheme();
    }

    @Override
    public void onPositive() {
        switch (GameUtils.getCurrentUserStatus(getActivity(), game)) {
            case member:
            case guest:
                eventBus.post(new RequestGameEvent(GameUtils.getCurrentMember(getActivity(), game), requestTeam, requestPlayerGroupId, requestGamePositionId));
                break;

            case organizer:
                break;
        }
        this.requestTeam = 0;
        this.requestPlayerGroupId = 0;
        this.requestGamePositionId = 0;
    }

    @Override
    public void onNegative() {
        this.requestTeam = 0;
        this.requestPlayerGroupId = 0;
        this.requestGamePositionId = 0;
    }

    @Override
    public void onCancelled() {
        this.requestTeam = 0;
        this.requestPlayerGroupId = 0;
        this.requestGamePositionId = 0;
    }

    @Override
    public void selectPage2(int fromPage) {
    }

    @Override
    public void onTextChosen(String text) {
        Game.Params[] params = null;

        switch (dialogTag) {
            case "TEXT_DIALOG_TEAM_NAME_1":
                tvGameInfoTeamsName1.setText(!TextUtils.isEmpty(text) ? text : getString(R.string.default_game_team_name_1));
                this.game.setTeam1_name(text);
                params = new Game.Params[]{Game.Params.TEAM_1_NAME};
                break;

            case "TEXT_DIALOG_TEAM_NAME_2":
                tvGameInfoTeamsName2.setText(!TextUtils.isEmpty(text) ? text : getString(R.string.default_game_team_name_2));
                this.game.setTeam2_name(text);
                params = new Game.Params[]{Game.Params.TEAM_2_NAME};
                break;
        }

        if (params != null) {
            startJob(1, new PutGameJob(this.game, params, false));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameResponse response) {
        if (getJobId(1) == response.getJobId()) {
            handleResponseWithProgress(response, 1);

            if (response.hasResponseData()) {
                Game game = response.result.game;
                game.setMembers(this.game.getMembers());
                this.game = game;
                gameFragmentListener.updateGame(this.game);
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent networkConnectEvent) {
        plGameInfoTeams.onNetworkConnected();
    }

    @Override
    public void onPanelShown() {

    }

    @Override
    public void onPanelHidden() {

    }

    @Override
    public void onPanelRefresh() {
    }
}
