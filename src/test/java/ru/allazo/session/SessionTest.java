/*
 * Exercises the signed-in session: restoring it from the users table, registering the device with
 * its time zone, and clearing it when the server ends the token or on logout. Tests register an
 * Events subscriber on the app's bus, run a job, and poll until counters or the logout answer
 * arrive. They then check Preferences, the session holder and the users table. Two tests call
 * TestApp.server with their own OkHttpClient to end or probe the token outside the app. The
 * default time zone is restored after each test, because one test changes it.
 */
package ru.allazo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static ru.allazo.AppTests.run;
import static ru.allazo.session.SessionTests.signIn;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.session.SessionTests.bus;
import static ru.allazo.session.SessionTests.count;
import static ru.allazo.session.SessionTests.prefs;
import static ru.allazo.session.SessionTests.session;

import android.content.Intent;

import java.util.TimeZone;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.allazo.App;
import ru.allazo.Preferences;
import ru.allazo.TestApp;
import ru.allazo.TimeZoneChangedReceiver;
import ru.allazo.db.user.UserContract;
import ru.allazo.eventbus.ChangeUserCurrentEvent;
import ru.allazo.eventbus.InitUserCurrentEvent;
import ru.allazo.model.response.UserLogoutResponse;
import ru.allazo.network.jobs.GetUsersJob;
import ru.allazo.network.jobs.PostUserLogoutJob;
import ru.allazo.network.jobs.db.GetUserCurrentSessionFromDbJob;

/** The session behind every screen: restore, device registration, expiry and logout (A1, A2, A5, B7). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SessionTest {

	/**
	 * Captured when the test instance is created, before any test changes the default.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(zone);
	}

	/**
	 * Counts posts of each event type. The logout answer is sticky, so one posted before
	 * registration is still caught.
	 */
	public static class Events {
		volatile int init, change;
		volatile UserLogoutResponse logout;

		@Subscribe
		public void on(InitUserCurrentEvent e) {
			init++;
		}

		@Subscribe
		public void on(ChangeUserCurrentEvent e) {
			change++;
		}

		@Subscribe(sticky = true)
		public void on(UserLogoutResponse e) {
			logout = e;
		}
	}

	@Test
	public void storedSessionIsRestoredFromTheDatabase() {
		int id = signIn();
		// Clears the holder so that only the database job can refill it.
		session().setUser(null);
		Events events = new Events();
		bus().register(events);

		run(new GetUserCurrentSessionFromDbJob());

		waitUntil("InitUserCurrentEvent", () -> events.init > 0);
		assertEquals(id, session().getUser().getId());
		assertEquals("demo", session().getUser().getNickname());
	}

	@Test
	public void signInRegistersTheDeviceAndATimeZoneChangeRegistersItAgain() {
		signIn();
		waitUntil("device registration", () -> prefs().getBoolean("SENT_PUSH_TOKEN_TO_SERVER", false));
		assertEquals(zone.getID(), prefs().getString("TIME_ZONE", ""));
		assertFalse(Preferences.isPushRegistrationNeeded(App.getAppContext()));

		// Always picks a zone different from the current one, so the wait below cannot pass on the
		// old value.
		String other = zone.getID().equals("Asia/Vladivostok") ? "Europe/Moscow" : "Asia/Vladivostok";
		TimeZone.setDefault(TimeZone.getTimeZone(other));
		new TimeZoneChangedReceiver().onReceive(App.getAppContext(), new Intent(Intent.ACTION_TIMEZONE_CHANGED));

		waitUntil("device registered with the new zone", () -> other.equals(prefs().getString("TIME_ZONE", "")));
	}

	@Test
	public void anExpiredTokenClearsTheSession() throws Exception {
		signIn();
		assertTrue(count(UserContract.Entry.usersUri) > 0);
		Events events = new Events();
		bus().register(events);
		// the server ends the session (as a logout elsewhere would)
		Request logout = new Request.Builder().url(TestApp.server.url() + "user/logout")
				.header("Authorization", "Bearer " + Preferences.getToken(App.getAppContext()))
				.post(RequestBody.create(null, new byte[0])).build();
		assertEquals(200, new OkHttpClient().newCall(logout).execute().code());

		run(new GetUsersJob());

		// The job's request with the ended token must drop the session: the stored user id falls
		// to 0 or below and a change event is posted.
		waitUntil("session cleared", () -> Preferences.getUserId(App.getAppContext()) <= 0 && events.change > 0);
		assertNull(session().getUser());
		assertEquals(0, count(UserContract.Entry.usersUri));
	}

	@Test
	public void logoutEndsTheSessionHereAndOnTheServer() throws Exception {
		signIn();
		String token = Preferences.getToken(App.getAppContext());
		assertNotEquals("", token);
		Events events = new Events();
		bus().register(events);

		run(new PostUserLogoutJob());

		waitUntil("logout", () -> events.logout != null);
		assertTrue(events.logout.hasResponseData());
		// After logout, the stored user id is -1.
		assertEquals(-1, Preferences.getUserId(App.getAppContext()));
		assertNull(session().getUser());
		assertEquals(0, count(UserContract.Entry.usersUri));
		// the old token no longer opens the account
		Request request = new Request.Builder().url(TestApp.server.url() + "user/current")
				.header("Authorization", "Bearer " + token).build();
		// A 401 shows the server no longer accepts the old token.
		assertEquals(401, new OkHttpClient().newCall(request).execute().code());
	}
}
