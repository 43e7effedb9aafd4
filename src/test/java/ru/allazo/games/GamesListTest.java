/*
 * Tests the games lists of the main drawer: all games of the city, the user's own games, search,
 * the filter and the map. Before each test it waits for the stored reference data version, then
 * signs in and binds the socket service, and after each test it closes every screen it tracked.
 * Each test stores the view type the games screen should open in, opens it through the drawer as a
 * tap would, and polls the screen's texts until the expected game appears. Child screens such as
 * the filter are built from the intents the games screen started, and their results are handed
 * back by hand.
 */
package ru.allazo.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.support.v7.widget.SearchView;
import android.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.Group;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.activities.GamesActivity;
import ru.allazo.ui.games.activities.GamesFilterActivity;
import ru.allazo.ui.games.activities.GamesSearchActivity;

/** The games lists: all games of the city (E1), my games (E2), search (E3), filter (E4). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GamesListTest {

	/**
	 * The wait polls the stored data version until it is non-empty; sign-in and the socket binding
	 * follow it, so each test starts with a signed-in user.
	 */
	@Before
	public void setUp() {
		// the app loads its reference data (sports, cities) at start, before anyone signs in
		AppTests.waitUntil("reference data", () -> !PreferenceManager.getDefaultSharedPreferences(App.getAppContext())
				.getString("INFO_DATA_VERSION", "").isEmpty());
		AppTests.signIn();
		AppTests.bindSocketService();
	}

	@After
	public void tearDown() {
		// Destroys the screens of this test newest first, so late answers of its jobs reach no
		// screen of the next test.
		GamesTests.closeAll();
	}

	/**
	 * Stores the enum's ordinal, so reordering ViewType changes which view a stored value picks;
	 * commit writes synchronously, so the value is in place before the screen is built.
	 */
	private static void lastViewType(String key, GameParams.ViewType type) {
		PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putInt(key, type.ordinal()).commit();
	}

	/**
	 * The drawer's intent must target GamesActivity, and the screen is tracked so tearDown closes
	 * it.
	 */
	private static GamesActivity openGames(String drawerItem) {
		Intent intent = GamesTests.openFromDrawer(drawerItem);
		assertEquals(GamesActivity.class.getName(), intent.getComponent().getClassName());
		return GamesTests.track(Robolectric.buildActivity(GamesActivity.class, intent)).setup().get();
	}

	private static void waitForText(android.app.Activity activity, String text) {
		AppTests.waitUntil("\"" + text + "\" shown", () -> screen(activity).contains(text));
	}

	/**
	 * Every row of every visible list is bound fresh, so rows beyond the test window count as
	 * shown too.
	 */
	private static String screen(android.app.Activity activity) {
		return GamesTests.all(activity);
	}

	@Test
	public void allGamesOfTheCityInTheUsersSports() {
		lastViewType("LAST_VIEW_TYPE_GAMES", GameParams.ViewType.List);
		GamesActivity games = openGames("Все мероприятия");
		waitForText(games, "Футбол вечером");
		// The city's name must be shown along with the games.
		assertTrue(screen(games).contains("Москва"));
		// tennis is not among the demo user's sports; the volleyball game is finished
		assertFalse(screen(games).contains("Теннис утром"));
		assertFalse(screen(games).contains("Волейбол в зале"));
	}

	@Test
	public void filterWithoutSportsShowsEveryGameOfTheCity() {
		lastViewType("LAST_VIEW_TYPE_GAMES", GameParams.ViewType.List);
		GamesActivity games = openGames("Все мероприятия");
		waitForText(games, "Футбол вечером");
		// Menu item id 1 is the one that opens the filter, as the next lines expect.
		GamesTests.clickMenu(games, 1);
		// The request is peeked before startedActivity consumes the started intent, because
		// receiveResult below needs it.
		Intent request = shadowOf(games).peekNextStartedActivityForResult().intent;
		GamesFilterActivity filter = GamesTests.startedActivity(games, GamesFilterActivity.class);
		assertTrue(screen(filter).contains("Москва"));
		// Clearing the sports and applying must close the filter with its result.
		GamesTests.tap(filter.findViewById(R.id.itvGamesFilterActivitiesClear));
		GamesTests.tap(filter.findViewById(R.id.btnGamesFilterApply));
		assertTrue(filter.isFinishing());
		// The result is delivered by hand, since the two screens are built separately.
		shadowOf(games).receiveResult(request, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
		// Tennis shows up once no sport restricts the list.
		waitForText(games, "Теннис утром");
	}

	@Test
	public void searchFindsAGameByName() {
		lastViewType("LAST_VIEW_TYPE_GAMES", GameParams.ViewType.List);
		GamesActivity games = openGames("Все мероприятия");
		waitForText(games, "Футбол вечером");
		// Menu item id 2 opens the search screen.
		GamesTests.clickMenu(games, 2);
		GamesSearchActivity search = GamesTests.startedActivity(games, GamesSearchActivity.class);
		SearchView searchView = (SearchView) shadowOf(search).getOptionsMenu().findItem(R.id.action_search).getActionView();
		// Passing false only changes the text, without submitting, so the delayed search is what
		// runs.
		searchView.setQuery("Теннис", false);
		// the screen searches half a second after the last key
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		waitForText(search, "Теннис утром");
		assertFalse(screen(search).contains("Футбол вечером"));
		// A query that matches nothing must bring up the empty-state text.
		searchView.setQuery("нет такого", false);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		waitForText(search, "Ничего не найдено");
	}

	@Test
	public void mapCountsTheOpenGamesNotTheirPoints() {
		// a second open football game on the field of «Футбол вечером»: two games at one point
		java.util.Map<String, String> form = new java.util.HashMap<>();
		// The form posted as the signed-in user: 86,400,000 ms is 24 hours, so the new game starts
		// a day from now.
		form.put("name", "Футбол утром");
		form.put("place_id", "1");
		form.put("activity_id", "1");
		form.put("start_time", String.valueOf(System.currentTimeMillis() + 86400000L));
		GamesTests.serverCall(ru.allazo.Preferences.getToken(App.getAppContext()), "games", form);
		// The map view is where the count of open games is checked.
		lastViewType("LAST_VIEW_TYPE_GAMES", GameParams.ViewType.Map);
		// The expected count of three comes from the open games in the user's sports, not from the
		// two points they sit at.
		GamesActivity games = openGames("Все мероприятия");
		// three open games in the user's sports, at two points
		waitForText(games, "Набор: 3");
	}

	@Test
	public void activityAndStateSpinnersReuseTheirOwnRowsOnly() {
		ru.allazo.ui.games.adapters.GamesActivityAdapter adapter = new ru.allazo.ui.games.adapters.GamesActivityAdapter(App.getAppContext(),
				java.util.Arrays.asList(new ru.allazo.model.Activity(0, "Все виды спорта", 0), new ru.allazo.model.Activity(1, "Футбол", 1)));
		// A row from getView must be reused by getView and a drop-down row by getDropDownView, but
		// never the other way round.
		GamesTests.assertReusesOwnRowsOnly(adapter, new android.widget.FrameLayout(App.getAppContext()));
		// The state adapter gets the same check, with an empty map as its third argument.
		GamesTests.assertReusesOwnRowsOnly(new ru.allazo.ui.games.adapters.InfoStateAdapter(App.getAppContext(), java.util.Arrays.asList(
				new ru.allazo.model.InfoState("ALL", "Все"), new ru.allazo.model.InfoState("OPEN", "Набор")), new java.util.HashMap<>()),
				new android.widget.FrameLayout(App.getAppContext()));
	}

	@Test
	public void myGames() {
		// My games keep their own view-type key, separate from the all-games key.
		lastViewType("LAST_VIEW_TYPE_USER_GAMES", GameParams.ViewType.List);
		GamesActivity games = openGames("Мои мероприятия");
		waitForText(games, "Футбол вечером");
		// not a member of the tennis game; the finished volleyball game is not among the coming ones
		assertFalse(screen(games).contains("Теннис утром"));
		assertFalse(screen(games).contains("Волейбол в зале"));
	}

	@Test
	public void myGamesOfAGroup() {
		lastViewType("LAST_VIEW_TYPE_USER_GAMES", GameParams.ViewType.List);
		Intent intent = GamesTests.openFromDrawer("Мои мероприятия");
		// The drawer's filter is loaded from the local cache by the key in the intent, given a
		// group, and saved again under a new key that replaces the extra.
		GamesFilter filter = (GamesFilter) App.getInstance().localCache.loadLocalObject(intent.getStringExtra("EXTRA_GAME_FILTER_KEY"));
		// the demo group «Футбол по четвергам» holds the football game
		filter.setGroup(new Group(1));
		intent.putExtra("EXTRA_GAME_FILTER_KEY", App.getInstance().localCache.saveLocalObject(filter));
		// The screen is built directly from the edited intent instead of through openGames.
		GamesActivity games = GamesTests.track(Robolectric.buildActivity(GamesActivity.class, intent)).setup().get();
		waitForText(games, "Футбол вечером");
	}

	@Test
	public void myGamesCalendarShowsTheGamesOfATappedDay() {
		// No view type is stored here; the calendar lookup below expects the screen to open
		// showing its calendar.
		GamesActivity games = openGames("Мои мероприятия");
		ru.allazo.ui.widget.DefaultCalendarView calendar = games.findViewById(R.id.mkvGamesCalendarCalendar);
		// loaded: today (no game of the user) says so
		AppTests.waitUntil("calendar loaded", () -> games.findViewById(R.id.tvGamesCalendarCalendarEmpty).isShown());
		// the demo user's football game is tomorrow at 19:00
		java.util.Calendar tomorrow = java.util.Calendar.getInstance();
		tomorrow.add(java.util.Calendar.DAY_OF_MONTH, 1);
		// Moving the calendar to tomorrow also turns the page when tomorrow falls in the next
		// month; idling afterwards lays out the new cells.
		calendar.setCurrentDate(tomorrow);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		// The day's cell is found by its date and tapped as a person would tap it.
		View day = GamesTests.dayView(calendar, com.prolificinteractive.materialcalendarview.CalendarDay.from(tomorrow));
		GamesTests.tap(day);
		waitForText(games, "Футбол вечером");
	}
}
