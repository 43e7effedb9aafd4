/*
 * Shared helpers for the chat tests: starting and binding the app's socket service, opening
 * conversation screens as the app does, finding and tapping views by their shown text, calling the
 * server's REST API as the signed-in user, and Member, a second user on the server's socket. Every
 * REST call goes through call, which parses the JSON envelope and returns its result object.
 * Helpers that act on a text first wait for it with AppTests.waitUntil, so callers can use them
 * right after starting asynchronous loading.
 */
package ru.allazo.chat;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.android.controller.ServiceController;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.SocketBindingService;
import ru.allazo.TestApp;
import ru.allazo.model.Chat;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;
import ru.allazo.server.AllaZoServer;

/** The chat area's helpers: the app's socket service, bound as BaseFragment binds it. */
final class ChatTests {

	private ChatTests() {
	}

	/**
	 * Creates SocketBindingService (it joins the stand-in server's socket) and hands its binder to
	 * every bindService of the app's intent, as Android would. Waits until the socket is open.
	 */
	static ServiceController<SocketBindingService> startSocketService() {
		Application app = (Application) App.getAppContext();
		// Only create is run; the returned controller holds the service's lifecycle, and the
		// caller must destroy it.
		ServiceController<SocketBindingService> controller = Robolectric.buildService(SocketBindingService.class).create();
		Intent intent = new Intent(app, SocketBindingService.class);
		// Robolectric hands a binder to bindService only for an intent registered this way;
		// registering this service's onBind result lets the app's own binding code reach this very
		// instance.
		Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, SocketBindingService.class), controller.get().onBind(intent));
		AppTests.waitUntil("socket open", () -> controller.get().isConnected());
		return controller;
	}

	/** Opens the conversation as the chat list does: the chat in the cache, NotFullChat. */
	static ChatMessagesActivity openConversation(int chatId) {
		Chat chat = new Chat();
		chat.setId(chatId);
		Intent intent = new Intent(App.getAppContext(), ChatMessagesActivity.class);
		// The chat is passed as a local cache key, not as a parcel, and only its id is set on it.
		intent.putExtra("EXTRA_CHAT_KEY", App.getInstance().localCache.saveModelObject(chat));
		intent.putExtra("EXTRA_PARAMS", ChatMessagesFragment.Param.NotFullChat);
		// setup runs the activity through create, start, resume and visible, so the returned
		// screen already has its views.
		return Robolectric.buildActivity(ChatMessagesActivity.class, intent).setup().get();
	}

	/**
	 * Opens the conversation and its info screen through the menu, as the user does; twice, as a
	 * user coming back does (the second time the conversation reads the chat from the app's DB).
	 */
	static <T extends Activity> T openInfo(String type, Class<T> expected) {
		Intent info = null;
		// Each visit opens a fresh conversation and clicks menu item 101, matching the two visits
		// the doc comment describes.
		for (int visit = 0; visit < 2; visit++) {
			ChatMessagesActivity messages = openConversation(chatId(type));
			// The chat is known once the subtitle stops saying it is being prepared.
			AppTests.waitUntil("chat loaded", () -> !messages.getString(R.string.preparing)
					.contentEquals(String.valueOf(messages.getSupportActionBar().getSubtitle())));
			Shadows.shadowOf(messages).clickMenuItem(101);
			// getNextStartedActivity removes the intent it returns, so each visit reads the one
			// its own click started; only the second visit's intent is kept.
			info = Shadows.shadowOf(messages).getNextStartedActivity();
		}
		// If the click started nothing, info is null and this line throws a NullPointerException
		// instead of a clear assertion.
		assertEquals(expected.getName(), info.getComponent().getClassName());
		return Robolectric.buildActivity(expected, info).setup().get();
	}

	/** The row of the list (its direct child) that shows the text. */
	static View rowOf(ViewGroup list, String text) {
		AppTests.waitUntil("\"" + text + "\" shown", () -> find(list, text) != null);
		View view = find(list, text);
		while (view.getParent() != list) view = (View) view.getParent();
		return view;
	}

	/** The text of every shown TextView under the view, one per line. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE hides its whole subtree, so none of its children are
		// collected.
		if (view.getVisibility() != View.VISIBLE) return;
		// Each text ends with a newline, so a caller can match a whole text, as in
		// contains("masha\n").
		if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}

	/** The shown view whose text is exactly text, or null. */
	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return null;
		// contentEquals compares characters with the CharSequence, so styled text matches too; the
		// search is depth-first and returns the first match in child order.
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = find(group.getChildAt(i), text);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** The first shown view of the class under the view, or null. */
	static <T extends View> T first(View view, Class<T> type) {
		// Unlike find, this checks no visibility, so a hidden view of the class can be returned.
		if (type.isInstance(view)) return type.cast(view);
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				T found = first(group.getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Taps the text as a user does: the click goes to the first clickable view holding it. */
	static void tap(View root, String text) {
		AppTests.waitUntil("\"" + text + "\" shown", () -> find(root, text) != null);
		View view = find(root, text);
		while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
		view.performClick();
		// Runs the main looper's pending tasks, so the work the click posted is done before
		// returning.
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Long-presses the text: the press goes to the first long-clickable view around it (a message
	 * text passes its touches to its bubble).
	 */
	static void longPress(View root, String text) {
		AppTests.waitUntil("\"" + text + "\" shown", () -> find(root, text) != null);
		// The walk starts at the text's parent, so the text view itself is never the one pressed.
		View view = (View) find(root, text).getParent();
		while (!view.isLongClickable() && view.getParent() instanceof View) view = (View) view.getParent();
		view.performLongClick();
		ShadowLooper.idleMainLooper();
	}

	/** Taps the text in the dialog on top. */
	static void tapInDialog(String text) {
		// Only the latest dialog is used, and only once it is showing and holds the text; older or
		// closed dialogs are ignored.
		AppTests.waitUntil("dialog with \"" + text + "\"", () -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().isShowing()
				&& find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text) != null);
		tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
	}

	/**
	 * One client serves every REST helper and every Member socket.
	 */
	private static final OkHttpClient HTTP = new OkHttpClient();

	/** What the server serves at path (GET) to the signed-in app user: the envelope's result. */
	static JsonObject get(String path) {
		// The token is read on every call, so requests follow whichever user signed in last.
		return call(new Request.Builder().url(TestApp.server.url() + path)
				.header("Authorization", "Bearer " + Preferences.getToken(App.getAppContext())).build());
	}

	/** Posts the form fields (name, value, ...) to path as the signed-in app user; the result. */
	static JsonObject post(String path, String... fields) {
		FormBody.Builder form = new FormBody.Builder();
		// Fields come as name, value pairs; with an odd count the last name has no value and
		// indexing throws.
		for (int i = 0; i < fields.length; i += 2) form.add(fields[i], fields[i + 1]);
		return call(new Request.Builder().url(TestApp.server.url() + path).post(form.build())
				.header("Authorization", "Bearer " + Preferences.getToken(App.getAppContext())).build());
	}

	private static JsonObject call(Request request) {
		try (Response response = HTTP.newCall(request).execute()) {
			// The status code is not looked at; the body is unwrapped to its result member, and a
			// body without one yields null.
			return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("result");
		} catch (IOException e) {
			// A network failure becomes an AssertionError, so tests fail without having to declare
			// IOException.
			throw new AssertionError(e);
		}
	}

	/** The id of the signed-in user's first chat of the type, as the server lists them. */
	static int chatId(String type) {
		// Returns the first match in server order; if the user has no chat of the type, the test
		// fails with an error naming it.
		for (JsonElement c : get("chat?with_empty_chats=true").getAsJsonArray("items")) {
			if (type.equals(c.getAsJsonObject().get("type").getAsString())) return c.getAsJsonObject().get("id").getAsInt();
		}
		throw new AssertionError("no " + type + " chat");
	}

	/**
	 * Another demo user on the server's socket, as the app of another member would be: signs in over
	 * REST and joins the socket with the token; keeps every frame it receives.
	 */
	static final class Member {
		final int id;
		/**
		 * A copy-on-write list, because OkHttp's reader thread appends frames while the test
		 * thread iterates them in got.
		 */
		final List<JsonObject> frames = new CopyOnWriteArrayList<>();
		private final WebSocket socket;

		Member(String email) {
			// Logs in without a token; the member's id and socket token come from the login
			// result.
			JsonObject result = call(new Request.Builder().url(TestApp.server.url() + "user/login")
					.post(new FormBody.Builder().add("login", email).add("password", AllaZoServer.DEMO_PASSWORD).build()).build());
			id = result.getAsJsonObject("user").get("id").getAsInt();
			// A one-element array lets the listener, which runs on OkHttp's thread, set a flag
			// that the wait lambda below can read.
			boolean[] open = new boolean[1];
			socket = HTTP.newWebSocket(new Request.Builder().url(TestApp.server.socketUrl() + result.get("token").getAsString()).build(),
					new WebSocketListener() {
						@Override
						public void onOpen(WebSocket webSocket, Response response) {
							open[0] = true;
						}

						@Override
						public void onMessage(WebSocket webSocket, String text) {
							frames.add(new JsonParser().parse(text).getAsJsonObject());
						}
					});
			AppTests.waitUntil("member's socket open", () -> open[0]);
		}

		/** Sends a text message to the chat, as the app's message/POST call does. */
		void say(int chatId, String text) {
			// The uid comes from System.nanoTime, so each send gets a fresh uid; the text is
			// pasted into the JSON unescaped, so it must not contain quotes or backslashes.
			socket.send("{\"action\":1,\"type\":\"message\",\"method\":\"post\",\"uid\":" + System.nanoTime()
					+ ",\"chat_id\":" + chatId + ",\"params\":{\"format\":\"text\",\"text\":\"" + text + "\"}}");
		}

		/** Stores a picture on the server and sends it to the chat as a photo message. */
		void sendPhoto(int chatId) {
			RequestBody file = RequestBody.create(MediaType.parse("image/jpeg"), new byte[]{1});
			// Uploads a one-byte body typed as JPEG with the app user's token, not this member's,
			// and takes the stored file's id from the result.
			int storageId = call(new Request.Builder().url(TestApp.server.url() + "storage").post(new MultipartBody.Builder()
					.setType(MultipartBody.FORM).addFormDataPart("destination", "CHAT_GALLERY").addFormDataPart("file", "a.jpg", file).build())
					.header("Authorization", "Bearer " + Preferences.getToken(App.getAppContext())).build()).getAsJsonObject("file").get("id").getAsInt();
			socket.send("{\"action\":1,\"type\":\"message\",\"method\":\"post\",\"uid\":" + System.nanoTime()
					+ ",\"chat_id\":" + chatId + ",\"params\":{\"format\":\"image\",\"storage_id\":" + storageId + "}}");
		}

		/** Tells the chat that this member is typing, as the app's typing/POST call does. */
		void type(int chatId) {
			socket.send("{\"action\":1,\"type\":\"typing\",\"method\":\"post\",\"uid\":" + System.nanoTime()
					+ ",\"chat_id\":" + chatId + "}");
		}

		/** Whether an event of this type came for the chat. */
		boolean got(String type, int chatId) {
			// Matches only frames whose action is 3 and whose type and chat_id equal the ones
			// asked for; frames with no chat_id are skipped.
			for (JsonObject f : frames) {
				if (f.get("action").getAsInt() == 3 && type.equals(f.get("type").getAsString())
						&& f.has("chat_id") && f.get("chat_id").getAsInt() == chatId) return true;
			}
			return false;
		}

		void close() {
			// 1000 is the WebSocket normal-closure status code.
			socket.close(1000, null);
		}
	}
}
