/*
 * Shows one game's details in a collapsing-toolbar screen with a header fragment, a body fragment
 * and an action footer. The game is read from the cache by the intent's key. Its fragments are
 * created only on first launch and only when both the game and the param set exist. Updates go
 * through updateGame: the two-argument form stores the game and the full-game flag, forwards them
 * to the header and redraws the toolbar height and footer. Footer buttons only log analytics and
 * post events on the event bus.
 */
package ru.allazo.ui.games.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;

import java.util.HashSet;

import ru.allazo.eventbus.AcceptGameEvent;
import ru.allazo.eventbus.RefuseGameEvent;
import ru.allazo.eventbus.RequestGameEvent;
import ru.allazo.eventbus.db.FinishGameEvent;
import ru.allazo.model.ActivityGroup;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.UpdatableGameActivity;
import ru.allazo.ui.games.UpdatableGameFragment;
import ru.allazo.ui.games.UpdatableViewPagerFragment;
import ru.allazo.ui.games.fragments.GameInfoFragment;
import ru.allazo.ui.games.fragments.GameInfoHeaderFragment;
import ru.allazo.ui.navigation_drawer.BaseNavigationDrawerWithCollapsingToolbarActivity;
import ru.allazo.ui.widget.GameInfoFooterView;
import ru.allazo.uikit.R;

public class GameInfoActivity extends BaseNavigationDrawerWithCollapsingToolbarActivity implements UpdatableGameActivity, UpdatableGameFragment, UpdatableViewPagerFragment {

	@BindView(R.id.gfvGameInfoFooter)
	GameInfoFooterView gfvGameInfoFooter;
	@BindView(R.id.vwGameInfoFooterShadow)
	View vwGameInfoFooterShadow;

	private String gameKey;
	private Game game;

	private HashSet<Enum> params;
	/**
	 * Bundle key under which hasFullGame survives recreation.
	 */
	private final String hasFullGameKey = "HAS_FULL_GAME";
	/**
	 * On first launch this is true only when the screen was opened from game creation. It decides
	 * the toolbar height and is passed to the footer and the header.
	 */
	private boolean hasFullGame;

	private final String scrimVisibleHeightTriggerKey = "SCRIM_VISIBLE_HEIGHT_TRIGGER";
	/**
	 * Scrim trigger measured before any extra height is added; 0 means not measured yet.
	 */
	private int scrimVisibleHeightTrigger;

	/**
	 * Set by the first setViewPager call only.
	 */
	ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		gameKey = getIntent().getStringExtra("EXTRA_GAME_KEY");
		game = (Game) cache.loadModelObject(gameKey);
		params = (HashSet<Enum>) getIntent().getSerializableExtra("EXTRA_PARAMS");

		// After recreation the stored trigger is non-zero, so the post in applyToolbarHeight keeps
		// it instead of reading the layout again.
		if (savedInstanceState != null) {
			hasFullGame = savedInstanceState.getBoolean(hasFullGameKey);
			scrimVisibleHeightTrigger = savedInstanceState.getInt(scrimVisibleHeightTriggerKey);
		} else {
			hasFullGame = params != null && params.contains(GameParams.From.FromCreate);
		}

		// The views are set up from the cached game before the fragments are added.
		refreshViews();

		// Skipped on recreation because the fragment manager restores both fragments itself.
		if (savedInstanceState == null && game != null && params != null) {
			getSupportFragmentManager()
					.beginTransaction()
					.replace(
							R.id.flGameHeader,
							GameInfoHeaderFragment.newInstance(gameKey, params, true)
					)
					.replace(
							R.id.container,
							GameInfoFragment.newInstance(gameKey, params)
					)
					.commit();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		outState.putBoolean(hasFullGameKey, hasFullGame);
		outState.putInt(scrimVisibleHeightTriggerKey, scrimVisibleHeightTrigger);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_game_info;
	}

	@Override
	protected String getAnalyticsScreenName() {
		return "Мероприятие";
	}

	private void refreshViews() {
		applyToolbarHeight();
		setupFooter();
	}

	private void applyToolbarHeight() {
		// remember the initial scrim trigger once the layout has been measured
		collapsingToolbarLayout.post(() -> {
			if (collapsingToolbarLayout.getScrimVisibleHeightTrigger() > 0 && scrimVisibleHeightTrigger == 0) {
				scrimVisibleHeightTrigger = collapsingToolbarLayout.getScrimVisibleHeightTrigger();

				applyToolbarHeight();
			}
		});

		// Until the trigger is measured nothing is resized, so the extra height is never added to
		// a base of 0.
		if (hasFullGame && scrimVisibleHeightTrigger > 0) {
			final int appBarLayoutMinHeight = getResources().getDimensionPixelSize(R.dimen.game_info_activity_size);

			// For an active game, the toolbar and the scrim trigger both grow by the dimension
			// that bringTabsToFront also uses as the tab height. For example, actionBarSize 56 and
			// a dimension of 48 give a toolbar of 104 and a trigger raised by 48. For an inactive
			// game, both return to their base values.
			if (!game.isNot_active()) {
				toolbar.getLayoutParams().height = actionBarSize + appBarLayoutMinHeight;
				collapsingToolbarLayout.setScrimVisibleHeightTrigger(scrimVisibleHeightTrigger + appBarLayoutMinHeight);
			} else {
				toolbar.getLayoutParams().height = actionBarSize;
				collapsingToolbarLayout.setScrimVisibleHeightTrigger(scrimVisibleHeightTrigger);
			}
		}
	}

	private void setupFooter() {
		// Hidden first, and shown again only if the freshly bound footer reports its action bar as
		// visible.
		gfvGameInfoFooter.setVisibility(View.GONE);

		gfvGameInfoFooter.bind(game, hasFullGame, new GameInfoFooterView.OnGameInfoFooterActionListener() {
			@Override
			public void onPrimaryAction() {
				// Team sports log the score action and other activities log the finish action, but
				// both post the same FinishGameEvent.
				if (GameUtils.getActivityGroupName(game).equals(ActivityGroup.Type.SPORT_COMMAND.name())) {
					analytics.trackEvent("Страница Мероприятия для организатора", "клик на Указать счет");
				} else {
					analytics.trackEvent("Страница Мероприятия для организатора", "клик на Завершить");
				}

				eventBus.post(new FinishGameEvent());
			}

			@Override
			public void onMemberAction(@Nullable GameMember clickedMember) {
				analytics.trackEvent("Заявка в мероприятие", "Из мероприятия клик на подать заявку");

				// A null member is logged under the guest category and any other member under the
				// participant one; the event carries the member either way.
				if (clickedMember == null) {
					analytics.trackEvent("Категория Страница Мероприятия для Гостя", "клик на Подать заявку");
				} else {
					analytics.trackEvent("Категория Страница Мероприятия для участника", "клик на Подать заявку");
				}

				eventBus.post(new RequestGameEvent(clickedMember));
			}

			@Override
			public void onRequestJoin(GameMember clickedMember) {
				// Logged as cancelling a request, yet it posts the same RefuseGameEvent as
				// onDecline.
				analytics.trackEvent("Категория Страница Мероприятия для участника", "клик на Отменить заявку");

				eventBus.post(new RefuseGameEvent(clickedMember));
			}

			@Override
			public void onDecline(GameMember clickedMember) {
				analytics.trackEvent("Категория Страница Мероприятия для участника", "клик на Отказаться");

				eventBus.post(new RefuseGameEvent(clickedMember));
			}

			@Override
			public void onAccept(GameMember clickedMember) {
				analytics.trackEvent("Категория Страница Мероприятия для участника", "клик на Принять");

				eventBus.post(new AcceptGameEvent(clickedMember));
			}
		});

		// The shadow always follows the footer's visibility.
		final boolean isVisible = gfvGameInfoFooter.isActionBarVisible();
		gfvGameInfoFooter.setVisibility(isVisible ? View.VISIBLE : View.GONE);
		vwGameInfoFooterShadow.setVisibility(isVisible ? View.VISIBLE : View.GONE);
	}

	/**
	 * Passes the game to whichever of the two fragments is attached without storing it here; the
	 * header also receives the current hasFullGame.
	 */
	@Override
	public void updateGame(Game game) {
		{
			final GameInfoFragment gameInfoFragment = (GameInfoFragment) getSupportFragmentManager().findFragmentById(R.id.container);
			if (gameInfoFragment != null) {
				gameInfoFragment.updateGame(game);
			}
		}
		{
			final GameInfoHeaderFragment gameInfoHeaderFragment = (GameInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.flGameHeader);
			if (gameInfoHeaderFragment != null) {
				gameInfoHeaderFragment.updateGame(game, hasFullGame);
			}
		}
	}

	@Override
	public void selectPage2(int page) {

	}

	/**
	 * Moves the tab view out of its current parent into the collapsing toolbar, pinned to the
	 * bottom. Its height matches what applyToolbarHeight adds for an active game. The view must
	 * already have a parent, since getParent is cast and used directly.
	 */
	@Override
	public void bringTabsToFront(View tabView) {
		((ViewGroup) tabView.getParent()).removeView(tabView);

		CollapsingToolbarLayout.LayoutParams params = new CollapsingToolbarLayout.LayoutParams(
				CollapsingToolbarLayout.LayoutParams.MATCH_PARENT,
				getResources().getDimensionPixelSize(R.dimen.game_info_activity_size)
		);

		params.gravity = Gravity.BOTTOM;

		tabView.setLayoutParams(params);

		collapsingToolbarLayout.addView(tabView);
	}

	/**
	 * Unlike updateGame(Game), this stores the game and the flag, refreshes only the header, then
	 * reruns refreshViews so the toolbar height and footer match the new state.
	 */
	@Override
	public void updateGame(Game game, boolean hasFullGame) {
		this.game = game;
		this.hasFullGame = hasFullGame;

		final GameInfoHeaderFragment gameInfoHeaderFragment = (GameInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.flGameHeader);
		if (gameInfoHeaderFragment != null) {
			gameInfoHeaderFragment.updateGame(this.game, this.hasFullGame);
		}

		refreshViews();
	}

	@Override
	public void setViewPager(ViewPager viewPager) {
		// Only the first pager is kept, so the offset listener is added once and repeated calls do
		// not stack listeners.
		if (this.viewPager == null) {
			this.viewPager = viewPager;

			final GameInfoHeaderFragment gameInfoHeaderFragment = (GameInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.flGameHeader);
			if (gameInfoHeaderFragment != null) {
				gameInfoHeaderFragment.setViewPager(viewPager);
			}

			appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
				// Null until the first callback, so the first offset always sets the tab colours;
				// after that, colours change only when the state flips.
				Boolean wasExpanded = null;

				@Override
				public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
					// This is the expanded height still showing. The offset is 0 when fully
					// expanded and negative while collapsing; a range of 300 with an offset of
					// -260 leaves 40.
					final int scrollRange = appBarLayout.getTotalScrollRange() + verticalOffset;
					// The bar counts as expanded while at least one action bar height shows; with
					// actionBarSize 56, the 40 above counts as collapsed, and with 0 it always
					// counts as collapsed.
					if (actionBarSize > 0 && scrollRange >= actionBarSize) {
						if (wasExpanded == null || !wasExpanded) {
							wasExpanded = true;

							final GameInfoHeaderFragment gameInfoHeaderFragment = (GameInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.flGameHeader);

							if (gameInfoHeaderFragment != null) {
								gameInfoHeaderFragment.updateTabColors(true);
							}
						}
					} else if (wasExpanded == null || wasExpanded) {
						wasExpanded = false;

						final GameInfoHeaderFragment gameInfoHeaderFragment = (GameInfoHeaderFragment) getSupportFragmentManager().findFragmentById(R.id.flGameHeader);

						if (gameInfoHeaderFragment != null) {
							gameInfoHeaderFragment.updateTabColors(false);
						}
					}
				}
			});
		}
	}

}
