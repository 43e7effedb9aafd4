/*
 * Robolectric tests of the organizer's work with members: inviting through the members screen,
 * changing a member's roles, inviting a pending member in one game or across a weekly series, and
 * row reuse in the card's role filter spinner. Setup waits for reference data, signs in and binds
 * the socket service; tearDown closes every opened activity. Results are checked on the server,
 * either through stateOf, which reads a member's state with that member's token, or by scanning
 * the game's member list.
 */
package ru.allazo.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.games.activities.GameMemberRolesActivity;
import ru.allazo.ui.games.activities.GameMembersActivity;
import ru.allazo.ui.user.activities.SelectedUsersActivity;

/** The organizer's work with the members: invite (E9). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GameMembersTest {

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
		AppTests.waitUntil("\"" + text + "\" shown", () -> GamesTests.all(activity).contains(text));
	}

	/** The state of the user's member record in the game, as the user's own app reads it. */
	private static String stateOf(String email, int gameId) {
		// The request uses the member's token, because current_game_member is the caller's own
		// record.
		JsonObject game = GamesTests.serverCall(GamesTests.tokenOf(email), "games/" + gameId, null).getAsJsonObject("game");
		// isJsonObject also rules out a JSON null record, which then yields null.
		return game.has("current_game_member") && game.get("current_game_member").isJsonObject()
				? game.getAsJsonObject("current_game_member").get("state").getAsString() : null;
	}

	@Test
	public void organizerInvitesAPlayer() {
		GameInfoActivity card = GamesTests.openGame(1).get();
		AppTests.waitUntil("card", () -> GamesTests.texts(card.getWindow().getDecorView()).contains("Действия организатора"));
		// The organizer actions button first asks which role the new members get, then opens the
		// members screen.
		GamesTests.click(card.getWindow().getDecorView(), "Действия организатора");
		android.view.View roles = GamesTests.dialog(card, "GAME_ROLE_DIALOG_SET");
		AppTests.waitUntil("roles", () -> GamesTests.texts(roles).contains("Игрок"));
		GamesTests.click(roles, "Игрок");
		GameMembersActivity members = GamesTests.startedActivity(card, GameMembersActivity.class);
		waitForText(members, "oleg");
		GamesTests.tap(members.findViewById(R.id.btn_game_members_invite)); // nobody chosen yet
		// With nobody selected, the invite button shows a prompt dialog.
		assertTrue(GamesTests.texts(GamesTests.dialog(members, "ALERT_DIALOG_INVITE")).contains("Выберите участников"));
		GamesTests.clickRow(members, "oleg");
		// a tap on the chosen users' strip, which lies below the buttons, with a slight finger motion
		android.view.View chosen = members.findViewById(R.id.rw_game_members);
		long now = android.os.SystemClock.uptimeMillis();
		// All three events share one timestamp; the one-pixel move stays within touch slop, so the
		// strip still takes it as a tap.
		chosen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 5, 5, 0));
		chosen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_MOVE, 6, 6, 0));
		chosen.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_UP, 6, 6, 0));
		// getNextStartedActivity consumes the intent, so the selected-users screen is only
		// checked, never started, and the test stays on the members screen.
		assertEquals(SelectedUsersActivity.class.getName(), shadowOf(members).getNextStartedActivity().getComponent().getClassName());
		GamesTests.tap(members.findViewById(R.id.btn_game_members_invite));
		// The members screen finishes once inviting is done, which is the signal to check the
		// server.
		AppTests.waitUntil("invited", members::isFinishing);
		assertEquals("INVITED", stateOf("oleg@allazo.ru", 1));
	}

	@Test
	public void organizerChangesAMembersRoles() {
		GameInfoActivity card = GamesTests.openGame(1).get();
		AppTests.waitUntil("members", () -> GamesTests.all(card).contains("Смирнова Мария"));
		GamesTests.clickRow(card, "Смирнова Мария", R.id.item_game_info_member_itv_game_info_member_action);
		GamesTests.click(GamesTests.dialog(card, "ACTION_DIALOG_MEMBER"), "Изменить роль");
		GameMemberRolesActivity roles = GamesTests.startedActivity(card, GameMemberRolesActivity.class);
		// The trainer role is added next to the existing player role, as the expected array shows.
		GamesTests.tap(roles.findViewById(R.id.ll_game_member_roles_trainer));
		GamesTests.tap(roles.findViewById(R.id.btn_game_member_roles_save));
		AppTests.waitUntil("saved", roles::isFinishing);
		JsonObject masha = null;
		// Scans every item and keeps the record of user 2; if none matches, masha stays null and
		// the assertion below throws.
		for (com.google.gson.JsonElement m : GamesTests.serverGet("games/1/members").getAsJsonArray("items")) {
			if (m.getAsJsonObject().get("user_id").getAsInt() == 2) masha = m.getAsJsonObject();
		}
		// A string comparison, so PLAYER must come before TRAINER.
		assertEquals("[\"PLAYER\",\"TRAINER\"]", masha.getAsJsonArray("roles").toString());
	}

	@Test
	public void roleSpinnerReusesItsOwnRowsOnly() {
		GameInfoActivity card = GamesTests.openGame(1).get();
		// The spinner appears only after the card loads, so the search repeats until one exists.
		AppTests.waitUntil("role filter", () -> spinner(card.getWindow().getDecorView()) != null);
		android.widget.Spinner spinner = spinner(card.getWindow().getDecorView());
		GamesTests.assertReusesOwnRowsOnly(spinner.getAdapter(), spinner);
	}

	private static android.widget.Spinner spinner(View view) {
		// Depth-first search that returns the first Spinner in child order, or null when the tree
		// has none.
		if (view instanceof android.widget.Spinner) return (android.widget.Spinner) view;
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				android.widget.Spinner found = spinner(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}

	/** A weekly game of the demo user and the series' next game, oleg pending in both; their ids. */
	private static int[] seriesWithOlegPending() {
		String me = ru.allazo.Preferences.getToken(ru.allazo.App.getAppContext());
		java.util.Map<String, String> form = new java.util.HashMap<>();
		form.put("name", "Футбол по средам");
		form.put("activity_id", "1");
		form.put("place_id", "1");
		// The first game starts one day (86400000 ms) ahead, the series' next one eight days
		// ahead, a week later.
		form.put("start_time", String.valueOf(System.currentTimeMillis() + 86400000L));
		// The repeat field makes the first game start a series; the response's game_repeat_id ties
		// the second game to it.
		form.put("repeat", "{\"interval\":\"week\",\"days\":[3],\"date_from\":\"2026-01-01\",\"date_to\":\"2027-12-31\"}");
		JsonObject first = GamesTests.serverCall(me, "games", form).getAsJsonObject("game");
		// Without repeat and with game_repeat_id, the second call adds a game to the same series
		// instead of starting another.
		form.remove("repeat");
		form.put("game_repeat_id", first.get("game_repeat_id").getAsString());
		form.put("start_time", String.valueOf(System.currentTimeMillis() + 8 * 86400000L));
		int[] games = {first.get("id").getAsInt(), GamesTests.serverCall(me, "games", form).getAsJsonObject("game").get("id").getAsInt()};
		for (int game : games) {
			// User 4 is added without roles, then set to PENDING by a put update of that member
			// record.
			GamesTests.serverCall(me, "games/" + game + "/members", java.util.Collections.singletonMap("members", "[{\"user_id\":4}]"));
			java.util.Map<String, String> pending = new java.util.HashMap<>();
			pending.put("_method", "put");
			pending.put("state", "PENDING");
			GamesTests.serverCall(me, "games/" + game + "/members/4", pending);
		}
		// The first game's id comes first, then the next game's.
		return games;
	}

	/** The organizer taps «Пригласить» on pending oleg's row of the first game and picks the option. */
	private static void invitePendingOleg(int gameId, String option) {
		GameInfoActivity card = GamesTests.openGame(gameId).get();
		AppTests.waitUntil("oleg listed", () -> GamesTests.all(card).contains("Соколов Олег"));
		GamesTests.clickRow(card, "Соколов Олег", R.id.item_game_info_member_ll_game_info_member_action_invite);
		GamesTests.click(GamesTests.dialog(card, "ACTION_DIALOG_INVITE_IN_REPEAT"), option);
		// Only the chosen game is awaited; the other game's state is left to the caller.
		AppTests.waitUntil("invited", () -> "INVITED".equals(stateOf("oleg@allazo.ru", gameId)));
	}

	@Test
	public void organizerInvitesAPendingMemberInEveryRepeat() {
		int[] games = seriesWithOlegPending();
		invitePendingOleg(games[0], "Пригласить во все повторы");
		// Polled, since the series invitation may reach the next game later than the first.
		AppTests.waitUntil("invited in the next game", () -> "INVITED".equals(stateOf("oleg@allazo.ru", games[1])));
	}

	@Test
	public void organizerInvitesAPendingMemberInThisGameOnly() {
		int[] games = seriesWithOlegPending();
		invitePendingOleg(games[0], "Пригласить участника");
		// Checked once, right after the first game shows INVITED.
		assertEquals("PENDING", stateOf("oleg@allazo.ru", games[1]));
	}
}
