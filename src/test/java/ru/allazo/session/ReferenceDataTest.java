/*
 * Checks that the reference tables are filled from the server's info/joint answer, and that they
 * are reloaded when they should be. Each test first waits until INFO_DATA_VERSION reads "1" and
 * sport levels has rows, which app start produces. The first test compares each table's row count
 * with the matching array size in a fresh info/joint fetch, then reads sport levels back through
 * the bus. The others empty a table, trigger a reload with an older stored version or a locale
 * change, and wait for the rows to return.
 */
package ru.allazo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.allazo.AppTests.run;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.session.SessionTests.bus;
import static ru.allazo.session.SessionTests.count;
import static ru.allazo.session.SessionTests.prefs;

import android.content.Intent;
import android.net.Uri;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.allazo.App;
import ru.allazo.LocaleChangeReceiver;
import ru.allazo.TestApp;
import ru.allazo.db.activity.ActivityContract;
import ru.allazo.db.activity.ActivityGroupContract;
import ru.allazo.db.complaint.ComplaintCauseContract;
import ru.allazo.db.currency.CurrencyContract;
import ru.allazo.db.feedback.FeedbackTopicContract;
import ru.allazo.db.game.GameMemberStateContract;
import ru.allazo.db.game.GamePatternContract;
import ru.allazo.db.game.GamePositionContract;
import ru.allazo.db.game.GameRoleContract;
import ru.allazo.db.game.GameStateContract;
import ru.allazo.db.game.PlayerGroupContract;
import ru.allazo.db.group.GroupMemberStateContract;
import ru.allazo.db.group.GroupRoleContract;
import ru.allazo.db.place.PlaceFlooringContract;
import ru.allazo.db.place.PlaceFormatContract;
import ru.allazo.db.place.PlaceInfrastructureContract;
import ru.allazo.db.place.PlaceTypeContract;
import ru.allazo.db.user.SportLevelContract;
import ru.allazo.eventbus.db.GetSportLevelsFromDbEvent;
import ru.allazo.model.SportLevel;
import ru.allazo.network.jobs.GetInfoCityJob;
import ru.allazo.network.jobs.db.GetInfoSportLevelFromDbJob;

/** Reference data: info/joint into the app's tables, and when it is fetched again (A3). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ReferenceDataTest {

	/**
	 * The subscription is sticky, so an event posted before registration is still delivered. The
	 * field is volatile because the bus may deliver on another thread while the test polls it.
	 */
	public static class Levels {
		volatile GetSportLevelsFromDbEvent event;

		@Subscribe(sticky = true)
		public void on(GetSportLevelsFromDbEvent e) {
			event = e;
		}
	}

	/**
	 * Fetches info/joint from TestApp.server with a separate OkHttpClient and returns its result
	 * object, one array per table name.
	 */
	private static JsonObject joint() throws Exception {
		Request request = new Request.Builder().url(TestApp.server.url() + "info/joint").build();
		String body = new OkHttpClient().newCall(request).execute().body().string();
		return new JsonParser().parse(body).getAsJsonObject().getAsJsonObject("result");
	}

	/**
	 * Both conditions must hold before a test goes on.
	 */
	private static void awaitLoaded() {
		waitUntil("reference data", () -> "1".equals(prefs().getString("INFO_DATA_VERSION", ""))
				&& count(SportLevelContract.Entry.sportLevelsUri) > 0);
	}

	@Test
	public void appStartFillsEveryReferenceTable() throws Exception {
		awaitLoaded();
		JsonObject joint = joint();
		// LinkedHashMap keeps this order when several failing tables are reported.
		Map<String, Uri> tables = new LinkedHashMap<>();
		tables.put("activity", ActivityContract.Entry.activitiesUri);
		tables.put("activity_group", ActivityGroupContract.Entry.activityGroupsUri);
		tables.put("game_states", GameStateContract.Entry.gameStatesUri);
		tables.put("game_member_states", GameMemberStateContract.Entry.gameMemberStatesUri);
		tables.put("group_member_states", GroupMemberStateContract.Entry.groupMemberStatesUri);
		tables.put("place_infrastructure", PlaceInfrastructureContract.Entry.placeInfrastructuresUri);
		tables.put("place_flooring", PlaceFlooringContract.Entry.placeFlooringsUri);
		tables.put("place_type", PlaceTypeContract.Entry.placeTypesUri);
		tables.put("place_formats", PlaceFormatContract.Entry.placeFormatsUri);
		tables.put("game_roles", GameRoleContract.Entry.gameRolesUri);
		tables.put("group_roles", GroupRoleContract.Entry.groupRolesUri);
		tables.put("game_positions", GamePositionContract.Entry.gamePositionsUri);
		tables.put("currency", CurrencyContract.Entry.currenciesUri);
		tables.put("feedback_topics", FeedbackTopicContract.Entry.feedbackTopicsUri);
		tables.put("complaint_causes", ComplaintCauseContract.Entry.complaintCausesUri);
		tables.put("sport_levels", SportLevelContract.Entry.sportLevelsUri);
		tables.put("game_patterns", GamePatternContract.Entry.gamePatternsUri);
		tables.put("player_groups", PlayerGroupContract.Entry.playerGroupsUri);
		List<String> wrong = new ArrayList<>();
		for (Map.Entry<String, Uri> e : tables.entrySet()) {
			int want = joint.getAsJsonArray(e.getKey()).size();
			int have = count(e.getValue());
			// An empty served array also counts as wrong, so a table cannot pass with zero rows on
			// both sides.
			if (want == 0 || have != want) wrong.add(e.getKey() + ": " + have + " rows of " + want);
		}
		assertTrue("tables not filled from info/joint: " + wrong, wrong.isEmpty());

		// a choose dialog reads them back
		Levels levels = new Levels();
		bus().register(levels);
		run(new GetInfoSportLevelFromDbJob());
		waitUntil("sport levels from the DB", () -> levels.event != null);
		List<String> names = new ArrayList<>();
		for (SportLevel level : levels.event.getSportLevels()) names.add(level.getName());
		List<String> served = new ArrayList<>();
		joint.getAsJsonArray("sport_levels").forEach(l -> served.add(l.getAsJsonObject().get("name").getAsString()));
		// Names must match in the served order, not just as a set.
		assertEquals(served, names);
	}

	@Test
	public void anAnswerWithAnotherDataVersionReloadsTheTables() {
		awaitLoaded();
		App.getAppContext().getContentResolver().delete(SportLevelContract.Entry.sportLevelsUri, null, null);
		// A stored version of "0" differs from the server's, so the next answer carrying a data
		// version should start a reload.
		prefs().edit().putString("INFO_DATA_VERSION", "0").commit();

		// Any job whose answer carries the data version will do; here it is a city info request
		// with an empty string.
		run(new GetInfoCityJob(""));

		awaitLoaded();
	}

	@Test
	public void aLocaleChangeReloadsTheTables() {
		awaitLoaded();
		App.getAppContext().getContentResolver().delete(FeedbackTopicContract.Entry.feedbackTopicsUri, null, null);

		// The receiver is called directly with the locale-changed action instead of through a
		// system broadcast.
		new LocaleChangeReceiver().onReceive(App.getAppContext(), new Intent(Intent.ACTION_LOCALE_CHANGED));

		waitUntil("topics reloaded", () -> count(FeedbackTopicContract.Entry.feedbackTopicsUri) > 0);
	}
}
