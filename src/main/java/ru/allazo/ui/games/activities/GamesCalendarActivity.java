/*
 * Runs a games calendar screen in a navigation-drawer activity with a sliding-up panel, and passes
 * calls between the fragments it hosts. The main calendar fragment sits in R.id.container.
 * showObjectDetails puts a game summary fragment in containerGamesCalendarPanel, and showPanelPage
 * loads the header and detail fragments for one game into containerGamesCalendarHeader and
 * containerGamesCalendarList. Panel state changes, drag collapses and user changes are sent on to
 * the fragments in R.id.container and containerGamesCalendarList. The panelShown flag is kept
 * across recreation and decides whether the summary stays opaque while the panel slides.
 * setupFooter binds the action footer, whose buttons post event-bus events.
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
import ru.allazo.ui.UpdatableCompleteFragment;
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
import ru.allazo.ui.games.fragments.GamesCalendarCalendarFragment;
import ru.allazo.ui.games.fragments.GamesCalendarFragment;
import ru.allazo.ui.games.fragments.GamesPanelFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithSlidingUpPanelActivity;
import ru.allazo.ui.widget.GameInfoFooterView;
import ru.allazo.ui.widget.sliding_up_panel.UpdatablePanelFragment;
import ru.allazo.uikit.R;

public class GamesCalendarActivity
        extends BaseNavigationDrawerWithSlidingUpPanelActivity
        implements
        UpdatableCompleteFragment,
        UpdatableGameActivity,
        UpdatableGameFragment,
        UpdatableGamesCalendarActivity,
        UpdatableViewPagerFragment {

    @BindView(R.id.containerGamesCalendarHeader)
    FrameLayout containerGamesCalendarHeader;
    @BindView(R.id.containerGamesCalendarPanel)
    FrameLayout containerGamesCalendarPanel;
    @BindView(R.id.fabGamesCalendar)
    FloatingActionButton fabGamesCalendar;
    @BindView(R.id.gfvGamesCalendarFooter)
    GameInfoFooterView gfvGamesCalendarFooter;
    @BindView(R.id.vwGamesCalendarFooterShadow)
    View vwGamesCalendarFooterShadow;
    @BindView(R.id.nsvGamesCalendar)
    NestedScrollView nsvGamesCalendar;
    @BindView(R.id.vwGamesCalendarMapLine)
    View vwGamesCalendarMapLine;

    /**
     * Bundle key that onSaveInstanceState uses to save panelShown and that onCreate uses to read
     * it back.
     */
    private final String panelFrontKey = "IS_LOAD_DATA_PANEL_FRONT";
    /**
     * Set by showObjectDetails and cleared by hidePanel; while it is true, onPanelSlide and
     * applyCollapsedStyle keep the summary container fully visible.
     */
    private boolean panelShown;
    /**
     * Flags from the launching intent's "EXTRA_PARAMS", passed on to GamesCalendarFragment and
     * later to GamesPanelFragment; null when the extra is absent.
     */
    private HashSet<Enum> gameFlags;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);

        // Read on every create, recreation included, because showObjectDetails needs the flags
        // later and they are not kept in the saved bundle.
        gameFlags = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");

        // The calendar fragment is added only on first creation, because after recreation the
        // fragment manager restores the fragments itself; if either extra is missing, the
        // container stays empty and later lookups in R.id.container find nothing and are skipped.
        if (savedInstanceState == null) {
            String gamesKey = getIntent().getStringExtra("EXTRA_GAMES_FILTER_KEY");
            if (gameFlags != null && gamesKey != null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.container, GamesCalendarFragment.newInstance(gameFlags, gamesKey))
                        .commit();
            }
        } else {
            panelShown = savedInstanceState.getBoolean(panelFrontKey);
        }

        ((LinearLayout.LayoutParams) containerGamesCalendarHeader.getLayoutParams()).height = getResources().getDimensionPixelSize(R.dimen.header_container_height) -
                getResources().getDimensionPixelSize(R.dimen.tab_height);

        // Ending a touch on the scroll view turns panel dragging back on, undoing the
        // setPanelEnabled(false) that setViewPager applies when a page drag starts; returning
        // false leaves the event to the scroll view so it still scrolls.
        nsvGamesCalendar.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                setPanelEnabled(true);
            }
            return false;
        });

        // присваиваем кнопке добавления события иконку
        fabGamesCalendar.setImageDrawable(new IconDrawable(this, AllaZoIcons.icon_plus).color(Color.WHITE).sizeRes(R.dimen.icon_size_fab));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Brings the summary container and the map line back in line with the current panel state
        // and panelShown each time the screen returns.
        applyCollapsedStyle();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_games_calendar;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(panelFrontKey, panelShown);
    }

    @Override
    protected String getAnalyticsScreenName() {
        return "Мероприятия в календаре";
    }

    @Override
    protected void onPanelStateChanged(SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
        // Every panel state change, not only expansion, tells both fragments onPanelShown.
        onSearchClick();
        // The map line is visible only while the panel is not expanded.
        vwGamesCalendarMapLine.setVisibility(isPanelExpanded() ? View.GONE : View.VISIBLE);

    }

    @Override
    protected void onPanelSlide(float slideOffset) {
        // While a summary is chosen, it stays opaque at every slide offset.
        if (panelShown) {
            containerGamesCalendarPanel.setAlpha(1f);
            containerGamesCalendarPanel.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the summary fades over the first tenth of the slide: offset 0 gives alpha
            // 1, 0.05 gives 0.5 and 0.1 gives 0. Above that it is INVISIBLE, so it keeps its
            // layout space.
            if (slideOffset <= 0.1) {
                containerGamesCalendarPanel.setAlpha((float) (1 - ((double) slideOffset / 0.1)));
                containerGamesCalendarPanel.setVisibility(View.VISIBLE);
            } else {
                containerGamesCalendarPanel.setAlpha(0f);
                containerGamesCalendarPanel.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    protected void onUserCurrentChanged() {
        super.onUserCurrentChanged();
        // Each container's fragment must implement UpdatablePanelFragment, or the cast throws
        // ClassCastException; an empty container is skipped.
        UpdatablePanelFragment fragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null)
            fragment.onPanelHidden();

        fragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.containerGamesCalendarList);
        if (fragment != null)
            fragment.onPanelHidden();
    }

    @Override
    protected void onPanelDragCollapsed() {
        super.onPanelDragCollapsed();
        // A collapse by dragging asks both fragments to refresh through onPanelRefresh.
        UpdatablePanelFragment fragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null)
            fragment.onPanelRefresh();

        fragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.containerGamesCalendarList);
        if (fragment != null)
            fragment.onPanelRefresh();
    }


    @Override
    public void selectPage2(int position) {
    }

    @Override
    public void selectPage(int visibility) {
        // visibility is compared with 0, which is View.VISIBLE. Any value other than VISIBLE or
        // GONE leaves the button as it is.
        if (visibility == 0) {
            // Bottom margin is fab_margin minus a third of the normal button size, in whole
            // pixels; for example, 48px minus 168/3 = 56px gives -8px.
            int fabMargins = getResources().getDimensionPixelOffset(R.dimen.fab_margin)
                    - (getResources().getDimensionPixelOffset(R.dimen.design_fab_size_normal) / 3);
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) fabGamesCalendar.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin, layoutParams.rightMargin, fabMargins);
            fabGamesCalendar.setLayoutParams(layoutParams);
            fabGamesCalendar.animate().alpha(1.0f).start();
            fabGamesCalendar.setVisibility(View.VISIBLE);
        } else if (visibility == View.GONE) {
            fabGamesCalendar.animate().alpha(0.0f).start();
            fabGamesCalendar.setVisibility(View.GONE);
        }
    }

    @Override
    public void selectMode(int position) {
        // The chosen mode is passed to the calendar fragment as a page index; nothing happens when
        // R.id.container is empty.
        UpdatableGamesCalendarFragment fragment = (UpdatableGamesCalendarFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.selectPage(position);
        }
    }

    @Override
    public void setDate(Calendar date) {
        // The date is passed to the calendar fragment in R.id.container, if there is one.
        UpdatableGamesCalendarFragment fragment = (UpdatableGamesCalendarFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null) {
            fragment.setDate(date);
        }
    }

    @Override
    public void onUpdateCompleted() {
    }

    /**
     * Unlike the two-argument form, this also refreshes the detail fragment, and it always makes
     * the header show its updating state.
     */
    @Override
    public void updateGame(Game game) {
        GameInfoFragment infoGameFragment = (GameInfoFragment) getSupportFragmentManager().findFragmentById(R.id.containerGamesCalendarList);
        if (infoGameFragment != null) {
            infoGameFragment.updateGame(game);
        }

        GameInfoHeaderFragment infoGameHeaderFragment = (GameInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.containerGamesCalendarHeader);
        if (infoGameHeaderFragment != null) {
            infoGameHeaderFragment.updateGame(game, true);
        }
        setupFooter(game);
    }

    @Override
    public void updateGame(Game game, boolean showUpdating) {
        // Only the header and the footer are refreshed here; the detail fragment in
        // containerGamesCalendarList is left alone.
        GameInfoHeaderFragment infoGameHeaderFragment = (GameInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.containerGamesCalendarHeader);
        if (infoGameHeaderFragment != null) {
            infoGameHeaderFragment.updateGame(game, showUpdating);
        }

        setupFooter(game);
    }

    @Override
    public void setViewPager(ViewPager viewPager) {
        GameInfoHeaderFragment infoGameHeaderFragment = (GameInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.containerGamesCalendarHeader);
        if (infoGameHeaderFragment != null) {
            infoGameHeaderFragment.setViewPager(viewPager);
            infoGameHeaderFragment.updateTabColors(true);
        }

        // Panel dragging is off while the pager is dragged, so a horizontal swipe does not also
        // move the panel.
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            // Last state seen by this listener, kept so that only changes between states are acted
            // on.
            int previousState = ViewPager.SCROLL_STATE_IDLE;

            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            public void onPageSelected(int position) {
            }

            public void onPageScrollStateChanged(int state) {
                // From IDLE, only the move to DRAGGING turns the panel off. From any other state,
                // reaching IDLE or SETTLING turns it back on: IDLE→DRAGGING disables, then
                // DRAGGING→SETTLING enables, and SETTLING→IDLE enables again.
                if (previousState == ViewPager.SCROLL_STATE_IDLE) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        setPanelEnabled(false);
                    }
                } else if (state == ViewPager.SCROLL_STATE_IDLE || state == ViewPager.SCROLL_STATE_SETTLING) {
                    setPanelEnabled(true);
                }
                previousState = state;
            }
        });
    }

    @Override
    public boolean isCurrentFragment(Fragment fragment) {
        // With the panel expanded, the game detail fragment counts as current; otherwise the
        // calendar grid fragment does.
        if (isPanelExpanded()) {
            return (fragment instanceof GameInfoFragment);
        } else {
            return (fragment instanceof GamesCalendarCalendarFragment);
        }
    }

    @Override
    public void bringTabsToFront(View containerTabs) {

    }

    /**
     * shortObject must be a GameShort, or the cast throws. panelShown is set before collapsePanel
     * so that onPanelSlide keeps the summary visible through the collapse.
     */
    @Override
    public void showObjectDetails(@NonNull BaseShortObject shortObject, @NonNull String filterTitle) {
        panelShown = true;
        GameShort gameShort = (GameShort) shortObject;
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.containerGamesCalendarPanel, GamesPanelFragment.newInstance(gameFlags, gameShort, filterTitle))
                .commit();

        collapsePanel();
    }


    @Override
    public void hidePanel() {
        // Clearing the flag first lets applyCollapsedStyle hide the summary when the panel is
        // expanded.
        panelShown = false;
        applyCollapsedStyle();
    }

    @Override
    public void showPanelPage(@NonNull Integer eventId) {
        // A Game holding only the id is cached, and the returned key is what the header and detail
        // fragments get to find the game. The footer is bound to this id-only game until
        // updateGame is called with fuller data.
        Game game = new Game();
        game.setId(eventId);
        String gameKey = cache.saveModelObject(game);

        GameInfoHeaderFragment infoGameHeaderFragment = (GameInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.containerGamesCalendarHeader);
        GameInfoFragment infoGameFragment = (GameInfoFragment) getSupportFragmentManager().findFragmentById(R.id.containerGamesCalendarList);
        // If both detail fragments already exist, they are switched to the new key in place.
        // Otherwise both are created in one transaction with the IsNotGetNotifications flag.
        if (infoGameFragment != null && infoGameHeaderFragment != null) {
            infoGameHeaderFragment.changeGame(gameKey);
            infoGameFragment.isNoNetworkMessage(gameKey);
        } else {
            HashSet<Enum> tmpGameFlags = Sets.<Enum>newHashSet(GameParams.Flag.IsNotGetNotifications);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.containerGamesCalendarHeader, GameInfoHeaderFragment.newInstance(gameKey, tmpGameFlags, false))
                    .replace(R.id.containerGamesCalendarList, GameInfoFragment.newInstance(gameKey, tmpGameFlags))
                    .commit();
        }

        setupFooter(game);

        applyCollapsedStyle();
    }

    @OnClick(R.id.fabGamesCalendar)
    public void onAddGamesCalendarClick(View view) {

        // A tap on the button asks the main fragment to refreshPanel, but only when it implements
        // UpdatablePanelGamesCalendarFragment.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null && fragment instanceof UpdatablePanelGamesCalendarFragment) {
            ((UpdatablePanelGamesCalendarFragment) fragment).refreshPanel();
        }
    }

    /**
     * The footer is hidden, then bound, then shown only if it reports a visible action bar after
     * binding; the shadow always follows the footer's visibility.
     */
    private void setupFooter(Game game) {
        gfvGamesCalendarFooter.setVisibility(View.GONE);

        gfvGamesCalendarFooter.bind(game, true, new GameInfoFooterView.OnGameInfoFooterActionListener() {
            @Override
            public void onPrimaryAction() {
                // The analytics label depends on whether the game's activity group is
                // SPORT_COMMAND; both branches post the same FinishGameEvent.
                if (GameUtils.getActivityGroupName(game).equals(ActivityGroup.Type.SPORT_COMMAND.name())) {
                    analytics.trackEvent("Страница Мероприятия для организатора", "клик на Указать счет");
                } else {
                    analytics.trackEvent("Страница Мероприятия для организатора", "клик на Завершить");
                }
                eventBus.post(new FinishGameEvent());
            }

            @Override
            public void onMemberAction(@Nullable GameMember gameMember) {
                analytics.trackEvent("Заявка в мероприятие", "Из мероприятия клик на подать заявку");
                // A null member marks a guest and picks the guest analytics label; the posted
                // event still carries the null member.
                if (gameMember == null) {
                    analytics.trackEvent("Категория Страница Мероприятия для Гостя", "клик на Подать заявку");
                } else {
                    analytics.trackEvent("Категория Страница Мероприятия для участника", "клик на Подать заявку");
                }

                eventBus.post(new RequestGameEvent(gameMember));
            }

            @Override
            public void onRequestJoin(GameMember gameMember) {
                analytics.trackEvent("Категория Страница Мероприятия для участника", "клик на Отменить заявку");
                eventBus.post(new RefuseGameEvent(gameMember));
            }

            @Override
            public void onDecline(GameMember gameMember) {
                analytics.trackEvent("Категория Страница Мероприятия для участника", "клик на Отказаться");
                eventBus.post(new RefuseGameEvent(gameMember));
            }

            @Override
            public void onAccept(GameMember gameMember) {
                analytics.trackEvent("Категория Страница Мероприятия для участника", "клик на Принять");
                eventBus.post(new AcceptGameEvent(gameMember));
            }
        });

        boolean isActionBarVisible = gfvGamesCalendarFooter.isActionBarVisible();
        gfvGamesCalendarFooter.setVisibility(isActionBarVisible ? View.VISIBLE : View.GONE);
        vwGamesCalendarFooterShadow.setVisibility(isActionBarVisible ? View.VISIBLE : View.GONE);
    }

    private void onSearchClick() {
        // Tells the fragments in R.id.container and containerGamesCalendarList onPanelShown,
        // skipping an empty container.
        UpdatablePanelFragment fragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        if (fragment != null)
            fragment.onPanelShown();

        fragment = (UpdatablePanelFragment) getSupportFragmentManager().findFragmentById(R.id.containerGamesCalendarList);
        if (fragment != null)
            fragment.onPanelShown();
    }

    private void applyCollapsedStyle() {
        // The summary is hidden only when the panel is expanded and no summary has been chosen; in
        // every other case it is shown opaque.
        if (isPanelExpanded() && !panelShown) {
            containerGamesCalendarPanel.setAlpha(0f);
            containerGamesCalendarPanel.setVisibility(View.INVISIBLE);
        } else {
            containerGamesCalendarPanel.setAlpha(1f);
            containerGamesCalendarPanel.setVisibility(View.VISIBLE);
        }

        vwGamesCalendarMapLine.setVisibility(isPanelExpanded() ? View.GONE : View.VISIBLE);
    }

}
