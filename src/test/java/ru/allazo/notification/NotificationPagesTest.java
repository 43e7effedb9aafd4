/*
 * Tests that the notification list loads in pages. A second account signs in through the app's own
 * login job and posts 21 game reminders with PostGameNotifyJob. The demo account then signs back
 * in, and the socket service is bound for it. The test opens NotificationsActivity and repeatedly
 * lays it out and scrolls to the last row until all 23 notifications are listed.
 */
package ru.allazo.notification;

import static ru.allazo.AppTests.run;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.AppTests.bindSocketService;
import static ru.allazo.notification.NotificationTests.call;
import static ru.allazo.notification.NotificationTests.layout;
import static ru.allazo.notification.NotificationTests.shows;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.allazo.App;
import ru.allazo.Preferences;
import ru.allazo.TestApp;
import ru.allazo.model.response.GameNotifyResponse;
import ru.allazo.network.jobs.PostGameNotifyJob;
import ru.allazo.network.jobs.PostUserLoginJob;
import ru.allazo.server.AllaZoServer;
import ru.allazo.ui.notification.activities.NotificationsActivity;

/** I1 list: more notifications than a page; the rest comes in pages after the last shown one. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class NotificationPagesTest {

	/** Signs in through the app's login job; done once both the user id and a new token are stored. */
	private static void signInAs(String email, int userId) {
		// The previous token is saved so the wait below ends only when a new token has been
		// stored. The new token, not the user id alone, shows that this login has finished.
		String before = Preferences.getToken(App.getAppContext());
		run(new PostUserLoginJob(email, AllaZoServer.DEMO_PASSWORD));
		waitUntil("signed in as " + email, () -> Preferences.getUserId(App.getAppContext()) == userId
				&& !TextUtils.isEmpty(Preferences.getToken(App.getAppContext()))
				&& !Preferences.getToken(App.getAppContext()).equals(before));
	}

	@Test
	public void loadsTheNextPageAfterTheLastShown() {
		// Maria reminds the players of her game (the demo user plays in it) 21 times.
		signInAs("masha@allazo.ru", 2);
		// Posting 21 reminders makes the list longer than one page.
		for (int n = 0; n < 21; n++) {
			call(new PostGameNotifyJob(3), GameNotifyResponse.class);
		}
		// Switches back to the demo account, user 1, which receives the reminders because it plays
		// in game 3.
		signInAs(AllaZoServer.DEMO_EMAIL, 1);
		// The socket service is bound after the switch, so it runs for the demo account rather
		// than the account that posted.
		bindSocketService();

		NotificationsActivity a = Robolectric.buildActivity(NotificationsActivity.class).setup().get();
		RecyclerView list = a.findViewById(ru.allazo.R.id.rvwNotifications);
		// 21 reminders and the 2 older ones: a page of 20, then the rest (no page twice) as the end
		// comes into view.
		waitUntil("all 23", () -> {
			layout(a);
			// Scrolling to the current last row on each poll brings the end into view and triggers
			// the next page. 20 rows on the first page and 3 on the second make 23.
			list.scrollToPosition(list.getAdapter().getItemCount() - 1);
			return list.getAdapter().getItemCount() == 23 && shows(a, "Мария приглашает вас на матч");
		});
	}
}
