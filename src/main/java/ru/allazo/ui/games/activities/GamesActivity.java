/*
 * Runs a games screen that hosts a games list fragment in R.id.container and a sliding-up panel
 * whose expanded content shows one game as a header fragment (container_dummy_content) plus an
 * info fragment (games_activity_id), with a preview fragment in container_shadow_top and an action
 * footer. Panel callbacks from the base activity are forwarded to whatever UpdatablePanelFragment
 * sits in the container and games_activity_id slots. The panelInFront flag is the shared state:
 * showObjectDetails sets it, hidePanel clears it, and onPanelSlide and applyCollapsedStyle read it
 * to decide whether the preview container stays visible. The flag survives recreation through the
 * saved-state bundle. Footer buttons log analytics and post game events to the event bus.
 */
package ru.allazo.ui.games.activities;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.internal.Sets;
import com.joanzapata.iconify.IconDrawable;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.Calendar;
import java.util.HashSet;

import ru.allazo.eventbus.AcceptGameEvent;
import ru.allazo.eventbus.RefuseGameEvent;
import ru.allazo.eventbus.RequestGameEvent;
import ru.allazo.eventbus.db.FinishGameEvent;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.BaseShortObject;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.GameShort;
import ru.allazo.ui.fonts.AllaZoIcons;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.UpdatableGameActivity;
import ru.allazo.ui.games.UpdatableGameFragment;
import ru.allazo.ui.games.UpdatableGamesCalendarActivity;
import ru.allazo.ui.games.UpdatableGamesCalendarFragment;
import ru.allazo.ui.games.UpdatablePanelGamesCalendarFragment;
import ru.allazo.ui.games.UpdatableViewPagerFragment;
import ru.allazo.ui.games.fragments.GameInfoFragment;
import ru.allazo.ui.games.fragments.GameInfoHeaderFragment;
import ru.allazo.ui.games.fragments.GamesFragment;
import ru.allazo.ui.games.fragments.GamesPanelFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithSlidingUpPanelActivity;
import ru.allazo.ui.widget.GameInfoFooterView;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;
import ru.allazo.uikit.R;

public class GamesActivity extends BaseNavigationDrawerWithSlidingUpPanelActivity implements UpdatableGameActivity, UpdatableGameFragment, UpdatableGamesCalendarActivity, UpdatableViewPagerFragment {

    /**
     * Bundle key under which panelInFront is saved and restored across activity recreation.
     */
    private final String panelFrontKey = "IS_LOAD_DATA_PANEL_FRONT";

    @BindView(R.id.container_shadow_top)
    FrameLayout containerGamesPanel;
    @BindView(R.id.container_dummy_content)
    FrameLayout containerGamesHeader;
    @BindView(R.id.dummy_content_view)
    NestedScrollView nsvGames;
    @BindView(R.id.vw_footer_shadow)
    View vwGamesFooterShadow;
    @BindView(R.id.game_info_footer_view)
    GameInfoFooterView gfvGamesFooter;
    @BindView(R.id.vw_main_map_line)
    View vwGamesMapLine;
    @BindView(R.id.fab_games_calendar)
    FloatingActionButton fabGamesCalendar;

    /**
     * Filter flags and types passed in by the launching intent and handed on to GamesFragment and
     * GamesPanelFragment.
     */
    private HashSet<Enum> gameParams;
    /**
     * True while a preview fragment was placed in container_shadow_top by showObjectDetails, which
     * keeps that container fully opaque however far the panel slides.
     */
    private boolean panelInFront;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_games;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The intent extra is cast unchecked to a set of enums. It is read on every creation
        // because getAnalyticsScreenName and showObjectDetails use it.
        gameParams = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");

        // The list fragment is added only on first creation. After recreation the fragment manager
        // restores the existing one, so adding it again would stack a second copy.
        if (savedInstanceState == null) {
            String cacheKey = getIntent().getStringExtra("EXTRA_GAME_FILTER_KEY");
            // Without both extras no list fragment is placed, and R.id.container stays empty.
            if (gameParams != null && cacheKey != null) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.container, GamesFragment.newInstance(gameParams, cacheKey))
                        .commit();
            }
        } else {
            panelInFront = savedInstanceState.getBoolean(panelFrontKey);
        }

        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) containerGamesHeader.getLayoutParams();
        // The header container gets only the part of the header height not covered by the
        // backdrop. For example, a 300 px header over a 200 px backdrop leaves 100 px.
        lp.height = getResources().getDimensionPixelSize(R.dimen.game_info_header_height) - getResources().getDimensionPixelSize(R.dimen.game_backdrop_height);

        // When a finger lifts from the scroll view, panel dragging is switched back on. Returning
        // false leaves the touch to the scroll view's own handling.
        nsvGames.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setPanelEnabled(true);
            }
            return false;
        });

        fabGamesCalendar.setImageDrawable(new IconDrawable(this, AllaZoIcons.icon_plus).color(Color.WHITE).sizeRes(R.dimen.fab_add_icon_size));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies preview and map-line visibility to the panel state the base class reports on
        // return.
        applyCollapsedStyle();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(panelFrontKey, panelInFront);
    }

    @Override
    protected String getAnalyticsScreenName() {
        // UserEvent is checked before PlaceEvent, so a set holding both reports the user screen
        // name.
        if (gameParams.contains(GameParams.Type.UserEvent)) {
            return "Мероприятия пользователя";
        }
        if (gameParams.contains(GameParams.Type.PlaceEvent)) {
            return "Мероприятия площадки";
        }
        return "Список мероприятий";
    }

    @Override
    protected void onPanelStateChanged(SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // Every panel state change, whether expanding or collapsing, notifies both panel slots
        // that the panel is shown.
        onSearchClick();

        vwGamesMapLine.setVisibility(isPanelExpanded2() ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void onPanelSlide(float slideOffset) {
        // A pinned preview stays fully visible. Otherwise it fades out over the first tenth of the
        // slide.
        if (panelInFront) {
            containerGamesPanel.setAlpha(1);
            containerGamesPanel.setVisibility(View.VISIBLE);
        } else {
            if (slideOffset <= 0.1) {
                // For example, offset 0.05 gives alpha 1 - 0.05 / 0.1 = 0.5, and offset 0.1 gives
                // alpha 0 while the view is still VISIBLE.
                containerGamesPanel.setAlpha((float) (1 - slideOffset / 0.1));
                containerGamesPanel.setVisibility(View.VISIBLE);
            } else {
                // Past 0.1 the container is also made INVISIBLE, so it keeps its layout space but
                // draws nothing.
                containerGamesPanel.setAlpha(0);
                containerGamesPanel.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onUserCurrentChanged() {
        super.onUserCurrentChanged();
        // The same notification goes to the list slot and the expanded-content slot. Each cast
        // assumes the fragment found there implements UpdatablePanelFragment.
        UpdatablePanelFragment panelFragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (panelFragment!=null){
            panelFragment.onPanelHidden();
        }
        panelFragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.games_activity_id);
        if (panelFragment!=null){
            panelFragment.onPanelHidden();
        }
    }

    @Override
    protected void onPanelDragCollapsed() {
        super.onPanelDragCollapsed();
        // After the user drags the panel to collapsed, both slots are asked to refresh.
        UpdatablePanelFragment panelFragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (panelFragment!=null){
            panelFragment.onPanelRefresh();
        }
        panelFragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.games_activity_id);
        if (panelFragment!=null){
            panelFragment.onPanelRefresh();
        }
    }

    @Override
    public void updateGame(Game game) {
        // The full update reaches the info fragment, the header (always with refresh on) and the
        // footer. The two-argument overload below skips the info fragment.
        GameInfoFragment gameInfoFragment = (GameInfoFragment) getSupportFragmentManager().findFragmentById(R.id.games_activity_id);
        if (gameInfoFragment != null) {
            gameInfoFragment.updateGame(game);
        }
        GameInfoHeaderFragment gameInfoHeaderFragment = (GameInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.container_dummy_content);
        if (gameInfoHeaderFragment != null) {
            gameInfoHeaderFragment.updateGame(game, true);
        }
        setupFooter(game);
    }

    @Override
    public void updateGame(Game game, boolean needRefresh) {
        GameInfoHeaderFragment gameInfoHeaderFragment = (GameInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.container_dummy_content);
        if (gameInfoHeaderFragment != null) {
            gameInfoHeaderFragment.updateGame(game, needRefresh);
        }
        setupFooter(game);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        GameInfoHeaderFragment gameInfoHeaderFragment = (GameInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.container_dummy_content);
        if (gameInfoHeaderFragment != null) {
            gameInfoHeaderFragment.setViewPager(viewPager);
            gameInfoHeaderFragment.updateTabColors(true);
        }
        // The anonymous listener keeps the previous scroll state so it can react to transitions,
        // not single states.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int scrollState = ViewPager.SCROLL_STATE_IDLE;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Going from IDLE to DRAGGING locks the panel so a horizontal swipe is not taken
                // as a panel drag.
                if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        setPanelEnabled(false);
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_SETTLING) {
                    setPanelEnabled(true);
                }
                scrollState = state;
            }
        });
    }

    @Override
    public boolean isCurrentFragment(Fragment fragment) {
        // When the panel counts as expanded only the game info fragment is current. Otherwise only
        // the games list is current.
        if (isPanelExpanded2()) {
            return fragment instanceof GameInfoFragment;
        } else {
            return fragment instanceof GamesFragment;
        }
    }

    @Override
    public void showObjectDetails(@NonNull BaseShortObject object, @NonNull String cacheKey) {
        // The flag is set before the replace and collapse, so slide callbacks fired by
        // collapsePanel2 keep the new preview opaque.
        panelInFront = true;
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.container_shadow_top, GamesPanelFragment.newInstance(gameParams, (GameShort) object, cacheKey))
                .commit();
        collapsePanel2();
    }

    @Override
    public void hidePanel() {
        panelInFront = false;
        applyCollapsedStyle();
    }

    @Override
    public void showPanelPage(@NonNull Integer page) {
        // A Game holding only the page value as its id is cached, and the returned key is what the
        // fragments load from.
        Game game = new Game();
        game.setId(page);
        String cacheKey = cache.saveModelObject(game);
        GameInfoHeaderFragment gameInfoHeaderFragmentHeader = (GameInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.container_dummy_content);
        GameInfoFragment gameInfoFragment = (GameInfoFragment) getSupportFragmentManager().findFragmentById(R.id.games_activity_id);
        // If either fragment is missing, both are replaced in one transaction so header and info
        // share the same cache key and the IsNotGetNotifications flag.
        if ((gameInfoFragment == null) || (gameInfoHeaderFragmentHeader == null)) {
            HashSet<Enum> fragmentParams = Sets.newHashSet(GameParams.Flag.IsNotGetNotifications);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_dummy_content, GameInfoHeaderFragment.newInstance(cacheKey, fragmentParams, false))
                    .replace(R.id.games_activity_id, GameInfoFragment.newInstance(cacheKey, fragmentParams))
                    .commit();
        } else {
            // When both fragments exist, they are pointed at the new key in place rather than
            // recreated.
            gameInfoHeaderFragmentHeader.changeGame(cacheKey);
            gameInfoFragment.isNoNetworkMessage(cacheKey);
        }

        // The footer is bound to the id-only game until a later updateGame call supplies full
        // data.
        setupFooter(game);
        applyCollapsedStyle();
    }

    @Override
    public void bringTabsToFront(View view) {

    }

    @Override
    public void selectPage(int visibility) {
        if (visibility == View.VISIBLE) {
            // Bottom margin pulls the FAB down by a third of its size. For example, 48 px minus
            // 168/3 = 56 px gives -8 px. Only VISIBLE and GONE change the FAB. Other values leave
            // it as is.
            int bottomMargin = getResources().getDimensionPixelOffset(R.dimen.margin_normal) - getResources().getDimensionPixelOffset(R.dimen.design_fab_size_normal) / 3;
            CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) fabGamesCalendar.getLayoutParams();
            lp.setMargins(lp.leftMargin, lp.topMargin, lp.rightMargin, bottomMargin);
            fabGamesCalendar.setLayoutParams(lp);
            fabGamesCalendar.animate().alpha(1).start();
            fabGamesCalendar.setVisibility(View.VISIBLE);

        } else  if (visibility == View.GONE) {
            // Any value other than VISIBLE or GONE falls through both branches and leaves the FAB
            // untouched.
            fabGamesCalendar.animate().alpha(0).start();
            fabGamesCalendar.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectMode(int mode) {
        // The fragment in the container slot is cast unchecked to UpdatableGamesCalendarFragment,
        // unlike the instanceof check in onAddGamesCalendarClick. Nothing happens when the slot is
        // empty.
        UpdatableGamesCalendarFragment fragment = (UpdatableGamesCalendarFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.selectPage(mode);
        }
    }

    @Override
    public void setDate(Calendar date) {
        UpdatableGamesCalendarFragment fragment = (UpdatableGamesCalendarFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.setDate(date);

        }
    }

    @OnClick(R.id.fab_games_calendar)
    public void onAddGamesCalendarClick(View view) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        // The FAB does something only when the container fragment implements
        // UpdatablePanelGamesCalendarFragment. Otherwise the click is ignored.
        if (fragment != null && fragment instanceof UpdatablePanelGamesCalendarFragment) {
            UpdatablePanelGamesCalendarFragment updatablePanelGamesCalendarFragment = (UpdatablePanelGamesCalendarFragment) fragment;
            updatablePanelGamesCalendarFragment.refreshPanel();
        }
    }

    private void setupFooter(Game game) {
        // The footer is hidden before binding and shown again only if the bound game leaves an
        // action bar to display. Its shadow view follows the same visibility.
        gfvGamesFooter.setVisibility(View.GONE);

        gfvGamesFooter.bind(game, true, new GameInfoFooterView.OnGameInfoFooterActionListener() {

            @Override
            public void onPrimaryAction() {
                // The analytics label depends on whether the game's activity group name equals
                // SPORT_COMMAND. Either way the same FinishGameEvent is posted.
                if (GameUtils.getActivityGroupName(game).equals(ActivityGroup.Type.SPORT_COMMAND.name())) {
                    analytics.trackEvent("Страница Мероприятия для организатора", "клик на Указать счет");
                } else {
                    analytics.trackEvent("Страница Мероприятия для организатора", "клик на Завершить");
                }
                eventBus.post(new FinishGameEvent());
            }

            //         обрабатываем нажатие кнопки на подачу заявки
            @Override
            public void onMemberAction(@Nullable GameMember member) {
                analytics.trackEvent("Заявка в мероприятие", "Из мероприятия клик на подать заявку");
                // A null member means the viewer is not yet in the game, so the guest category is
                // logged. Otherwise the participant category is logged. Both then post a
                // RequestGameEvent with that member.
                if (member == null) {
                    analytics.trackEvent("Категория Страница Мероприятия для Гостя", "клик на Подать заявку");
                } else {
                    analytics.trackEvent("Категория Страница Мероприятия для участника", "клик на Подать заявку");
                }
                eventBus.post(new RequestGameEvent(member));
            }

            @Override
            public void onRequestJoin(GameMember member) {
                analytics.trackEvent("Категория Страница Мероприятия для участника", "клик на Отменить заявку");
                eventBus.post(new RefuseGameEvent(member));
            }

            @Override
            public void onDecline(GameMember member) {
                analytics.trackEvent("Категория Страница Мероприятия для участника", "клик на Отказаться");
                eventBus.post(new RefuseGameEvent(member));
            }

            @Override
            public void onAccept(GameMember member) {
                analytics.trackEvent("Категория Страница Мероприятия для участника", "клик на Принять");
                eventBus.post(new AcceptGameEvent(member));
            }
        });

        boolean isVisible = gfvGamesFooter.isActionBarVisible();
        gfvGamesFooter.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        vwGamesFooterShadow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    private void onSearchClick() {
        UpdatablePanelFragment panelFragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (panelFragment != null) {
            panelFragment.onPanelShown();
        }
        panelFragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.games_activity_id);
        if (panelFragment != null) {
            panelFragment.onPanelShown();
        }
    }

    private void applyCollapsedStyle() {
        // The preview is hidden only when the panel counts as expanded and nothing is pinned. The
        // map line is shown only while the panel is not expanded.
        if (isPanelExpanded2() && !panelInFront) {
            containerGamesPanel.setAlpha(0);
            containerGamesPanel.setVisibility(View.INVISIBLE);
        } else {
            containerGamesPanel.setAlpha(1);
            containerGamesPanel.setVisibility(View.VISIBLE);
        }

        vwGamesMapLine.setVisibility(isPanelExpanded2() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void selectPage2(int position) {

    }
}
