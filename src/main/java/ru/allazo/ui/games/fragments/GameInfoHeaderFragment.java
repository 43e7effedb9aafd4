/*
 * Shows the header of one game: start date and time, status, repeat interval, activity place, team
 * names and scores, a photo, and a tab strip tied to a ViewPager. onCreate reads the game from
 * localCache by the key in the arguments. onCreateView binds the views, and onActivityCreated
 * fills them through refreshViews. updateGame later swaps in new data and redraws. hasFullGame is
 * kept across state saves and gates the activity row, the scores, the tabs and the photo
 * placeholder. changeGame blanks the views without redrawing, so the next updateGame fills them.
 */
package ru.allazo.ui.games.fragments;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.image.ImageInfo;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.HashSet;

import ru.allazo.R;
import ru.allazo.model.Game;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.UpdatableGameActivity;
import ru.allazo.ui.games.UpdatableViewPagerFragment;
import ru.allazo.ui.widget.CustomPagerSlidingTabStrip;
import ru.allazo.ui.widget.ImageLoadProgressBar;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;

public class GameInfoHeaderFragment extends BaseFragment implements UpdatableGameActivity, UpdatableViewPagerFragment, UpdatablePanelFragment {

    @BindView(R.id.vwGameInfoImageBlackout) View vwGameInfoImageBlackout;
    @BindView(R.id.sdvGameInfoLogo) SimpleDraweeView sdvGameInfoLogo;
    @BindView(R.id.llGameInfoActivity) LinearLayout llGameInfoActivity;
    @BindView(R.id.sdvGameInfoActivityLogo) SimpleDraweeView sdvGameInfoActivityLogo;
    @BindView(R.id.tvGameInfoActivityName) TextView tvGameInfoActivityName;
    @BindView(R.id.ivGameInfoGradientBottom) ImageView ivGameInfoGradientBottom;
    @BindView(R.id.ivGameInfoGradientTop) ImageView ivGameInfoGradientTop;
    @BindView(R.id.llGameInfoTime) LinearLayout llGameInfoTime;
    @BindView(R.id.llGameInfoSmallTime) LinearLayout llGameInfoSmallTime;
    @BindView(R.id.llGameInfoScore) LinearLayout llGameInfoScore;
    @BindView(R.id.pstsGameInfoTabs) CustomPagerSlidingTabStrip pstsGameInfoTabs;
    @BindView(R.id.rlGameInfoIcon) RelativeLayout rlGameInfoIcon;
    @BindView(R.id.llGameInfoCenterContent) LinearLayout llGameInfoCenterContent;
    @BindView(R.id.tvGameInfoStartDateDayNumber) TextView tvGameInfoStartDateDayNumber;
    @BindView(R.id.tvGameInfoStartDateMonth) TextView tvGameInfoStartDateMonth;
    @BindView(R.id.tvGameInfoStartDateDayOfWeek) TextView tvGameInfoStartDateDayOfWeek;
    @BindView(R.id.tvGameInfoStartDateTime) TextView tvGameInfoStartDateTime;
    @BindView(R.id.tvGameInfoStatus) TextView tvGameInfoStatus;
    @BindView(R.id.llGameInfoRepeat) LinearLayout llGameInfoRepeat;
    @BindView(R.id.tvGameInfoRepeatInterval) TextView tvGameInfoRepeatInterval;
    @BindView(R.id.tvGameInfoTeam1) TextView tvGameInfoTeam1;
    @BindView(R.id.tvGameInfoTeam2) TextView tvGameInfoTeam2;
    @BindView(R.id.tvGameInfoScore1) TextView tvGameInfoScore1;
    @BindView(R.id.tvGameInfoScore2) TextView tvGameInfoScore2;
    @BindView(R.id.tvGameInfoSmallTime) TextView tvGameInfoSmallTime;
    @BindView(R.id.itvGameInfoIcon) IconTextView itvGameInfoIcon;
    @BindView(R.id.itvGameInfoRepeat) IconTextView itvGameInfoRepeat;

    /**
     * Enum flags from the arguments: GameParams.From.FromCreate seeds hasFullGame on first
     * creation, and a GameParams.TargetTab value picks the first page in setViewPager.
     */
    private HashSet<Enum> params;
    private Game game;
    /**
     * True when the game carries full detail; refreshViews shows the activity row, team scores,
     * tab strip and bottom gradient only when it is set.
     */
    private boolean hasFullGame;
    /**
     * URI of the photo request in flight; loadLogo skips a request for the same URI while it is
     * set, and the listener clears it on finish or failure, so a later refresh can load again.
     */
    private String loadedLogoUri;
    /**
     * Host activity when it implements UpdatableGameActivity, set in onAttach; otherwise null, and
     * the tab strip is not handed over.
     */
    private UpdatableGameActivity gameActivity;
    private boolean fitsSystemWindows;
    private String gameKey;
    /**
     * Set by setViewPager; updateTabColors reads its current item, so it must be called after
     * setViewPager.
     */
    ViewPager viewPager;

    /**
     * Packs the key, flags and window flag into the arguments bundle so they survive fragment
     * re-creation; onCreate reads them back under the same keys.
     */
    public static GameInfoHeaderFragment newInstance(@NonNull String gameKey, @NonNull HashSet<Enum> params,
                                                     boolean fitsSystemWindows) {
        GameInfoHeaderFragment fragment = new GameInfoHeaderFragment();
        Bundle bundle = new Bundle();
        bundle.putString("EXTRA_GAME_KEY", gameKey);
        bundle.putSerializable("EXTRA_PARAMS", params);
        bundle.putBoolean("EXTRA_FITS_SYSTEM_WINDOWS", fitsSystemWindows);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gameKey = getArguments().getString("EXTRA_GAME_KEY");
        game = (Game) localCache.loadModelObject(gameKey);
        params = (HashSet) getArguments().getSerializable("EXTRA_PARAMS");
        fitsSystemWindows = getArguments().getBoolean("EXTRA_FITS_SYSTEM_WINDOWS");
        // A saved value wins over the flags, so a game that became full before rotation stays
        // full; on first creation only FromCreate makes it true, and a null set gives false.
        if (savedInstanceState != null) {
            hasFullGame = savedInstanceState.getBoolean(fullGameKey);
        } else {
            hasFullGame = params != null && params.contains(GameParams.From.FromCreate);
        }
    }

    /**
     * Instance initializers run in the constructor, before onCreate, so this key is already set
     * when onCreate reads it.
     */
    private final String fullGameKey = "HAS_FULL_GAME";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(fullGameKey, hasFullGame);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the root layout_ attributes are not resolved against
        // the container.
        View view = inflater.inflate(R.layout.fragment_game_info_header, null);
        // Fills every @BindView field; all later view updates depend on this having run.
        ButterKnife.bind(this, view);
        return view;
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

    @Override
    public String getTitle() {
        return null;
    }

    /**
     * Runs after onCreateView, so the bound views exist. It applies the system-window flag to four
     * containers, hands the tab strip to the host, then draws the first state.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (fitsSystemWindows) {
            rlGameInfoIcon.setFitsSystemWindows(true);
            llGameInfoCenterContent.setFitsSystemWindows(true);
            llGameInfoActivity.setFitsSystemWindows(true);
            llGameInfoScore.setFitsSystemWindows(true);
        }
        if (gameActivity != null) {
            gameActivity.bringTabsToFront(pstsGameInfoTabs);
        }
        refreshViews();
    }

    /**
     * The cast happens only when the host implements the interface, which lets onActivityCreated
     * null-check instead of failing.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (getActivity() instanceof UpdatableGameActivity) {
            gameActivity = (UpdatableGameActivity) getActivity();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Evicts the photo only when the activity is finishing, not on a configuration change,
        // where the rebuilt fragment would show the same image again.
        if (getActivity() != null && getActivity().isFinishing()) {
            ImagePipeline imagePipeline = Fresco.getImagePipeline();
            // Uses the current game, so after changeGame or updateGame only the latest photo is
            // evicted.
            String uri = GameUtils.getActivityPhotoUrl(game);
            if (!TextUtils.isEmpty(uri)) {
                imagePipeline.evictFromMemoryCache(Uri.parse(uri));
            }
        }
    }

    @Override
    public void updateGame(Game game, boolean hasFullGame) {
        this.game = game;
        this.hasFullGame = hasFullGame;
        refreshViews();
    }

    @Override
    public void bringTabsToFront(View pstsGameInfoTabs) {

    }

    /**
     * Restyles the strip on every page selection, then picks the first page from params. Base
     * gives 0, Members 1, Teams 2, and none gives 0. Checks run in that order, so a set holding
     * both Members and Teams opens page 1. The pager page is set before the strip is styled and
     * attached, so both start on the same index.
     */
    @Override
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pstsGameInfoTabs.setUpTabStrip(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        int position = 0;
        if (params.contains(GameParams.TargetTab.Base)) {
            position = 0;
        } else if (params.contains(GameParams.TargetTab.Members)) {
            position = 1;
        } else if (params.contains(GameParams.TargetTab.Teams)) {
            position = 2;
        }
        this.viewPager.setCurrentItem(position);
        pstsGameInfoTabs.setUpTabStrip(position);
        pstsGameInfoTabs.setViewPager(this.viewPager);
    }

    /**
     * Selected text stays white either way; unselected text is the lightest primary over the
     * bottom gradient and the dark primary without it. Re-running setUpTabStrip applies the
     * colours at once.
     */
    public void updateTabColors(boolean gradientBottom) {
        if (gradientBottom) {
            pstsGameInfoTabs.setSelectedTextColorRes(R.color.white);
            pstsGameInfoTabs.setNormalTextColorRes(R.color.lightestPrimary);
            pstsGameInfoTabs.setUpTabStrip(viewPager.getCurrentItem());
        } else {
            pstsGameInfoTabs.setSelectedTextColorRes(R.color.white);
            pstsGameInfoTabs.setNormalTextColorRes(R.color.colorPrimaryDark);
            pstsGameInfoTabs.setUpTabStrip(viewPager.getCurrentItem());
        }
    }

    /**
     * Points the arguments at the new key so re-creation loads this game, reloads it from cache
     * and drops the full flag. When visible, it resets the views to the empty, not-full state and
     * clears loadedLogoUri, so the next loadLogo requests even an identical URI.
     */
    public void changeGame(String gameKey) {
        clearJobIds();
        getArguments().putString("EXTRA_GAME_KEY", gameKey);
        game = (Game) localCache.loadModelObject(gameKey);
        hasFullGame = false;
        if (isVisible()) {
            tvGameInfoStatus.setText("");
            llGameInfoSmallTime.setVisibility(View.GONE);
            llGameInfoTime.setVisibility(View.GONE);
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llGameInfoActivity.getLayoutParams();
            int bottomMarginSize1 = getResources().getDimensionPixelSize(R.dimen.game_info_activity_bottom_margin_size);
            pstsGameInfoTabs.setVisibility(View.GONE);
            // Same third-size margin that updateTabsVisibility uses when tabs are hidden; for
            // example 48 px becomes 16, and integer division turns 50 into 16.
            layoutParams.bottomMargin = bottomMarginSize1 / 3;
            llGameInfoRepeat.setVisibility(View.GONE);
            tvGameInfoActivityName.setText("");
            llGameInfoActivity.setVisibility(View.GONE);
            tvGameInfoTeam1.setText("");
            tvGameInfoTeam2.setText("");
            tvGameInfoScore1.setText("");
            tvGameInfoScore2.setText("");
            llGameInfoScore.setVisibility(View.GONE);
            loadedLogoUri = null;
            vwGameInfoImageBlackout.setVisibility(View.VISIBLE);
            ivGameInfoGradientBottom.setVisibility(View.GONE);
            ivGameInfoGradientTop.setVisibility(View.GONE);
            sdvGameInfoLogo.setVisibility(View.GONE);
        }
    }

    /**
     * Each step reads game; the tab step runs after the activity step, and both touch
     * llGameInfoActivity.
     */
    private void refreshViews() {
        updateDates();
        tvGameInfoStatus.setText(GameUtils.getStatusText(getActivity(), game));
        updateRepeat();
        updateActivity();
        updateTeamsAndScores();
        updateTabsVisibility();
        loadLogo();
    }

    /**
     * Picks the time block. A not-active game or a status of finish shows the small line; any
     * other non-empty status shows the large date block; an empty status hides both. Texts are set
     * in every case.
     */
    private void updateDates() {
        if (game.isNot_active()) {
            llGameInfoSmallTime.setVisibility(View.VISIBLE);
            llGameInfoTime.setVisibility(View.GONE);
        } else {
            if (!TextUtils.isEmpty(game.getStatus())) {
                if (game.getStatus().equals(Game.Status.finish.name())) {
                    llGameInfoSmallTime.setVisibility(View.VISIBLE);
                    llGameInfoTime.setVisibility(View.GONE);
                } else {
                    llGameInfoSmallTime.setVisibility(View.GONE);
                    llGameInfoTime.setVisibility(View.VISIBLE);
                }
            } else {
                llGameInfoSmallTime.setVisibility(View.GONE);
                llGameInfoTime.setVisibility(View.GONE);
            }
        }
        tvGameInfoStartDateDayNumber.setText(GameUtils.getStartTimeText(game, "dd"));
        tvGameInfoStartDateMonth.setText(GameUtils.getStartTimeText(game, "MMMM"));
        tvGameInfoStartDateDayOfWeek.setText(GameUtils.getStartTimeText(game, "EEEE"));
        tvGameInfoStartDateTime.setText(GameUtils.getStartTimeText(game, "HH:mm"));
        // The small line joins a day.month.year date and an hour:minute time through the
        // dateTimeStr format.
        tvGameInfoSmallTime.setText(getString(R.string.dateTimeStr,
                GameUtils.getStartTimeText(game, "dd.MM.yyyy"), GameUtils.getStartTimeText(game, "HH:mm")));
        // The repeat icon depends on a positive repeat id, while updateRepeat checks the repeat
        // object instead.
        itvGameInfoRepeat.setVisibility(game.getGame_repeat_id() > 0 ? View.VISIBLE : View.GONE);

    }

    /**
     * Acts only for a full game; otherwise the tabs keep their last state, which changeGame sets
     * to hidden. An active game shows the tabs with the full margin; a not-active one hides them
     * and uses a third.
     */
    private void updateTabsVisibility() {
        if (hasFullGame) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) llGameInfoActivity.getLayoutParams();
            int bottomMarginSize = getResources().getDimensionPixelSize(R.dimen.game_info_activity_bottom_margin_size);
            if (!game.isNot_active()) {
                pstsGameInfoTabs.setVisibility(View.VISIBLE);
                layoutParams.bottomMargin = bottomMarginSize;
            } else {
                pstsGameInfoTabs.setVisibility(View.GONE);
                layoutParams.bottomMargin = bottomMarginSize / 3;
            }
        }
    }
    /**
     * A finished game never shows the repeat row, even if it repeats; otherwise an active game
     * with a repeat object shows its interval text.
     */
    private void updateRepeat() {
        if (!TextUtils.isEmpty(game.getStatus()) && game.getStatus().equals(Game.Status.finish.name())) {
            llGameInfoRepeat.setVisibility(View.GONE);
        } else if (!game.isNot_active() && game.getGame_repeat() != null) {
            llGameInfoRepeat.setVisibility(View.VISIBLE);
            tvGameInfoRepeatInterval.setText(GameUtils.getRepeatIntervalText(getActivity(), game));
        } else {
            llGameInfoRepeat.setVisibility(View.GONE);
        }
    }

    /**
     * With a full game, the place text and white-tinted logo are filled even for a finished game,
     * though the row is then hidden; without one, the row is cleared and hidden.
     */
    private void updateActivity() {
        if (hasFullGame) {
            tvGameInfoActivityName.setText(GameUtils.getActivityPlace(game));
            sdvGameInfoActivityLogo.setColorFilter(ContextCompat.getColor(getActivity(), R.color.white));
            sdvGameInfoActivityLogo.setImageURI(GameUtils.getActivityLogo(game));
            if (!TextUtils.isEmpty(game.getStatus()) && game.getStatus().equals(Game.Status.finish.name())) {
                llGameInfoActivity.setVisibility(View.GONE);
            } else {
                llGameInfoActivity.setVisibility(View.VISIBLE);
            }
        } else {
            tvGameInfoActivityName.setText("");
            llGameInfoActivity.setVisibility(View.GONE);
        }
    }

    private void updateTeamsAndScores() {
        // Scores need both full data and team players; otherwise all four texts are blanked so no
        // stale teams remain.
        if (hasFullGame && GameUtils.hasTeamPlayers(game)) {
            String between = getString(R.string.game_info_between);
            tvGameInfoTeam1.setText(GameUtils.getTeamName(getActivity(), game, 1));
            tvGameInfoTeam2.setText(GameUtils.getTeamName(getActivity(), game, 2));
            // The between string is passed into each result text.
            tvGameInfoScore1.setText(GameUtils.getTeamResult(game, 1, between));
            tvGameInfoScore2.setText(GameUtils.getTeamResult(game, 2, between));
            llGameInfoScore.setVisibility(View.VISIBLE);
        } else {
            tvGameInfoTeam1.setText("");
            tvGameInfoTeam2.setText("");
            tvGameInfoScore1.setText("");
            tvGameInfoScore2.setText("");
            llGameInfoScore.setVisibility(View.GONE);
        }
    }

    /**
     * First resets to a loading look: photo shown, blackout on, gradients and icon hidden. A
     * non-empty URI starts a request with a progress bar, and the gradients return only when the
     * image arrives. With no URI, a full or not-accessible game gets the placeholder and icon
     * without blackout; otherwise the reset state stays.
     */
    private void loadLogo() {
        String uri = GameUtils.getActivityPhotoUrl(game);
        sdvGameInfoLogo.setVisibility(View.VISIBLE);
        vwGameInfoImageBlackout.setVisibility(View.VISIBLE);
        ivGameInfoGradientBottom.setVisibility(View.GONE);
        ivGameInfoGradientTop.setVisibility(View.GONE);
        itvGameInfoIcon.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(uri)) {
            // A repeat refresh with the same URI in flight leaves the running request alone
            // instead of restarting it.
            if (!uri.equals(loadedLogoUri)) {
                loadedLogoUri = uri;
                sdvGameInfoLogo.getHierarchy().setProgressBarImage(new ImageLoadProgressBar(getActivity()));
                AbstractDraweeController draweeController = Fresco.newDraweeControllerBuilder()
                        .setControllerListener(new BaseControllerListener() {
                            @Override
                            public void onFinalImageSet(String id, @Nullable Object imageInfo, @Nullable Animatable animatable) {
                                updateLogoState(id, (ImageInfo) imageInfo, animatable);
                            }

                            @Override
                            public void onSubmit(String id, Object callerContext) {
                                // Keeps the gradients hidden while a new image loads.
                                ivGameInfoGradientBottom.setVisibility(View.GONE);
                                ivGameInfoGradientTop.setVisibility(View.GONE);
                            }

                            // A non-null imageInfo means an image was set. The top gradient is
                            // then always shown, and the bottom one only for a full, active game,
                            // where the tab strip is visible. Clearing loadedLogoUri lets a later
                            // refresh request again.
                            public void updateLogoState(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable animatable) {
                                if (imageInfo != null) {
                                    if (hasFullGame && !game.isNot_active()) {
                                        ivGameInfoGradientBottom.setVisibility(View.VISIBLE);
                                    }
                                    ivGameInfoGradientTop.setVisibility(View.VISIBLE);
                                }
                                loadedLogoUri = null;
                            }

                            @Override
                            public void onFailure(String id, Throwable throwable) {
                                // Clearing the URI lets the next refresh retry the failed load.
                                loadedLogoUri = null;
                            }
                        }).setUri(uri).build();
                sdvGameInfoLogo.setController(draweeController);
            }
        } else if (hasFullGame || game.isNotAccess()) {
            sdvGameInfoLogo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            sdvGameInfoLogo.setImageResource(R.drawable.game_info_header_placeholder_volleyball);
            itvGameInfoIcon.setVisibility(View.VISIBLE);
            vwGameInfoImageBlackout.setVisibility(View.GONE);
        }
    }
}
