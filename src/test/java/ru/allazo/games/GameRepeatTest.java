/*
 * A Robolectric test that creates a weekly game series over the API and then opens the series
 * screen directly. The intent carries the same extras that a series link provides. The test waits
 * for the series name, then checks that the repeat text, the organizer and the place appear on
 * screen.
 */
package ru.allazo.games;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.Preferences;
import ru.allazo.TestApp;
import ru.allazo.model.GameRepeat;
import ru.allazo.ui.games.GamesFilter;
import ru.allazo.ui.games.activities.GameRepeatInfoActivity;

/** A repeat series opened by its link (E17). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GameRepeatTest {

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

	@Test
	public void seriesLinkShowsTheSeriesAndItsGames() {
		// the demo user set up a weekly game over the API, as the app's create screen does
		Map<String, String> form = new HashMap<>();
		form.put("name", "Футбол по средам");
		form.put("activity_id", "1");
		form.put("place_id", "1");
		// Starts one day ahead, in milliseconds, so the game lies in the future.
		form.put("start_time", String.valueOf(System.currentTimeMillis() + 86400000L));
		// The repeat JSON makes the server create a series, and its id comes back in the game's
		// game_repeat_id.
		form.put("repeat", "{\"interval\":\"week\",\"days\":[3],\"date_from\":\"2026-01-01\",\"date_to\":\"2027-12-31\"}");
		JsonObject game = GamesTests.serverCall(Preferences.getToken(App.getAppContext()), "games", form).getAsJsonObject("game");
		int repeatId = game.get("game_repeat_id").getAsInt();

		// as the link events.example/games/game_repeat/{id} opens it (CustomLinkMovementMethod)
		GameRepeat repeat = new GameRepeat();
		// The GameRepeat holds only the id, so the screen must load the rest of the series itself.
		repeat.setId(repeatId);
		GamesFilter filter = new GamesFilter();
		filter.setGameRepeatId(repeatId);
		Intent intent = new Intent(App.getAppContext(), GameRepeatInfoActivity.class);
		intent.putExtra("EXTRA_GAME_REPEAT_KEY", GamesTests.save(repeat));
		// Both extras are keys into the local cache rather than the objects themselves, and the
		// screen reads the repeat and the filter back from them.
		intent.putExtra("EXTRA_GAMES_FILTER_KEY", App.getInstance().localCache.saveLocalObject(filter));
		GameRepeatInfoActivity activity = GamesTests.track(Robolectric.buildActivity(GameRepeatInfoActivity.class, intent)).setup().get();
		AppTests.waitUntil("series shown", () -> GamesTests.all(activity).contains("Футбол по средам"));
		String screen = GamesTests.all(activity);
		// The screen text is passed as the message, so a failure shows what was actually
		// displayed.
		assertTrue(screen, screen.contains("Каждую неделю"));
		assertTrue(screen, screen.contains("Петров Иван"));
		assertTrue(screen, screen.contains("Стадион «Динамо», поле 1"));
	}
}
