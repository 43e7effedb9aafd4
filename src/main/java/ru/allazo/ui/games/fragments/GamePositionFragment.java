/*
 * Shows a game's position scheme. It loads the scheme image through the Fresco pipeline and scales
 * it to the screen width minus margins, turning it 90 degrees when its orientation differs from
 * the screen's. It then places one tappable member view per scheme position for each of the two
 * teams. Group tabs pick which player group's members are shown, and a tab click redraws with the
 * same bitmap and scale. Tapping an empty position sends a PutGameMemberJob as job 1; its response
 * updates the game or, on error code 107, starts a GetGameJob as job 2, which replaces the game
 * and redraws. Team number, the last load message and the active group are kept in the
 * saved-instance bundle, while the game itself goes to the local cache under its key.
 */
package ru.allazo.ui.games.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.executors.CallerThreadExecutor;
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
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.GamePosition;
import ru.allazo.model.PlayerGroup;
import ru.allazo.model.response.GameMemberResponse;
import ru.allazo.model.response.GameResponse;
import ru.allazo.network.jobs.GetGameJob;
import ru.allazo.network.jobs.PutGameMemberJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.games.GameMemberSchemeView;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.PlayerGroupUtils;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.widget.ProgressLayout;

public class GamePositionFragment extends BaseFragment implements ProgressLayout.TryAgainClickListener {

    private final String tagName = "GameInfoTeamsFragment";
    /**
     * Bundle keys read in onCreate; they must match the keys written in onSaveInstanceState or the
     * restored state falls back to zero and null.
     */
    private final String teamNumberKey = "TEAM_NUMBER";
    private final String schemeResultKey = "GET_SCHEME_RESULT_STR";
    private final String activatedGroupKey = "ACTIVATED_GROUP_ID";
    /**
     * Team numbers passed to GameUtils.getTeamName; defaultTeamNumber is also the starting
     * teamNumber and, in drawScheme, the index of the first member view in the image container.
     */
    private final int defaultTeamNumber = 1;
    private final int secondTeamNumber = 2;

    /**
     * Local-cache key from the arguments; the game is loaded from it in onCreate and written back
     * under it in onSaveInstanceState.
     */
    private String gameKey;
    private Game game;
    private int teamNumber;
    private GameMembersOnChangeListener listener;
    /**
     * Id of the player group whose members are drawn: the first group's id at start, 0 when the
     * game has no groups, and replaced when a group tab is clicked.
     */
    private int activatedGroupId;

    @BindView(R.id.tvGamePositionTeamsName1)
    TextView tvGamePositionTeamsName1;
    @BindView(R.id.tvGamePositionTeamsName2)
    TextView tvGamePositionTeamsName2;
    @BindView(R.id.plGamePosition)
    ProgressLayout plGamePosition;
    @BindView(R.id.ivGamePositionSchemeScheme)
    ImageView ivGamePositionSchemeScheme;
    @BindView(R.id.flGamePositionSchemeImageContainer)
    FrameLayout flGamePositionSchemeImageContainer;
    @BindView(R.id.llGamePositionSchemeGroups)
    LinearLayout llGamePositionSchemeGroups;

    /**
     * Message from the last load that ended without an image, or empty when there is none; while
     * it is non-empty, loadScheme shows it instead of fetching, and it survives recreation.
     */
    private String schemeResultStr;
    /**
     * Private copy of the decoded scheme, so it stays valid after the pipeline's bitmap is
     * released.
     */
    private Bitmap schemeBitmap;
    /**
     * URL of the image now held in schemeBitmap; loadScheme skips the request when the scheme URL
     * equals it.
     */
    private String schemeImageUrl;
    /**
     * Turned copy of schemeBitmap, drawn instead of it when orientations differ; recycled in
     * onDestroyView.
     */
    private Bitmap rotatedSchemeBitmap;

    public GamePositionFragment() {
    }

    /**
     * Метод, который создаёт новый экземпляр фрагмента
     *
     * @param gameKey ключ игры
     * @return новый Фрагмент
     */
    public static GamePositionFragment newInstance(@NonNull String gameKey) {
        // Only the key goes into the arguments, so onCreate can reload the game from the local
        // cache after recreation.
        GamePositionFragment fragment = new GamePositionFragment();
        Bundle args = new Bundle();
        args.putString("EXTRA_GAME_KEY", gameKey);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The game comes from the local cache rather than the arguments; onSaveInstanceState
        // writes it back under the same key so it is found again later.
        gameKey = getArguments().getString("EXTRA_GAME_KEY");
        game = (Game) localCache.loadModelObject(gameKey);

        if (savedInstanceState != null) {
            teamNumber = savedInstanceState.getInt(teamNumberKey);
            schemeResultStr = savedInstanceState.getString(schemeResultKey);
            activatedGroupId = savedInstanceState.getInt(activatedGroupKey);
        } else {
            teamNumber = defaultTeamNumber;
            schemeResultStr = "";
            // The first group is active by default; 0 means no group, the same value sent for
            // positions whose isThrough flag is set.
            activatedGroupId = GameUtils.hasPlayersGroups(game) ? game.getGame_pattern().getPlayers_groups().get(0).getId() : 0;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_position_scheme, null);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        plGamePosition.setTryAgainClickListener(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, this);
        // Views are bound by now, so team names and the scheme can be filled in.
        updateTeamsView();

        // Member changes reach the host only when it implements the listener; otherwise they stay
        // in this fragment's game.
        if (getActivity() instanceof GameMembersOnChangeListener) {
            listener = (GameMembersOnChangeListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only between onStart and onStop; the job responses are sticky, so a result
        // that arrived while stopped is delivered on the next registration.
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
        // Only the turned copy is recycled; schemeBitmap and schemeImageUrl stay, so if this
        // instance gets a new view, loadScheme redraws from them without fetching.
        if (rotatedSchemeBitmap != null) {
            rotatedSchemeBitmap.recycle();
            rotatedSchemeBitmap = null;
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // The game is put back in the local cache because only its key travels in the arguments.
        localCache.putModelObject(gameKey, game);
        outState.putInt(teamNumberKey, teamNumber);
        outState.putString(schemeResultKey, schemeResultStr);
        outState.putInt(activatedGroupKey, activatedGroupId);
    }

    @Override
    public String getTitle() {
        return getString(R.string.game_info);
    }

    private void updateTeamsView() {
        // Clears any earlier progress before loadScheme decides between message, fetch and redraw.
        plGamePosition.showProgress(false);

        tvGamePositionTeamsName1.setText(GameUtils.getTeamName(getActivity(), game, defaultTeamNumber));
        tvGamePositionTeamsName2.setText(GameUtils.getTeamName(getActivity(), game, secondTeamNumber));

        loadScheme();
    }

    /**
     * Picks what the progress layout shows: a message when the game has no scheme or no positions,
     * the remembered message when an earlier load ended in one, a Fresco fetch when the scheme URL
     * is new, or a direct redraw when it matches the held image.
     */
    private void loadScheme() {
        if (GameUtils.hasScheme(game)) {
            if (GameUtils.hasSchemePositions(game)) {
                if (TextUtils.isEmpty(schemeResultStr)) {
                    String url = GameUtils.getGamePatternDescription(game);
                    if (!TextUtils.isEmpty(url)) {
                        // Same URL as the held bitmap: redraw from it without a new request.
                        if (!url.equals(schemeImageUrl)) {
                            plGamePosition.showProgress(true);
                            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(url)).setProgressiveRenderingEnabled(true).build();
                            ImagePipeline imagePipeline = Fresco.getImagePipeline();
                            // Decoding runs on the pipeline's threads; CallerThreadExecutor runs
                            // the callbacks on whatever thread delivers the result, so every view
                            // change below is posted to plGamePosition's main-thread queue.
                            DataSource<CloseableReference<CloseableImage>> dataSource = imagePipeline.fetchDecodedImage(request, App.getAppContext());
                            dataSource.subscribe(new BaseBitmapDataSubscriber() {
                                @Override
                                public void onNewResultImpl(@Nullable Bitmap bitmap) {
                                    if (bitmap != null) {
                                        plGamePosition.post(() -> plGamePosition.showProgress(false));
                                        // Clearing the message lets later loadScheme calls redraw
                                        // from this bitmap instead of showing an old error.
                                        schemeResultStr = "";
                                        // Fresco takes its bitmap back after this call; the scheme is drawn later on the main thread
                                        schemeBitmap = bitmap.copy(bitmap.getConfig(), false);
                                        schemeImageUrl = url;
                                        plGamePosition.post(() -> updateSchemeView());
                                    } else {
                                        // A null bitmap is kept as the no-scheme message, so the
                                        // next loadScheme shows it without fetching until
                                        // try-again clears it.
                                        schemeResultStr = App.getAppContext().getString(R.string.game_no_scheme);
                                        plGamePosition.post(() -> plGamePosition.showMessage(schemeResultStr));
                                    }
                                }

                                @Override
                                public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                                    // The base class extracts the bitmap and calls the Bitmap
                                    // overload first. The data source is closed only after that,
                                    // once it has finished.
                                    super.onNewResultImpl(dataSource);
                                    if (dataSource.isFinished()) {
                                        dataSource.close();
                                    }
                                }

                                @Override
                                public void onFailureImpl(DataSource dataSource) {
                                    // The failure cause is mapped to a string resource and kept,
                                    // so later loadScheme calls show the same error until
                                    // try-again clears it.
                                    schemeResultStr = App.getAppContext().getString(ErrorUtils.getErrorMessage(dataSource.getFailureCause()));
                                    plGamePosition.post(() -> showErrorState(schemeResultStr, plGamePosition));
                                    dataSource.close();
                                }
                            }, CallerThreadExecutor.getInstance());
                        } else {
                            updateSchemeView();
                        }
                    } else {
                        // An empty scheme URL is treated as no scheme and remembered like a load
                        // that found no image.
                        schemeResultStr = getString(R.string.game_no_scheme);
                        plGamePosition.showMessage(schemeResultStr);
                    }
                } else {
                    // An earlier load ended in a message: show it; onTryAgainClick clears it to
                    // allow a new fetch.
                    showErrorState(schemeResultStr, plGamePosition);
                }
            } else {
                plGamePosition.showMessage(getString(R.string.game_no_scheme_positions));
            }
        } else {
            plGamePosition.showMessage(getString(R.string.game_no_scheme));
        }
    }

    /**
     * Finds the size and scale that fit the scheme to the screen width, then calls drawScheme.
     * Example: a portrait screen of 1080 by 1920, std_margin of 48 px and a 1968 by 1200 scheme;
     * the orientations differ, so the sizes swap to 1200 by 1968, outW = 1080 - 96 = 984, k = 1200
     * / 984 ≈ 1.22 and outH = round(1968 / 1.22) = 1614.
     */
    private void updateSchemeView() {
        // Posted calls and event handlers can run when the fragment has no activity; then nothing
        // is drawn.
        if (getActivity() != null) {
            int inW;
            int inH;

            // Declared part sizes, when present, set the units of the position coordinates, which
            // are later divided by k; otherwise the bitmap's pixel size does.
            if (GameUtils.hasSchemeParts(game)) {
                inW = game.getGame_pattern().getScheme_file_data().getParts().getWidth();
                inH = game.getGame_pattern().getScheme_file_data().getParts().getHeight();
            } else {
                inW = schemeBitmap.getWidth();
                inH = schemeBitmap.getHeight();
            }

            boolean rotate = false;

            Point size = new Point();
            WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            manager.getDefaultDisplay().getSize(size);
            int sizeX = size.x;
            int sizeY = size.y;

            // rotate the scheme when its orientation differs from the screen's
            if ((sizeX > sizeY && inW < inH)
                    || (sizeX < sizeY && inW > inH)) {
                // Width and height are swapped so the scale is computed for the turned image.
                rotatedSchemeBitmap = PictUtils.rotateBitmap(schemeBitmap, 90f);

                rotate = true;
                int t = inW;
                inW = inH;
                inH = t;
            }

            // The scheme fills the screen width less std_margin on each side; k is source units
            // per view pixel, and the height keeps the aspect ratio.
            int outW = sizeX - getResources().getDimensionPixelSize(R.dimen.std_margin) * 2;
            float k = (float) inW / outW;
            int outH = Math.round(inH / k);

            drawScheme(rotate ? rotatedSchemeBitmap : schemeBitmap, outW, outH, rotate, k);
        }
    }

    /**
     * Rebuilds the group tabs and lays out member views over the scaled scheme. A tab click calls
     * it again with the same arguments, so existing member views are found again and only their
     * members change.
     */
    private void drawScheme(Bitmap bitmap, int outW, int outH, boolean rotate, float k) {
        llGamePositionSchemeGroups.removeAllViews();
        if (GameUtils.hasPlayersGroups(game)) {
            llGamePositionSchemeGroups.setVisibility(View.VISIBLE);
            // 5 dp converted to pixels, used as the horizontal padding of each tab.
            int small = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

            for (int i = 0; i < game.getGame_pattern().getPlayers_groups().size(); i++) {
                PlayerGroup group = game.getGame_pattern().getPlayers_groups().get(i);

                // Equal weight gives every tab the same share of the row.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f);

                TextView textView = new TextView(getActivity());
                // Before API 23, only the context-taking form of setTextAppearance exists.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    textView.setTextAppearance(getActivity(), R.style.SemiBoldCapsTextSize3);
                } else {
                    textView.setTextAppearance(R.style.SemiBoldCapsTextSize3);
                }
                textView.setTextColor(ContextCompat.getColorStateList(getActivity(), R.color.schemegroup_text_color_selector));
                textView.setPadding(small, 0, small, 0);
                textView.setLayoutParams(params);
                textView.setGravity(Gravity.CENTER);
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setSingleLine(true);
                textView.setAllCaps(true);
                textView.setText(PlayerGroupUtils.getNameOrEmpty(group));
                textView.setClickable(true);
                // The clicked tab is found by its index among the row's children. Tabs are added
                // in players_groups order, so that index also picks the group. The scheme is then
                // redrawn for it.
                textView.setOnClickListener(v -> {
                    for (int j = 0; j < llGamePositionSchemeGroups.getChildCount(); j++) {
                        View v2 = llGamePositionSchemeGroups.getChildAt(j);
                        if (v2.equals(v)) {
                            activatedGroupId = game.getGame_pattern().getPlayers_groups().get(j).getId();
                            drawScheme(bitmap, outW, outH, rotate, k);
                            break;
                        }
                    }
                });
                // The activated state drives the color selector that marks the current group.
                textView.setActivated(group.getId() == activatedGroupId);
                llGamePositionSchemeGroups.addView(textView);
            }
        } else {
            llGamePositionSchemeGroups.setVisibility(View.GONE);
        }

        // The container is sized to the scaled scheme, so member centers computed in view pixels
        // line up with the image.
        flGamePositionSchemeImageContainer.getLayoutParams().width = outW;
        flGamePositionSchemeImageContainer.getLayoutParams().height = outH;

        ivGamePositionSchemeScheme.setImageBitmap(bitmap);

        // Member views are handled in a posted task, after the current main-thread work that
        // resized the container and set the image.
        flGamePositionSchemeImageContainer.post(() -> {
            if (GameUtils.hasGamePositions(game)) {
                boolean isOrientationPort = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

                // child 0 is the scheme image, the rest are member views; drop those whose position no longer exists
                for (int i = flGamePositionSchemeImageContainer.getChildCount() - 1; i >= defaultTeamNumber; i--) {
                    // Children after the image are cast to GameMemberSchemeView; the loop runs
                    // backwards so a removal does not shift the indexes still to be checked.
                    GameMemberSchemeView iv2 = (GameMemberSchemeView) flGamePositionSchemeImageContainer.getChildAt(i);
                    boolean found = false;
                    for (GamePosition position : game.getGame_pattern().getGame_positions()) {
                        if (iv2.getGamePosition().getId() == position.getId()) {
                            found = true;
                            break;
                        }
                    }
                    if (!found) {
                        flGamePositionSchemeImageContainer.removeViewAt(i);
                    }
                }

                // Teams 1 and 2 in turn. For each position with scheme coordinates, an existing
                // view for that team and position gets the current member; otherwise a new view is
                // created.
                for (int i = 1; i < 3; i++) {
                    for (GamePosition position : game.getGame_pattern().getGame_positions()) {
                        if (position.getOn_scheme() != null) {
                            GameMemberSchemeView iv2 = null;
                            for (int j = 1; j < flGamePositionSchemeImageContainer.getChildCount(); j++) {
                                GameMemberSchemeView iv = (GameMemberSchemeView) flGamePositionSchemeImageContainer.getChildAt(j);
                                if (iv.getTeam() == i && iv.getGamePosition().getId() == position.getId()) {
                                    iv2 = iv;
                                    break;
                                }
                            }

                            // The member is looked up for the active group, or for group 0 when
                            // the position has isThrough set; a null member leaves the position
                            // shown as free.
                            GameMember member = GameUtils.findMember(game, i, position.getId(), position.isThrough() ? 0 : activatedGroupId);

                            if (iv2 != null) {
                                iv2.setGameMember(member);
                            } else {
                                float memberCenterX;
                                float memberCenterY;

                                if (rotate) {
                                    // Turned 90 degrees: the source y becomes the distance from
                                    // the right edge and the source x the top offset, both divided
                                    // by k. Example: with k 2 and outW 984, a point at (100, 300)
                                    // lands at (834, 50).
                                    memberCenterX = outW - position.getOn_scheme().getY() / k;
                                    memberCenterY = position.getOn_scheme().getX() / k;
                                } else {
                                    memberCenterX = position.getOn_scheme().getX() / k;
                                    memberCenterY = position.getOn_scheme().getY() / k;
                                }

                                // the second team is mirrored on the other half of the scheme
                                if (i == 2) {
                                    // Example: with outW 984 and outH 600, a team 1 center at
                                    // (834, 50) becomes (150, 550) for team 2.
                                    memberCenterY = outH - memberCenterY;
                                    memberCenterX = outW - memberCenterX;
                                }

                                GameMemberSchemeView iv = new GameMemberSchemeView(getActivity(), position, i, isOrientationPort && i == 2);
                                iv.setGameMember(member);
                                iv.setGameMemberSchemeIcon(i == 1 ? "{icon-plus @color/colorPrimary @dimen/large_icon_size}" : "{icon-plus @color/colorAccentOnPrimary @dimen/large_icon_size}");

                                flGamePositionSchemeImageContainer.addView(iv);
                                iv.setCenterPosition(memberCenterX, memberCenterY);

                                iv.setOnClickListener(v -> {
                                    // An occupied position opens that member's profile; the member
                                    // is passed by local-cache key, the same way this fragment
                                    // receives its game.
                                    if (iv.getGameMember() != null) {
                                        Intent userInfoIntent = new Intent(getActivity(), UserInfoActivity.class);
                                        userInfoIntent.putExtra("EXTRA_USER_KEY", localCache.saveModelObject(iv.getGameMember().getMember()));
                                        startActivity(userInfoIntent);
                                    } else {
                                        analyticsTracker.trackEvent("Выбор позиции", "Клик на позицию");
                                        // An empty position is claimed for the current user's
                                        // member, only when GameUtils finds one. It sends the
                                        // team, the position and the group (0 for isThrough
                                        // positions) as job 1, which the GameMemberResponse
                                        // handler answers.
                                        GameMember member2 = GameUtils.getCurrentMember(getActivity(), game);
                                        if (member2 != null) {
                                            GameMember gameMember = new GameMember();
                                            gameMember.setTeam(iv.getTeam());
                                            gameMember.setGame_position_id(iv.getGamePosition().getId());
                                            gameMember.setPlayers_group_id(iv.getGamePosition().isThrough() ? 0 : activatedGroupId);
                                            startJobWithProgress(1, new PutGameMemberJob(game.getId(), member2.getMember().getId(), gameMember, new GameMember.Params[]{GameMember.Params.POSITION}, false));
                                        }
                                    }
                                });

                                iv.enableTouchForwarding();
                                iv.requestLayout();
                            }
                        }
                    }
                }
            }
        });
    }


    /**
     * Handles only the reply to this fragment's job 1. Success merges the returned member into
     * game and passes the game to the listener; error code 107 starts job 2 to reload the whole
     * game.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameMemberResponse gameMemberResponse) {
        if (getJobId(1) == gameMemberResponse.getJobId()) {
            handleResponseWithProgress(gameMemberResponse, 1);

            if (gameMemberResponse.hasResponseData()) {
                GameUtils.updateMember(game, gameMemberResponse.result.game_member);
                if (listener != null) {
                    listener.updateGame(game);
                }
            } else if (gameMemberResponse.error != null && gameMemberResponse.error.error_code == 107) {
                startJob(2, new GetGameJob(game.getId()));
            }
        }
    }

    /**
     * Reply to job 2: the fresh game replaces the held one and the scheme is redrawn from the held
     * bitmap. Member views whose positions still exist are reused.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEventMainThread(GameResponse gameResponse) {
        if (getJobId(2) == gameResponse.getJobId()) {
            handleResponse(gameResponse, 2);
            if (gameResponse.hasResponseData()) {
                game = gameResponse.result.game;
                updateSchemeView();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(NetworkConnectEvent networkConnectEvent) {
        plGamePosition.onNetworkConnected();
    }

    /**
     * Skip logs the click and closes the whole host activity, not just this fragment.
     */
    @OnClick(R.id.ivSkip)
    public void onSkipClick(View view) {
        analyticsTracker.trackEvent("Выбор позиции", "Клик на пропустить");
        getActivity().finish();
    }

    @Override
    public void onTryAgainClick() {
        // Clears the remembered message so loadScheme fetches or redraws again instead of showing
        // it.
        schemeResultStr = "";
        loadScheme();
    }

    /**
     * Implemented by the host activity to receive the game after this fragment changes a member.
     */
    public interface GameMembersOnChangeListener {
        void updateGame(Game game);
    }

}
