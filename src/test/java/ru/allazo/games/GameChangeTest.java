/*
 * Robolectric tests that drive the organizer's change screens opened from game 1's card and then
 * check the game record the server returns. Each test signs in and binds the socket service, then
 * opens the card. It reaches a child screen through a menu item or a button, fills it in and taps
 * save. It then waits for that screen to finish and reads the game back from the server. tearDown
 * closes every activity afterwards, so no screen from one test stays alive into the next.
 */
package ru.allazo.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;
import android.widget.NumberPicker;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.allazo.AppTests;
import ru.allazo.Preferences;
import ru.allazo.App;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.ui.games.activities.GameAdditionActivity;
import ru.allazo.ui.games.activities.GameCancelActivity;
import ru.allazo.ui.games.activities.GameFinishActivity;
import ru.allazo.ui.games.activities.GameInfoActivity;

/** The organizer's changes from the card: cancel with comment (E13), finish with result (E12), additional info (E16). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GameChangeTest {

	/**
	 * Sign-in runs before the socket service is bound, so the service is bound for the signed-in
	 * user.
	 */
	@Before
	public void setUp() {
		AppTests.signIn();
		AppTests.bindSocketService();
	}

	@After
	public void tearDown() {
		GamesTests.closeAll();
	}

	/**
	 * Opens game 1 and returns only once the card shows the close-reception button, the organizer
	 * control that the tests wait for as the sign that the card has loaded.
	 */
	private static GameInfoActivity openOwnGame() {
		GameInfoActivity activity = GamesTests.openGame(1).get();
		AppTests.waitUntil("card loaded", () -> GamesTests.texts(activity.getWindow().getDecorView()).contains("Закрыть набор"));
		return activity;
	}

	@Test
	public void organizerCancelsWithAComment() {
		GameInfoActivity card = openOwnGame();
		// Menu item id 3 on the card is the one that starts the cancel screen, as the next line
		// expects.
		GamesTests.clickMenu(card, 3);
		GameCancelActivity cancel = GamesTests.startedActivity(card, GameCancelActivity.class);
		EditText comment = cancel.findViewById(R.id.et_game_cancel_info);
		// no comment, no cancel
		comment.setText("");
		assertFalse(cancel.findViewById(R.id.btn_game_cancel_save).isEnabled());
		comment.setText("Поле закрыто на ремонт");
		GamesTests.tap(cancel.findViewById(R.id.btn_game_cancel_save));
		// The save completes asynchronously, so the test polls until the screen finishes before it
		// reads the result code and the server state.
		AppTests.waitUntil("screen closed", cancel::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(cancel).getResultCode());
		assertEquals("cancel", GamesTests.serverGame(1).get("status").getAsString());
		assertEquals("Поле закрыто на ремонт", GamesTests.serverGame(1).get("state_comment").getAsString());
	}

	@Test
	public void organizerSetsTheScoreOfAGameInProgress() {
		// Puts game 1 into the progress status directly over the API, with a form whose _method
		// field is put, so the card offers the score button instead of the reception controls.
		Map<String, String> form = new HashMap<>();
		form.put("_method", "put");
		form.put("status", "progress");
		GamesTests.serverCall(Preferences.getToken(App.getAppContext()), "games/1", form);
		GameInfoActivity card = GamesTests.openGame(1).get();
		AppTests.waitUntil("score button", () -> GamesTests.texts(card.getWindow().getDecorView()).contains("Указать счёт"));
		GamesTests.click(card.getWindow().getDecorView(), "Указать счёт");
		GameFinishActivity finish = GamesTests.startedActivity(card, GameFinishActivity.class);
		// The finish screen shows the team names, and the first team's fixture name is checked to
		// confirm that the game reached the screen.
		assertTrue(GamesTests.texts(finish.getWindow().getDecorView()).contains("Красные"));
		NumberPicker score1 = finish.findViewById(R.id.np_game_finish_result_1);
		NumberPicker score2 = finish.findViewById(R.id.np_game_finish_result_2);
		score1.setValue(3);
		// NumberPicker.setValue does not call the change listener, so the test calls the
		// registered listener itself; without this the screen would not see the new scores.
		shadowOf(score1).getOnValueChangeListener().onValueChange(score1, 0, 3);
		score2.setValue(1);
		shadowOf(score2).getOnValueChangeListener().onValueChange(score2, 0, 1);
		GamesTests.tap(finish.findViewById(R.id.btn_game_finish_save));
		AppTests.waitUntil("screen closed", finish::isFinishing);
		assertEquals("finish", GamesTests.serverGame(1).get("status").getAsString());
		// Scores are compared as strings, so the server's numbers 3 and 1 must read back through
		// getAsString as "3" and "1".
		assertEquals("3", GamesTests.serverGame(1).get("team1_result").getAsString());
		assertEquals("1", GamesTests.serverGame(1).get("team2_result").getAsString());
	}

	@Test
	public void organizerAddsTheGameInfo() {
		GameInfoActivity card = openOwnGame();
		assertTrue(GamesTests.texts(card.getWindow().getDecorView()).contains("Добавить описание"));
		GamesTests.tap(card.findViewById(R.id.game_info_base_fragment_addition_edit));
		GameAdditionActivity addition = GamesTests.startedActivity(card, GameAdditionActivity.class);
		((EditText) addition.findViewById(R.id.et_game_addition_info)).setText("  Берите манишки  ");
		GamesTests.tap(addition.findViewById(R.id.btn_game_addition_save));
		AppTests.waitUntil("screen closed", addition::isFinishing);
		// The entered text has spaces at both ends, and both the result extra and the server copy
		// are expected without them, so the screen trims once and returns the same string it
		// saved.
		assertEquals("Берите манишки", shadowOf(addition).getResultIntent().getStringExtra("RESULT_GAME_INFO"));
		assertEquals("Берите манишки", GamesTests.serverGame(1).get("info").getAsString());
	}
}
