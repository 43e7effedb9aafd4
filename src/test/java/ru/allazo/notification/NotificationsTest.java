/*
 * Tests the notification list for the demo account. Before each test the account signs in, the
 * socket service is bound, and NotificationsActivity is opened and waited on until both seeded
 * notifications are shown. Results are checked both on screen and on the server, where onServer
 * reads the current notifications through the app's own job. drawerCount reads the navigation
 * drawer's badge, and swipeLeft and the menu drive the delete paths.
 */
package ru.allazo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.allazo.AppTests.signIn;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.AppTests.bindSocketService;
import static ru.allazo.notification.NotificationTests.call;
import static ru.allazo.notification.NotificationTests.layout;
import static ru.allazo.notification.NotificationTests.shows;
import static ru.allazo.notification.NotificationTests.swipeLeft;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.games.GamesTests;
import ru.allazo.model.Notification;
import ru.allazo.model.response.UserCurrentNotificationsResponse;
import ru.allazo.network.jobs.DeleteUserCurrentNotificationParallelJob;
import ru.allazo.network.jobs.GetUserCurrentNotificationsJob;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.notification.activities.NotificationsActivity;
import ru.allazo.ui.user.activities.UserInfoActivity;

/**
 * I1 list, I2 mark read, I3 delete one/all, I4 mark viewed: the notification list. The demo user has
 * two: alex's friend request (newest, first) and Maria's game invitation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class NotificationsTest {

	private static final String FRIEND_REQUEST = "alex хочет добавить вас в друзья";
	private static final String GAME_INVITE = "Мария приглашает вас на матч";

	/**
	 * Set before each test; one test replaces it with a newly built activity after posting
	 * reminders.
	 */
	private NotificationsActivity activity;

	@Before
	public void openList() {
		signIn();
		bindSocketService();
		activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
		// Both seeded rows must be shown before any test starts, so row 0 is the friend request.
		waitUntil("the list", () -> shows(activity, FRIEND_REQUEST) && shows(activity, GAME_INVITE));
	}

	private RecyclerView list() {
		layout(activity);
		return activity.findViewById(R.id.rvwNotifications);
	}

	/** The notifications the server now has for the user, read through the app's own job. */
	private static List<Notification> onServer() {
		return call(new GetUserCurrentNotificationsJob(20, null), UserCurrentNotificationsResponse.class).result.items;
	}

	/** The count the drawer shows beside its item. */
	private String drawerCount(String title) {
		RecyclerView drawer = activity.findViewById(R.id.rvNavDrawer);
		layout(activity);
		for (int n = 0; n < drawer.getChildCount(); n++) {
			View row = drawer.getChildAt(n);
			TextView t = row.findViewById(R.id.tvNavItemTitle);
			// Finds the drawer row by its exact title and returns its count text. It returns ""
			// when the count box is hidden and throws when no row has that title.
			if (t != null && title.contentEquals(t.getText())) {
				View box = row.findViewById(R.id.flNavItemData);
				return box.getVisibility() == View.VISIBLE ? ((TextView) row.findViewById(R.id.tvNavItemData)).getText().toString() : "";
			}
		}
		throw new AssertionError("no drawer item " + title);
	}

	@Test
	public void theFirstPageMarksAllViewed() {
		// The drawer's count of unviewed notifications falls to none once the list was shown.
		waitUntil("no unviewed notifications", () -> drawerCount("Уведомления").isEmpty());
	}

	@Test
	public void openingANotificationMarksItRead() {
		View row = list().getChildAt(0);
		// Unread rows are drawn in the activated state, and a read row loses it.
		assertTrue("unread rows are marked", row.isActivated());
		row.findViewById(R.id.item_notification).performClick();

		// Opening a friend request starts the sender's profile, UserInfoActivity.
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), opened.getComponent().getClassName());
		waitUntil("row shown as read", () -> !list().getChildAt(0).isActivated());
		Notification first = onServer().get(0);
		assertEquals(FRIEND_REQUEST, first.getMessage());
		assertTrue(first.isRead());
		// Only the opened notification becomes read; the game invitation at index 1 stays unread.
		assertFalse(onServer().get(1).isRead());
	}

	@Test
	public void openingAGameLeavesTheOthersUnread() {
		// Maria reminds the players of her game 3 twice; alex, whose friend request waits, is user 3
		String masha = GamesTests.tokenOf("masha@allazo.ru");
		// Each call posts one reminder. The two newest rows, at positions 0 and 1, are therefore
		// reminders, which pushes the friend request to position 2.
		GamesTests.serverCall(masha, "games/3/notify", Collections.emptyMap());
		GamesTests.serverCall(masha, "games/3/notify", Collections.emptyMap());
		activity = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
		waitUntil("the reminders", () -> shows(activity, "Напоминание о матче «Волейбол в зале»"));
		list().getChildAt(0).findViewById(R.id.item_notification).performClick();
		Intent opened = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameInfoActivity.class.getName(), opened.getComponent().getClassName());
		// The recorded intent is built into a real GameInfoActivity so its own loading runs,
		// because the notifications are marked read from that card, not from the list.
		Robolectric.buildActivity(GameInfoActivity.class, opened).setup();
		// the game's card marks the game's notifications read, and only them
		waitUntil("both reminders read", () -> onServer().get(1).isRead());
		assertEquals(FRIEND_REQUEST, onServer().get(2).getMessage());
		assertFalse(onServer().get(2).isRead());
	}

	@Test
	public void swipingARowDeletesIt() {
		swipeLeft(list().getChildAt(0).findViewById(R.id.sl_notification));
		waitUntil("row gone", () -> !shows(activity, FRIEND_REQUEST));
		waitUntil("deleted on the server", () -> onServer().size() == 1);
		// Only the game invitation remains in the adapter.
		assertEquals(1, list().getAdapter().getItemCount());
	}

	@Test
	public void aFailedDeletePutsTheRowBack() {
		// Deleting the first notification directly on the server makes the app's own delete of it
		// fail.
		int id = onServer().get(0).getId();
		// Gone on the server already (e.g. from another device): the app's delete fails.
		AppTests.run(new DeleteUserCurrentNotificationParallelJob(id));
		waitUntil("deleted elsewhere", () -> onServer().size() == 1);
		swipeLeft(list().getChildAt(0).findViewById(R.id.sl_notification));
		// The row is removed from the adapter as soon as it is swiped, before the server answers.
		assertEquals(1, list().getAdapter().getItemCount());
		// The row comes back half a second after the failure.
		waitUntil("row back", () -> {
			// Each poll advances the looper by 600 ms, past the half-second delay, so the restored
			// row can appear.
			ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
			return list().getAdapter().getItemCount() == 2 && shows(activity, FRIEND_REQUEST);
		});
	}

	@Test
	public void deleteAllEmptiesTheList() {
		// Menu item 1 asks for confirmation in a dialog tagged ALERT_DIALOG_DELETE before anything
		// is deleted.
		shadowOf(activity).clickMenuItem(1);
		ShadowLooper.idleMainLooper();
		DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ALERT_DIALOG_DELETE");
		assertNotNull("confirmation asked", dialog);
		// Tapping the select text confirms, which deletes everything on the server and empties the
		// list.
		dialog.getView().findViewById(R.id.dialog_icon_select_select_tv).performClick();
		waitUntil("empty list", () -> shows(activity, "Уведомлений пока нет"));
		assertFalse(shows(activity, GAME_INVITE));
		assertTrue(onServer().isEmpty());
	}
}
