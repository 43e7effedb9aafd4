/*
 * Package-private helpers for the user tests. open registers a freshly created
 * SocketBindingService's binder for bindService before fully setting up an activity, and follow
 * and openProfile build on it. texts lays out the decor view at a phone size and collects visible
 * non-empty texts depth first; shows and waitShows search that list. waitShows advances the main
 * looper between polls. serverGet and serverPost call TestApp.server through OkHttp and unwrap the
 * "result" object, turning I/O errors into assertion failures.
 */
package ru.allazo.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.SocketBindingService;
import ru.allazo.TestApp;
import ru.allazo.model.BaseModelObject;
import ru.allazo.model.User;
import ru.allazo.ui.BaseLocalObject;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.user.activities.UserSettingsActivity;

/** What the user area's tests share: starting screens, reading what they show, the cache. */
final class UserTests {

	/**
	 * Only static helpers; no instances.
	 */
	private UserTests() {
	}

	/** Starts the screen as Android does, with the app's socket service there to bind. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		Application app = (Application) App.getAppContext();
		// A new service instance is made on each call and only created, never bound through its
		// own lifecycle.
		SocketBindingService service = Robolectric.buildService(SocketBindingService.class).create().get();
		Intent bind = new Intent(app, SocketBindingService.class);
		// Any bindService call with an intent equal to bind receives this service's binder and
		// component name.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(app, SocketBindingService.class), service.onBind(bind));
		// setup runs create, start, postCreate, resume and makes the window visible before the
		// activity is returned.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent intent(Class<? extends Activity> type) {
		return new Intent(App.getAppContext(), type);
	}

	/**
	 * Both overloads store the object in the app's local cache and return its key, which screens
	 * receive as EXTRA_*_KEY extras.
	 */
	static String save(BaseModelObject o) {
		return App.getInstance().localCache.saveModelObject(o);
	}

	static String save(BaseLocalObject o) {
		return App.getInstance().localCache.saveLocalObject(o);
	}

	/** Every text the activity shows on a phone-sized window, in order. */
	static List<String> texts(Activity a) {
		View root = a.getWindow().getDecorView();
		// RecyclerView adds its item views only during layout, so without this measure and layout
		// pass list rows would not be collected.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		List<String> out = new ArrayList<>();
		collect(root, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// A view that is not VISIBLE hides its whole subtree. Views placed outside the window are
		// still collected.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Reads getText only, so hints are not collected and empty labels are skipped.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int n = 0; n < g.getChildCount(); n++) {
				collect(g.getChildAt(n), out);
			}
		}
	}

	/** Whether the activity shows a text that contains the given one. */
	static boolean shows(Activity a, String text) {
		// A substring match: shows(a, "oleg") is also true for a longer text that contains it.
		for (String t : texts(a)) {
			if (t.contains(text)) {
				return true;
			}
		}
		return false;
	}

	/** What the server answers (its result) to a GET made as the given demo user (same password). */
	static JsonObject serverGet(String email, String path) {
		try {
			OkHttpClient http = new OkHttpClient();
			String token;
			try (Response r = http.newCall(new Request.Builder().url(TestApp.server.url() + "user/login")
					.post(new FormBody.Builder().add("login", email).add("password", "demo1234").build()).build()).execute()) {
				token = result(r).get("token").getAsString();
			}
			try (Response r = http.newCall(new Request.Builder().url(TestApp.server.url() + path)
					.header("Authorization", "Bearer " + token).build()).execute()) {
				return result(r);
			}
		} catch (IOException e) {
			// Wrapping the IOException lets tests call this without a throws clause and fail on a
			// network error.
			throw new AssertionError(e);
		}
	}

	/** What the server answers (its result) to a form POST made with no one signed in. */
	static JsonObject serverPost(String path, String field, String value) {
		try (Response r = new OkHttpClient().newCall(new Request.Builder().url(TestApp.server.url() + path)
				.post(new FormBody.Builder().add(field, value).build()).build()).execute()) {
			return result(r);
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	private static JsonObject result(Response r) throws IOException {
		// Gson gives null here when the body has no "result" member, so callers then fail on their
		// next read.
		return new JsonParser().parse(r.body().string()).getAsJsonObject().getAsJsonObject("result");
	}

	/**
	 * Runs the app, its clock moving on (messages show after a delay), until the activity shows the
	 * text; on time-out names what it does show.
	 */
	static void waitShows(Activity a, String text) {
		try {
			AppTests.waitUntil(text, () -> {
				ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
				return shows(a, text);
			});
		} catch (AssertionError e) {
			// Replaces the time-out error with one listing every text shown at that moment, which
			// tells why the wait failed.
			throw new AssertionError("\"" + text + "\" not shown; shown: " + texts(a));
		}
	}

	/** Starts, as Android would, the screen that the activity has just started. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		// Consumes the next recorded start. If it is for another screen, it is lost and the test
		// fails here.
		Intent next = shadowOf(from).getNextStartedActivity();
		if (next == null || !next.getComponent().getClassName().equals(type.getName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " to start, got " + next);
		}
		return open(type, next);
	}

	/** A user's profile as the signed-in user sees it, once loaded. */
	static UserInfoActivity openProfile(int userId) {
		// Puts a User holding only the id into the cache and passes its key; the screen loads the
		// rest.
		UserInfoActivity a = open(UserInfoActivity.class,
				intent(UserInfoActivity.class)
						.putExtra("EXTRA_USER_KEY", save(new User(userId))));
		TextView name = a.findViewById(R.id.tv_user_info_base_name);
		// Returns only after the name view is visible and filled, so callers read loaded data.
		AppTests.waitUntil("profile", () -> name.getVisibility() == View.VISIBLE && name.getText().length() > 0);
		return a;
	}

	/** Signs in and goes where the user goes for settings: own profile, the pencil. */
	static UserSettingsActivity openOwnSettings() {
		UserInfoActivity profile = openProfile(AppTests.signIn());
		// Menu item id 1 opens the settings; clickMenuItem returns false when no such item exists.
		if (!shadowOf(profile).clickMenuItem(1)) { // menuEdit
			throw new AssertionError("no edit item");
		}
		return follow(profile, UserSettingsActivity.class);
	}
}
