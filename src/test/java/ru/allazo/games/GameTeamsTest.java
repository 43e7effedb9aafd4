/*
 * Robolectric tests of team building in game 1: one drags a member between teams on the building
 * screen and checks the saved team on the server, the other checks the names in the card's team
 * list and in the building screen's lists. The card's pager is moved to its third page, whose
 * entry starting with "Без команды" opens GameTeamsBuildingActivity. The tests measure and lay out
 * a list by hand, dispatch built drag events directly and bind rows off-screen to read their
 * texts.
 */
package ru.allazo.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.DragEventBuilder;

import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.games.activities.GameTeamsBuildingActivity;

/** Building the teams by dragging members (E11). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GameTeamsTest {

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

	private static int teamOf(int userId) {
		// Reads the game's member list and returns the team number of the given user.
		for (JsonElement m : GamesTests.serverGet("games/1/members").getAsJsonArray("items")) {
			if (m.getAsJsonObject().get("user_id").getAsInt() == userId) return m.getAsJsonObject().get("team").getAsInt();
		}
		// Throwing instead of returning a default makes a missing member fail the test.
		throw new AssertionError("no member " + userId);
	}

	@Test
	public void organizerMovesAPlayerToTheOtherTeam() {
		GameInfoActivity card = GamesTests.openGame(1).get();
		AppTests.waitUntil("card", () -> GamesTests.texts(card.getWindow().getDecorView()).contains("Закрыть набор"));
		// the "Teams" tab
		pager(card.getWindow().getDecorView()).setCurrentItem(2);
		AppTests.waitUntil("teams", () -> GamesTests.findStarting(card.getWindow().getDecorView(), "Без команды") != null);
		// The entry is found by its starting text, so whatever follows that label does not matter.
		GamesTests.tap(GamesTests.findStarting(card.getWindow().getDecorView(), "Без команды"));
		GameTeamsBuildingActivity teams = GamesTests.startedActivity(card, GameTeamsBuildingActivity.class);

		// masha is team 2's only player: a long press on her photo picks her up...
		RecyclerView team2 = teams.findViewById(R.id.rwGameTeamsBuildingTeamMembers2);
		assertEquals(1, team2.getAdapter().getItemCount());
		// Without an explicit measure and layout the RecyclerView has no child views, and
		// findViewHolderForAdapterPosition would return null.
		team2.measure(View.MeasureSpec.makeMeasureSpec(540, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		team2.layout(0, 0, 540, 800);
		View photo = team2.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.sdvGameTeamsBuildingMember);
		long now = SystemClock.uptimeMillis();
		// Only ACTION_DOWN is sent; idling the main looper for two seconds lets the long-press
		// timeout fire while the finger stays down.
		photo.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// ...and she is dropped on team 1's field
		View field1 = teams.findViewById(R.id.vwGameTeamsBuildingFieldTeam1);
		// A drop on team 1's field, then DRAG_ENDED to both the field and the source list, as the
		// system would send to every listening view.
		field1.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DROP).build());
		field1.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());
		team2.dispatchDragEvent(DragEventBuilder.newBuilder().setAction(DragEvent.ACTION_DRAG_ENDED).build());

		GamesTests.tap(teams.findViewById(R.id.btnGameTeamsBuildingEnd));
		AppTests.waitUntil("saved", teams::isFinishing);
		// The moved member, user 2, must now be saved in team 1.
		assertEquals(1, teamOf(2));
	}

	@Test
	public void teamsShowTheirMembersByName() {
		GameInfoActivity card = GamesTests.openGame(1).get();
		AppTests.waitUntil("card", () -> GamesTests.texts(card.getWindow().getDecorView()).contains("Закрыть набор"));
		pager(card.getWindow().getDecorView()).setCurrentItem(2);
		AppTests.waitUntil("teams", () -> GamesTests.findStarting(card.getWindow().getDecorView(), "Без команды") != null);
		// masha plays in team 2: the card's teams list shows her name and her nickname
		assertTrue(rows(card.findViewById(R.id.rvw_game_info_teams)).contains("Смирнова Мария\nmasha\n"));
		GamesTests.tap(GamesTests.findStarting(card.getWindow().getDecorView(), "Без команды"));
		GameTeamsBuildingActivity teams = GamesTests.startedActivity(card, GameTeamsBuildingActivity.class);
		// the building screen: her tile in team 2, and alex (invited, in no team) among the free
		assertTrue(rows(teams.findViewById(R.id.rwGameTeamsBuildingTeamMembers2)).startsWith("Смирнова Мария\n"));
		// An exact match: alex must be the only free member.
		assertEquals("Кузнецов Алексей\n", rows(teams.findViewById(R.id.rwGameTeamsBuildingMembers)));
	}

	/** The texts of the list's rows, each row bound as the list binds it. */
	private static String rows(RecyclerView list) {
		StringBuilder out = new StringBuilder();
		for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
			// Each row gets a fresh holder of its own view type, so every row is read without any
			// layout or scrolling.
			RecyclerView.ViewHolder holder = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
			list.getAdapter().bindViewHolder(holder, position);
			// The row's texts are appended in order; the expected strings show each one ending
			// with a newline.
			out.append(GamesTests.texts(holder.itemView));
		}
		return out.toString();
	}

	private static android.support.v4.view.ViewPager pager(View view) {
		// Depth-first search that returns the first ViewPager in child order, or null when the
		// tree has none.
		if (view instanceof android.support.v4.view.ViewPager) return (android.support.v4.view.ViewPager) view;
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				android.support.v4.view.ViewPager found = pager(((android.view.ViewGroup) view).getChildAt(i));
				if (found != null) return found;
			}
		}
		return null;
	}
}
