/*
 * Runs Robolectric UI tests for creating, editing and copying games, with each result checked on
 * the server. setUp waits for reference data, signs in and binds the socket service, and tearDown
 * closes the activities that GamesTests.track recorded. The wizard test goes from the games list
 * through the create, name and date screens. The edit and copy tests start from game 1's card
 * menu, and the calendar tests drive the date screen directly.
 */
package ru.allazo.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.Game;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.activities.GameCreateActivity;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.games.activities.GamesActivity;
import ru.allazo.ui.games.activities.GamesCreateUpdateNameActivity;
import ru.allazo.ui.games.activities.GamesCreateUpdatePreviewActivity;
import ru.allazo.ui.games.activities.GamesCreateUpdateStartDateActivity;
import ru.allazo.ui.widget.DefaultCalendarView;

/** Creating a game through GameCreateActivity and the wizard (E5); editing and copying it (E6). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GameCreateTest {

	@Before
	public void setUp() {
		GamesTests.waitForReferenceData();
		AppTests.signIn();
		AppTests.bindSocketService();
	}

	@After
	public void tearDown() {
		GamesTests.closeAll();
	}

	private static void waitForText(Activity activity, String text) {
		// Polls until any text in the activity contains the given string; the quoted text names
		// the wait in failure output.
		AppTests.waitUntil("\"" + text + "\" shown", () -> GamesTests.all(activity).contains(text));
	}

	/** The games the server lists under this name. */
	private static JsonArray serverGamesNamed(String name) {
		// Returns the items array of the server's games search for this name, used to count
		// created games.
		return GamesTests.serverGet("games?search=" + name).getAsJsonArray("items");
	}

	private static Calendar inDays(int days) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DAY_OF_MONTH, days);
		return day;
	}

	/** The wizard's date screen for a new game. */
	private static GamesCreateUpdateStartDateActivity openDates() {
		Intent intent = new Intent(App.getAppContext(), GamesCreateUpdateStartDateActivity.class);
		// A new empty Game is stored in localCache and passed by key, as the wizard expects.
		intent.putExtra("EXTRA_GAME_KEY", App.getInstance().localCache.saveModelObject(new Game()));
		return GamesTests.track(Robolectric.buildActivity(GamesCreateUpdateStartDateActivity.class, intent)).setup().get();
	}

	/** Whether the day's number is drawn in this colour. */
	private static boolean coloured(View day, int colour) {
		// Assumes the day view is a TextView with spanned text. It is true when any foreground
		// span has exactly this colour.
		Spanned text = (Spanned) ((TextView) day).getText();
		for (ForegroundColorSpan span : text.getSpans(0, text.length(), ForegroundColorSpan.class)) {
			if (span.getForegroundColor() == colour) return true;
		}
		return false;
	}

	@Test
	public void createsAGameThroughTheWizard() {
		// commit writes the list view type at once, so the games screen opens as a list that the
		// next wait can search.
		PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit()
				.putInt("LAST_VIEW_TYPE_USER_GAMES", GameParams.ViewType.List.ordinal()).commit();
		Intent intent = GamesTests.openFromDrawer("Мои мероприятия");
		GamesActivity games = GamesTests.track(Robolectric.buildActivity(GamesActivity.class, intent)).setup().get();
		AppTests.waitUntil("list", () -> GamesTests.all(games).contains("Футбол вечером"));
		GamesTests.tap(games.findViewById(R.id.fabGames));
		GameCreateActivity create = GamesTests.startedActivity(games, GameCreateActivity.class);

		waitForText(create, "Футбол");
		GamesTests.click(create.getWindow().getDecorView(), "Футбол");
		waitForText(create, "Название");

		GamesTests.click(create.getWindow().getDecorView(), "Название");
		// The request is peeked before the name screen is built from it, so returnResult can send
		// that screen's result back to the create screen.
		Intent nameRequest = shadowOf(create).peekNextStartedActivityForResult().intent;
		GamesCreateUpdateNameActivity name = GamesTests.startedActivity(create, GamesCreateUpdateNameActivity.class);
		((EditText) name.findViewById(R.id.etName)).setText("Футбол по субботам");
		GamesTests.tap(name.findViewById(R.id.btnContinue));
		GamesTests.returnResult(create, nameRequest, name);
		waitForText(create, "Футбол по субботам");

		GamesTests.click(create.getWindow().getDecorView(), "Дата");
		GamesTests.pickDate(create, inDays(2));

		GamesTests.tap(create.findViewById(R.id.btnGameCreateUpdate));
		AppTests.waitUntil("created", create::isFinishing);
		// The created game is read from the cache key in the result intent, and a positive id
		// shows the server assigned it.
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		Game created = (Game) GamesTests.load(shadowOf(create).getResultIntent().getStringExtra("EXTRA_GAME_KEY"));
		assertTrue(created.getId() > 0);

		JsonArray found = serverGamesNamed("Футбол по субботам");
		assertEquals(1, found.size());
		JsonObject game = found.get(0).getAsJsonObject();
		assertEquals(1, game.get("activity_id").getAsInt());
		assertEquals("reception", game.get("status").getAsString());
		// start_time is taken as milliseconds and read in UTC, and its day of the month is
		// compared with two days ahead on the local clock.
		Calendar start = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC"));
		start.setTimeInMillis(game.get("start_time").getAsLong());
		assertEquals(inDays(2).get(Calendar.DAY_OF_MONTH), start.get(Calendar.DAY_OF_MONTH));
	}

	@Test
	public void organizerEditsTheTeamNames() {
		GameInfoActivity card = GamesTests.openGame(1).get();
		AppTests.waitUntil("card", () -> GamesTests.texts(card.getWindow().getDecorView()).contains("Закрыть набор"));
		// Menu item 4 of the card opens the edit screen; 905 uses item 5 for the copy.
		GamesTests.clickMenu(card, 4);
		GamesCreateUpdatePreviewActivity edit = GamesTests.startedActivity(card, GamesCreateUpdatePreviewActivity.class);
		// The first team name is entered with a trailing space and saved without it, and the
		// second name stays as it was.
		assertEquals("Красные", ((EditText) edit.findViewById(R.id.etGamesCreateTeam1)).getText().toString());
		((EditText) edit.findViewById(R.id.etGamesCreateTeam1)).setText("Белые ");
		GamesTests.tap(edit.findViewById(R.id.btnGameCreateUpdate));
		AppTests.waitUntil("saved", edit::isFinishing);
		assertEquals("Белые", GamesTests.serverGame(1).get("team1_name").getAsString());
		assertEquals("Синие", GamesTests.serverGame(1).get("team2_name").getAsString());
	}

	@Test
	public void copyNeedsADateAndInvitesThePlayers() {
		GameInfoActivity card = GamesTests.openGame(1).get();
		AppTests.waitUntil("card", () -> GamesTests.texts(card.getWindow().getDecorView()).contains("Закрыть набор"));
		GamesTests.clickMenu(card, 5);
		GamesCreateUpdatePreviewActivity copy = GamesTests.startedActivity(card, GamesCreateUpdatePreviewActivity.class);
		GamesTests.tap(copy.findViewById(R.id.btnGameCreateUpdate));
		// no date yet: the screen asks for one and sends nothing
		assertTrue(GamesTests.texts(GamesTests.dialog(copy, "ALERT_DIALOG_START_DATE")).contains("Укажите дату начала"));
		// The count stays at one, showing that the copy without a date sent nothing to the server.
		assertEquals(1, serverGamesNamed("Футбол вечером").size());

		GamesTests.click(copy.getWindow().getDecorView(), "Дата");
		GamesTests.pickDate(copy, inDays(8));
		GamesTests.tap(copy.findViewById(R.id.btnGameCreateUpdate));
		AppTests.waitUntil("copied", copy::isFinishing);
		JsonArray found = serverGamesNamed("Футбол вечером");
		assertEquals(2, found.size());
		JsonObject newGame = null;
		// The copy is the found game whose id is not 1.
		for (JsonElement g : found) if (g.getAsJsonObject().get("id").getAsInt() != 1) newGame = g.getAsJsonObject();
		// masha played in the source game: she is invited to the copy
		String masha = GamesTests.tokenOf("masha@allazo.ru");
		JsonObject mine = GamesTests.serverCall(masha, "games/" + newGame.get("id").getAsInt(), null).getAsJsonObject("game");
		assertEquals("INVITED", mine.getAsJsonObject("current_game_member").get("state").getAsString());
	}

	@Test
	public void selectedAndDisabledWeekendDaysAreNotColouredAsWeekend() {
		GamesCreateUpdateStartDateActivity dates = openDates();
		DefaultCalendarView calendar = dates.findViewById(R.id.mkvGamesCreateStartDate);
		// a Saturday ahead whose Sunday and next Saturday fall in the same month
		Calendar saturday = inDays(8);
		// Moves to the next Saturday: with SATURDAY as 7, a Wednesday (4) gives (7 - 4 + 7) % 7 =
		// 3 days, and a Saturday gives 0. The loop keeps the day at 20 or less, so the Sunday (at
		// most 21) and the next Saturday (at most 27) stay in the same month.
		saturday.add(Calendar.DAY_OF_MONTH, (Calendar.SATURDAY - saturday.get(Calendar.DAY_OF_WEEK) + 7) % 7);
		while (saturday.get(Calendar.DAY_OF_MONTH) > 20) saturday.add(Calendar.DAY_OF_MONTH, 7);
		Calendar sunday = (Calendar) saturday.clone();
		sunday.add(Calendar.DAY_OF_MONTH, 1);
		Calendar nextSaturday = (Calendar) saturday.clone();
		nextSaturday.add(Calendar.DAY_OF_MONTH, 7);
		calendar.setCurrentDate(saturday);
		calendar.setSelectedDays(Collections.singletonList(CalendarDay.from(saturday)), false);
		calendar.setDisabledDays(Collections.singletonList(CalendarDay.from(sunday)), true);
		// Idling the main looper lets the calendar apply its decorators before the day views are
		// read.
		ShadowLooper.idleMainLooper();
		int weekend = ContextCompat.getColor(dates, ru.allazo.uikit.R.color.red);
		// The following Saturday is drawn in the weekend colour, while the selected Saturday and
		// the disabled Sunday are not.
		assertTrue(coloured(GamesTests.dayView(calendar, CalendarDay.from(nextSaturday)), weekend));
		assertFalse(coloured(GamesTests.dayView(calendar, CalendarDay.from(saturday)), weekend));
		assertFalse(coloured(GamesTests.dayView(calendar, CalendarDay.from(sunday)), weekend));
	}

	@Test
	public void aWinterDateInASummerTimeZoneKeepsItsLocalHour() {
		TimeZone zone = TimeZone.getDefault();
		// The default zone is changed for this test only and restored in finally, so other tests
		// keep their zone.
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
		try {
			Calendar winter = Calendar.getInstance();
			// January 15 of next year is always a future winter day, when Berlin is one hour ahead
			// of UTC.
			winter.set(winter.get(Calendar.YEAR) + 1, Calendar.JANUARY, 15);
			GamesCreateUpdateStartDateActivity dates = openDates();
			DefaultCalendarView calendar = dates.findViewById(R.id.mkvGamesCreateStartDate);
			calendar.setCurrentDate(winter);
			ShadowLooper.idleMainLooper();
			GamesTests.tap(GamesTests.dayView(calendar, CalendarDay.from(winter)));
			// The hour is read before and after the tap, so the test also passes if the clock
			// moves to a new hour during the tap.
			int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			GamesTests.tap(dates.findViewById(R.id.btGamesCreateStartDateContinue));
			int hourAfter = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
			assertTrue(dates.isFinishing());
			// the new game starts at the current local hour of that day, kept as UTC: in winter
			// Berlin is one hour ahead of UTC, not two
			Calendar start = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
			start.setTimeInMillis(((Game) GamesTests.load(dates.getGameKey())).getStart_time());
			int startHour = start.get(Calendar.HOUR_OF_DAY);
			assertTrue("start hour " + startHour, startHour == hour || startHour == hourAfter);
		} finally {
			TimeZone.setDefault(zone);
		}
	}
}
