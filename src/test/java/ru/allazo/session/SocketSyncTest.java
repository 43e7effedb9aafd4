/*
 * Robolectric tests that sign in, start SocketBindingService and check the app's local state
 * against the test server reached through TestApp.server. Before each test, connect signs in,
 * registers the Events subscriber on the bus and creates the service, then blocks until an open
 * event has arrived and the service reports a connection; disconnect destroys the service after
 * each test. The tests compare preferences, content-provider row counts and the session user with
 * what the private call helper reads from the server. They poll with waitUntil because socket
 * messages arrive asynchronously.
 */
package ru.allazo.session;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static ru.allazo.AppTests.run;
import static ru.allazo.session.SessionTests.signIn;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.session.SessionTests.bus;
import static ru.allazo.session.SessionTests.count;
import static ru.allazo.session.SessionTests.prefs;
import static ru.allazo.session.SessionTests.session;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.allazo.App;
import ru.allazo.Preferences;
import ru.allazo.SocketBindingService;
import ru.allazo.TestApp;
import ru.allazo.db.chat.ChatContract;
import ru.allazo.db.chat.ChatMessageContract;
import ru.allazo.db.place.PlaceContract;
import ru.allazo.db.sticker.StickerPackContract;
import ru.allazo.eventbus.OpenSocketConnectionEvent;
import ru.allazo.eventbus.UsersUpdateEvent;
import ru.allazo.model.UserShort;
import ru.allazo.network.jobs.PostUserCurrentNotificationsReadJob;

/** The socket service: actualizing on connect (A6), counters (A7) and the server's sync messages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SocketSyncTest {

	/**
	 * Built anew by connect before each test and destroyed by disconnect after it.
	 */
	private SocketBindingService service;

	/**
	 * Bus subscriber registered in connect. Its fields are volatile because the handlers may run
	 * on the posting thread, which need not be the thread polling them in waitUntil.
	 */
	public static class Events {
		volatile int opened;
		volatile UsersUpdateEvent users;

		@Subscribe
		public void on(OpenSocketConnectionEvent e) {
			// Counted rather than flagged; connect only needs it to be above zero.
			opened++;
		}

		@Subscribe
		public void on(UsersUpdateEvent e) {
			// Keeps only the latest event; the profile test reads its first user.
			users = e;
		}
	}

	private final Events events = new Events();

	@Before
	public void connect() {
		// Sign-in comes first, so the session exists before the service is created.
		signIn();
		// Registering before the service is built means the open event cannot be posted while
		// nobody is subscribed.
		bus().register(events);
		service = Robolectric.buildService(SocketBindingService.class).create().get();
		// Both conditions are needed: the event alone does not prove that isConnected already
		// reports true.
		waitUntil("socket open", () -> events.opened > 0 && service.isConnected());
	}

	@After
	public void disconnect() {
		// Called directly on the instance, because the controller from buildService is not kept.
		service.onDestroy();
	}

	/** A call to the server as another client would make it. */
	private static JsonObject call(String method, String path, String token, RequestBody body) throws Exception {
		// The path is relative to the server's base URL, so "chat" is appended to url() as it
		// stands.
		Request.Builder request = new Request.Builder().url(TestApp.server.url() + path);
		// A null token sends no Authorization header, as the login call does.
		if (token != null) request.header("Authorization", "Bearer " + token);
		// Without a body the builder keeps its default GET, so the method string only takes effect
		// when a body is given.
		if (body != null) request.method(method, body);
		// Reads the whole response body, then returns its "result" object, so callers index
		// straight into it.
		String answer = new OkHttpClient().newCall(request.build()).execute().body().string();
		return new JsonParser().parse(answer).getAsJsonObject().getAsJsonObject("result");
	}

	@Test
	public void connectingActualizesChatsFavouritesStickersAndCounters() throws Exception {
		// Waits for every flag that actualization on connect leaves in the preferences, and for
		// the session user's counters to be loaded.
		waitUntil("actualized", () -> prefs().getLong("LAST_CHATS_UPDATED_AT", 0) > 0
				&& prefs().getBoolean("IS_FIRST_LOADED_FAVORITE_PLACES", false)
				&& prefs().getBoolean("IS_FIRST_LOADED_FAVORITE_STICKER_PACKS", false)
				&& prefs().getBoolean("IS_UPDATED_USER_CURRENT", false)
				&& session().getUser().counters != null);
		String token = Preferences.getToken(App.getAppContext());
		// The local chat count must equal the server's total_count, not only the first page of
		// chats.
		JsonObject chats = call("GET", "chat", token, null);
		assertEquals(chats.get("total_count").getAsInt(), count(ChatContract.Entry.chatsUri));
		assertTrue(count(ChatMessageContract.Entry.chatMessagesUri) > 0);
		assertEquals("the demo user's one favourite place", 1, count(PlaceContract.Entry.placesUri));
		assertTrue(count(StickerPackContract.Entry.stickerPacksUri) > 0);
		// The server's unread count must be above zero, so the final wait compares against a real
		// value rather than a default zero.
		int unread = call("GET", "user/counters", token, null).getAsJsonObject("counters").get("notification_count").getAsInt();
		assertTrue(unread > 0);
		waitUntil("counters", () -> session().getUser().counters.getNotification_count() == unread);
	}

	@Test
	public void readingNotificationsUpdatesTheCountersThroughTheSocket() throws Exception {
		String token = Preferences.getToken(App.getAppContext());
		// Requiring a count above zero first makes the later drop to zero prove that the socket
		// pushed a change.
		waitUntil("counters", () -> session().getUser().counters != null
				&& session().getUser().counters.getNotification_count() > 0);
		// Each notification is marked read through the app's own job, one call per id taken from
		// the server's list.
		for (com.google.gson.JsonElement n : call("GET", "user/notifications", token, null).getAsJsonArray("items")) {
			run(new PostUserCurrentNotificationsReadJob(n.getAsJsonObject().get("id").getAsInt(), false));
		}
		waitUntil("counters cleared", () -> session().getUser().counters.getNotification_count() == 0);
	}

	@Test
	public void aProfileChangedElsewhereIsSyncedHere() throws Exception {
		// Signs in as another account directly on the server, so the profile change comes from
		// outside this client.
		JsonObject masha = call("POST", "user/login", null, new FormBody.Builder()
				.add("login", "masha@allazo.ru").add("password", "demo1234").build());
		int id = masha.getAsJsonObject("user").get("id").getAsInt();
		// The form is POSTed with _method=put, so the server treats it as an update of that user.
		call("POST", "users/" + id, masha.get("token").getAsString(), new FormBody.Builder()
				.add("_method", "put").add("first_name", "Маша").build());

		// Only a UsersUpdateEvent posted by the socket can set this field; the test never posts
		// one itself.
		waitUntil("sync of the changed user", () -> events.users != null);
		UserShort user = events.users.getUsers().get(0);
		assertEquals(id, user.getId());
		assertEquals("Маша", user.getFirst_name());
	}
}
