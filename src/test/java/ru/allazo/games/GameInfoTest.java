/*
 * Robolectric tests that drive the game card activity against the server: each test opens a game
 * through GamesTests, waits until some text is on screen, acts on a button, dialog or menu item,
 * then polls the server until the member record or the game's status changes. Setup signs in and
 * binds the socket service before any card opens, and tearDown closes the opened activities so the
 * next test starts without leftovers. Member state is read back through myMember and myState, so
 * assertions compare server strings such as ACCEPTED, REQUEST or REFUSING rather than view
 * content.
 */
package ru.allazo.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.google.gson.JsonObject;

import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.allazo.AppTests;
import ru.allazo.TestApp;
import ru.allazo.ui.games.activities.GameInfoActivity;

/** The game card (E7) and what a user does on it: join, accept, decline, leave (E8), reception (E14), notify (E15). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = {FrescoShadows.HeapMemoryChunk.class, FrescoShadows.ReusingBitmapFactory.class})
public class GameInfoTest {

	// User id returned by sign-in; it goes into the members JSON when the organizer of game 2
	// invites this user.
	private int me;

	@Before
	public void setUp() {
		// Sign-in comes first so a token exists before the socket service binds and before any
		// game is opened.
		me = AppTests.signIn();
		AppTests.bindSocketService();
	}

	@After
	public void tearDown() {
		GamesTests.closeAll();
	}

	private static View screen(GameInfoActivity activity) {
		// Searching from the decor view covers the window's whole view tree, toolbar and tabs
		// included.
		return activity.getWindow().getDecorView();
	}

	private static void waitForText(GameInfoActivity activity, String text) {
		// A substring check on the collected texts: it passes as soon as the text appears
		// anywhere, even inside a longer label, and tab titles need their trailing newline.
		AppTests.waitUntil("\"" + text + "\" shown", () -> GamesTests.texts(screen(activity)).contains(text));
	}

	/** The signed-in user's member record of the game as the server holds it (null when none). */
	private static JsonObject myMember(int gameId) {
		JsonObject game = GamesTests.serverGet("games/" + gameId).getAsJsonObject("game");
		// A missing key and a JSON null both map to null, so callers can detect having left the
		// game with a plain null check.
		return !game.has("current_game_member") || game.get("current_game_member").isJsonNull() ? null : game.getAsJsonObject("current_game_member");
	}

	private static String myState(int gameId) {
		JsonObject member = myMember(gameId);
		// The state is the server's own string, for example INVITED, ACCEPTED, REQUEST or
		// REFUSING; null means no membership at all.
		return member == null ? null : member.get("state").getAsString();
	}

	/** Masha (organizer of game 2) invites the demo user over the API, as her app would. */
	private void mashaInvitesMe() {
		// The invitation is sent with the organizer's token, while the app stays signed in as the
		// invited user.
		String masha = GamesTests.tokenOf("masha@allazo.ru");
		GamesTests.serverCall(masha, "games/2/members",
				Collections.singletonMap("members", "[{\"user_id\":" + me + ",\"roles\":[\"PLAYER\"]}]"));
		// Checked once without polling, since the API call has already returned; the invite tests
		// rely on starting from INVITED.
		assertEquals("INVITED", myState(2));
	}

	@Test
	public void cardShowsTheLoadedGameAndItsReminder() {
		// Maria reminds the players of her game, the demo user among them
		GamesTests.serverCall(GamesTests.tokenOf("masha@allazo.ru"), "games/3/notify", Collections.emptyMap());
		// The notify call comes before the card opens, so the pending notification already exists
		// on the server when the card loads.
		GameInfoActivity activity = GamesTests.openGame(3).get();
		waitForText(activity, "Спортзал на Лесной");
		assertTrue(GamesTests.texts(screen(activity)).contains("Волейбол в зале"));
		assertTrue(GamesTests.texts(screen(activity)).contains("Общее\n")); // the tabs: general, members, teams
		assertTrue(GamesTests.texts(screen(activity)).contains("Команды\n"));
		// an accepted member gets the game's pending notification
		View dialog = GamesTests.dialog(activity, "ALERT_DIALOG_GAME_NOTIFICATION");
		assertTrue(GamesTests.texts(dialog).contains("Напоминание о матче «Волейбол в зале»"));
	}

	@Test
	public void cardNamesTheGamesActivity() {
		GameInfoActivity activity = GamesTests.openGame(1).get();
		// Waiting for a button that appears once the game has loaded makes sure the name field is
		// filled before it is read.
		waitForText(activity, "Закрыть набор");
		assertEquals("Футбол", ((android.widget.TextView) activity.findViewById(ru.allazo.R.id.tvGameInfoActivityName)).getText().toString());
	}

	@Test
	public void guestJoinsAnOpenGame() {
		// Set when a GetGameNotificationJob finishes, so the test can tell that the card asked
		// even though nothing pops up.
		java.util.concurrent.atomic.AtomicBoolean asked = new java.util.concurrent.atomic.AtomicBoolean();
		ru.allazo.App.getInstance().jobManager.addCallback(new com.birbit.android.jobqueue.callback.JobManagerCallbackAdapter() {
			@Override
			public void onAfterJobRun(com.birbit.android.jobqueue.Job job, int result) {
				// The flag is atomic because the callback may run off the main thread.
				if (job instanceof ru.allazo.network.jobs.GetGameNotificationJob) asked.set(true);
			}
		});
		GameInfoActivity activity = GamesTests.openGame(4).get();
		waitForText(activity, "Участвовать");
		GamesTests.click(screen(activity), "Участвовать");
		// The server state is awaited first; the button disappearing is a separate UI check
		// afterwards.
		AppTests.waitUntil("joined on the server", () -> "ACCEPTED".equals(myState(4)));
		AppTests.waitUntil("join button gone", () -> !GamesTests.texts(screen(activity)).contains("Участвовать"));
		// a member's card asks for the game's pending notification: there is none, so no reminder pops up
		AppTests.waitUntil("notification asked", asked::get);
		// Idling the main looper runs any dialog transaction posted after the job, so a missing
		// fragment means no reminder, not one still pending.
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("ALERT_DIALOG_GAME_NOTIFICATION"));
	}

	@Test
	public void invitedMemberAcceptsThenLeaves() {
		mashaInvitesMe();
		GameInfoActivity activity = GamesTests.openGame(2).get();
		waitForText(activity, "Принять");
		GamesTests.click(screen(activity), "Принять");
		AppTests.waitUntil("accepted on the server", () -> "ACCEPTED".equals(myState(2)));
		// once accepted, the card asks for the game's pending notification; close it first
		GamesTests.tap(GamesTests.dialog(activity, "ALERT_DIALOG_GAME_NOTIFICATION").findViewById(ru.allazo.R.id.dialog_icon_select_select_tv));

		// Invalidating on each poll rebuilds the options menu from the latest loaded state until
		// the item with id 8, named leave by the wait, exists.
		AppTests.waitUntil("leave in the menu", () -> {
			activity.invalidateOptionsMenu();
			return shadowOf(activity).getOptionsMenu() != null && shadowOf(activity).getOptionsMenu().findItem(8) != null;
		});
		// clickMenuItem returns false when nothing handles the item, so the test fails here
		// instead of waiting for a dialog that never comes.
		assertTrue(shadowOf(activity).clickMenuItem(8));
		View dialog = GamesTests.dialog(activity, "ALERT_DIALOG_EXIT");
		GamesTests.tap(dialog.findViewById(ru.allazo.R.id.dialog_icon_select_select_tv));
		// Leaving removes the record entirely, unlike declining, which keeps it as REFUSING.
		AppTests.waitUntil("left on the server", () -> myMember(2) == null);
	}

	@Test
	public void invitedMemberDeclines() {
		mashaInvitesMe();
		GameInfoActivity activity = GamesTests.openGame(2).get();
		waitForText(activity, "Отклонить");
		GamesTests.click(screen(activity), "Отклонить");
		// Declining asks for confirmation first; the confirm view is tapped by the same id the
		// other confirmation dialogs use.
		View dialog = GamesTests.dialog(activity, "ALERT_DIALOG_REFUSING");
		GamesTests.tap(dialog.findViewById(ru.allazo.R.id.dialog_icon_select_select_tv));
		AppTests.waitUntil("refused on the server", () -> "REFUSING".equals(myState(2)));
		// a member who refused may join again
		waitForText(activity, "Участвовать");
	}

	@Test
	public void organizerClosesAndReopensReception() {
		GameInfoActivity activity = GamesTests.openGame(1).get();
		waitForText(activity, "Закрыть набор");
		GamesTests.click(screen(activity), "Закрыть набор");
		// Closing moves the game's status string to reception_complete, and reopening moves it
		// back to reception.
		AppTests.waitUntil("closed on the server", () -> "reception_complete".equals(
				GamesTests.serverGet("games/1").getAsJsonObject("game").get("status").getAsString()));
		// Waiting for the other label makes sure the card has refreshed before the second click.
		waitForText(activity, "Открыть набор");
		GamesTests.click(screen(activity), "Открыть набор");
		AppTests.waitUntil("reopened on the server", () -> "reception".equals(
				GamesTests.serverGet("games/1").getAsJsonObject("game").get("status").getAsString()));
	}

	@Test
	public void organizerNotifiesAcceptedMembers() {
		GameInfoActivity activity = GamesTests.openGame(1).get();
		waitForText(activity, "Закрыть набор");
		// Same rebuild-and-poll as for leaving, here until the item with id 10 exists.
		AppTests.waitUntil("notify in the menu", () -> {
			activity.invalidateOptionsMenu();
			return shadowOf(activity).getOptionsMenu() != null && shadowOf(activity).getOptionsMenu().findItem(10) != null;
		});
		assertTrue(shadowOf(activity).clickMenuItem(10));
		String masha = GamesTests.tokenOf("masha@allazo.ru");
		// Notifications are fetched with that member's token and polled, since the reminder may be
		// created after the menu click returns.
		AppTests.waitUntil("masha reminded", () -> GamesTests.serverCall(masha, "user/notifications", null).toString()
				.contains("Напоминание о матче «Футбол вечером»"));
		// alex is only invited: no reminder
		String alex = GamesTests.tokenOf("alex@allazo.ru");
		// Asserted only after the accepted member's reminder exists, so the negative check is not
		// made too early.
		assertFalse(GamesTests.serverCall(alex, "user/notifications", null).toString().contains("Напоминание о матче"));
	}

	/** The organizer closes the game to free entry (over the API, as the edit screen's switch does). */
	private static void closeGame(String organizerToken, int gameId) {
		java.util.Map<String, String> form = new java.util.HashMap<>();
		// The _method field asks the server to treat the form as a PUT update of the game.
		form.put("_method", "put");
		form.put("closed", "true");
		GamesTests.serverCall(organizerToken, "games/" + gameId, form);
	}

	@Test
	public void guestOnlyRequestsAClosedGameAndMayWithdraw() {
		// Game 4 is closed with its organizer's token before the card opens, so joining turns into
		// a request.
		closeGame(GamesTests.tokenOf("oleg@allazo.ru"), 4);
		GameInfoActivity activity = GamesTests.openGame(4).get();
		waitForText(activity, "Участвовать");
		GamesTests.click(screen(activity), "Участвовать");
		AppTests.waitUntil("request on the server", () -> "REQUEST".equals(myState(4)));
		// Withdrawing uses the same refusing dialog and ends in the same REFUSING state as
		// declining an invitation.
		waitForText(activity, "Отменить заявку");
		GamesTests.click(screen(activity), "Отменить заявку");
		GamesTests.tap(GamesTests.dialog(activity, "ALERT_DIALOG_REFUSING").findViewById(ru.allazo.R.id.dialog_icon_select_select_tv));
		AppTests.waitUntil("withdrawn on the server", () -> "REFUSING".equals(myState(4)));
	}

	@Test
	public void organizerAcceptsARequest() {
		// Game 1 belongs to the signed-in user, so the stored token is the organizer's.
		closeGame(ru.allazo.Preferences.getToken(ru.allazo.App.getAppContext()), 1);
		String oleg = GamesTests.tokenOf("oleg@allazo.ru");
		// The request adds user 4 with that user's own token; with the game closed it waits for
		// the organizer to accept.
		GamesTests.serverCall(oleg, "games/1/members", Collections.singletonMap("members", "[{\"user_id\":4,\"roles\":[\"PLAYER\"]}]"));
		GameInfoActivity activity = GamesTests.openGame(1).get();
		AppTests.waitUntil("request listed", () -> GamesTests.all(activity).contains("Соколов Олег"));
		GamesTests.clickRow(activity, "Соколов Олег", ru.allazo.R.id.item_game_info_member_ll_game_info_member_action_accept);
		// Read with the requester's token, since current_game_member is the caller's own record,
		// not the organizer's.
		AppTests.waitUntil("accepted on the server", () -> GamesTests.serverCall(oleg, "games/1", null)
				.getAsJsonObject("game").getAsJsonObject("current_game_member").get("state").getAsString().equals("ACCEPTED"));
	}

	@Test
	public void guestJoinsATeamGameAsAPlayerAndIsAskedForAPosition() {
		GameInfoActivity activity = GamesTests.openGame(2).get();
		waitForText(activity, "Участвовать");
		GamesTests.click(screen(activity), "Участвовать");
		// a team sport: the role comes first
		View roles = GamesTests.dialog(activity, "GAME_ROLE_DIALOG_SET");
		AppTests.waitUntil("roles", () -> GamesTests.texts(roles).contains("Игрок"));
		GamesTests.click(roles, "Игрок");
		AppTests.waitUntil("joined on the server", () -> "ACCEPTED".equals(myState(2)));
		// Roles are compared as the exact serialized JSON array.
		assertEquals("[\"PLAYER\"]", myMember(2).getAsJsonArray("roles").toString());
		// a player then picks a place in a team
		AppTests.waitUntil("position screen", () -> {
			// peekNextStartedActivity leaves the intent in place, so GamesTests.startedActivity
			// can still take it afterwards.
			android.content.Intent next = shadowOf(activity).peekNextStartedActivity();
			return next != null && next.getComponent().getClassName().equals(ru.allazo.ui.games.activities.GamePositionActivity.class.getName());
		});
		ru.allazo.ui.games.activities.GamePositionActivity positions = GamesTests.startedActivity(activity, ru.allazo.ui.games.activities.GamePositionActivity.class);
		// the scheme, with a mark for each position of both teams
		android.view.ViewGroup scheme = positions.findViewById(ru.allazo.R.id.flGamePositionSchemeImageContainer);
		AppTests.waitUntil("positions on the scheme", () -> scheme.getChildCount() == 7);
		// Tapping the second mark's content layout takes that position; the wait then expects
		// position id 5 on the server.
		GamesTests.tap(scheme.getChildAt(1).findViewById(ru.allazo.R.id.contentLayout));
		AppTests.waitUntil("position taken on the server", () -> myMember(2).get("game_position_id").getAsInt() == 5);
	}
}
