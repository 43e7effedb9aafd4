package ru.allazo.games;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import java.io.IOException;
import java.util.HashSet;
import java.util.Map;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.Preferences;
import ru.allazo.TestApp;
import ru.allazo.server.AllaZoServer;
import ru.allazo.SocketBindingService;
import ru.allazo.model.BaseModelObject;
import ru.allazo.model.Game;
import ru.allazo.ui.games.activities.GameInfoActivity;

/** The games area's helpers: screens started as the app starts them. */
public final class GamesTests {

	private GamesTests() {
	}

	/** Saves a model object in the app's cache, as screens pass them, and returns its key. */
	static String save(BaseModelObject object) {
		return App.getInstance().localCache.saveModelObject(object);
	}

	static BaseModelObject load(String key) {
		return App.getInstance().localCache.loadModelObject(key);
	}

	/** The game card as a deep link or a notification opens it: a game with only its id. */
	static ActivityController<GameInfoActivity> openGame(int gameId, Enum... params) {
		Game game = new Game();
		game.setId(gameId);
		Intent intent = new Intent(App.getAppContext(), GameInfoActivity.class);
		intent.putExtra("EXTRA_GAME_KEY", save(game));
		HashSet<Enum> set = new HashSet<>();
		for (Enum p : params) set.add(p);
		intent.putExtra("EXTRA_PARAMS", set);
		return track(Robolectric.buildActivity(GameInfoActivity.class, intent)).setup();
	}

	private static final java.util.List<ActivityController<?>> OPEN = new java.util.ArrayList<>();

	/** Keeps the screen to close after the test (see closeAll). */
	static <T extends android.app.Activity> ActivityController<T> track(ActivityController<T> controller) {
		OPEN.add(controller);
		return controller;
	}

	/**
	 * Closes the test's screens, newest first, as leaving them does: their fragments leave the app's
	 * event bus, so late answers of the test's jobs reach no screen of the next test.
	 */
	static void closeAll() {
		// lets the taps' debounce (ButterKnife) reset, as it does between a person's taps
		ShadowLooper.idleMainLooper();
		for (int i = OPEN.size() - 1; i >= 0; i--) {
			try {
				OPEN.get(i).pause().stop().destroy();
			} catch (RuntimeException ignored) {
				// already finished by the app
			}
		}
		OPEN.clear();
	}

	/** The text of every shown TextView under the view, one per line. */
	static String texts(View view) {
		StringBuilder out = new StringBuilder();
		collect(view, out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) return;
		if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}

	/** Clicks the shown view with this text, or its nearest clickable parent, as a tap on it does. */
	static void click(View root, String text) {
		View view = find(root, text);
		if (view == null) throw new AssertionError("no \"" + text + "\" in:\n" + texts(root));
		while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) return null;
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

	/** The window of the dialog the screen shows under this tag, once it is shown. */
	static View dialog(FragmentActivity activity, String tag) {
		AppTests.waitUntil("dialog " + tag, () -> dialogFragment(activity.getSupportFragmentManager(), tag) != null
				&& dialogFragment(activity.getSupportFragmentManager(), tag).getDialog() != null);
		return dialogFragment(activity.getSupportFragmentManager(), tag).getDialog().getWindow().getDecorView();
	}

	/** The dialog under this tag in the manager or in a child manager of its fragments (pages show theirs there). */
	static DialogFragment dialogFragment(FragmentManager manager, String tag) {
		if (manager.findFragmentByTag(tag) != null) return (DialogFragment) manager.findFragmentByTag(tag);
		for (Fragment f : manager.getFragments()) {
			DialogFragment found = f.isAdded() ? dialogFragment(f.getChildFragmentManager(), tag) : null;
			if (found != null) return found;
		}
		return null;
	}

	private static final OkHttpClient HTTP = new OkHttpClient();

	/** What the server serves at path to the app's signed-in user: the envelope's result. */
	static JsonObject serverGet(String path) {
		return call(new Request.Builder().url(TestApp.server.url() + path)
				.header("Authorization", "Bearer " + Preferences.getToken(App.getAppContext())).build());
	}

	/** Signs another demo user in over HTTP and returns the token, as that user's app would hold it. */
	public static String tokenOf(String email) {
		return call(new Request.Builder().url(TestApp.server.url() + "user/login")
				.post(new FormBody.Builder().add("login", email).add("password", AllaZoServer.DEMO_PASSWORD).build())
				.build()).get("token").getAsString();
	}

	/** A spinner adapter reuses a recycled row of its own kind and leaves one of the other kind. */
	static void assertReusesOwnRowsOnly(SpinnerAdapter adapter, ViewGroup parent) {
		View row = adapter.getView(0, null, parent);
		assertSame(row, adapter.getView(1, row, parent));
		View dropDownRow = adapter.getDropDownView(0, null, parent);
		assertSame(dropDownRow, adapter.getDropDownView(1, dropDownRow, parent));
		assertNotSame(dropDownRow, adapter.getView(1, dropDownRow, parent));
		assertNotSame(row, adapter.getDropDownView(1, row, parent));
	}

	/** A request of another user (by token): GET with no form, else POST with the form's fields. */
	public static JsonObject serverCall(String token, String path, Map<String, String> form) {
		Request.Builder request = new Request.Builder().url(TestApp.server.url() + path).header("Authorization", "Bearer " + token);
		if (form != null) {
			FormBody.Builder body = new FormBody.Builder();
			for (Map.Entry<String, String> e : form.entrySet()) body.add(e.getKey(), e.getValue());
			request.post(body.build());
		}
		return call(request.build());
	}

	private static JsonObject call(Request request) {
		try (Response response = HTTP.newCall(request).execute()) {
			return new JsonParser().parse(response.body().string()).getAsJsonObject().getAsJsonObject("result");
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The game as the server serves it to the app's signed-in user. */
	static JsonObject serverGame(int gameId) {
		return serverGet("games/" + gameId).getAsJsonObject("game");
	}

	/** Waits until the activity's menu (rebuilt as the screen does) holds the item, then taps it. */
	static void clickMenu(FragmentActivity activity, int itemId) {
		AppTests.waitUntil("menu item " + itemId, () -> {
			activity.invalidateOptionsMenu();
			return shadowOf(activity).getOptionsMenu() != null && shadowOf(activity).getOptionsMenu().findItem(itemId) != null;
		});
		if (!shadowOf(activity).clickMenuItem(itemId)) throw new AssertionError("menu item " + itemId + " not handled");
	}

	/** The screen the activity started last, built and shown as Android would start it. */
	static <T extends android.app.Activity> T startedActivity(android.app.Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getSimpleName() + " started, got " + intent);
		}
		return track(Robolectric.buildActivity(type, intent)).setup().get();
	}

	/**
	 * Opens a section from the main screen's drawer as the user taps it; returns the intent the
	 * drawer starts (after the drawer closes).
	 */
	static Intent openFromDrawer(String title) {
		ru.allazo.ui.main_screen.MainScreenActivity main = track(Robolectric.buildActivity(
				ru.allazo.ui.main_screen.MainScreenActivity.class)).setup().get();
		android.support.v7.widget.RecyclerView drawer = main.findViewById(ru.allazo.R.id.rvNavDrawer);
		for (int position = 0; position < drawer.getAdapter().getItemCount(); position++) {
			drawer.scrollToPosition(position);
			drawer.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
			drawer.layout(0, 0, 1080, 1920);
			android.support.v7.widget.RecyclerView.ViewHolder holder = drawer.findViewHolderForAdapterPosition(position);
			if (holder != null && find(holder.itemView, title) != null) {
				while (shadowOf(main).getNextStartedActivity() != null) {
					// drop what the main screen started by itself
				}
				// the item's row (its layout does not yet hold the title inside the row)
				holder.itemView.findViewById(ru.allazo.R.id.llNavItem).performClick();
				shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
				return shadowOf(main).getNextStartedActivity();
			}
		}
		throw new AssertionError("no drawer item " + title);
	}

	/** A tap on the view; the main thread then runs what the tap posted, as between a person's taps. */
	static void tap(View view) {
		view.performClick();
		ShadowLooper.idleMainLooper();
	}

	/**
	 * What the screen shows, with every row of its lists as scrolling through them shows it (a
	 * list lays out only the rows that fit the test window).
	 */
	@SuppressWarnings("unchecked")
	static String all(android.app.Activity activity) {
		StringBuilder out = new StringBuilder(texts(activity.getWindow().getDecorView()));
		for (android.support.v7.widget.RecyclerView list : lists(activity.getWindow().getDecorView(), new java.util.ArrayList<>())) {
			android.support.v7.widget.RecyclerView.Adapter adapter = list.getAdapter();
			if (adapter == null) continue;
			for (int position = 0; position < adapter.getItemCount(); position++) {
				android.support.v7.widget.RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(position));
				adapter.bindViewHolder(holder, position);
				out.append(texts(holder.itemView));
			}
		}
		return out.toString();
	}

	private static java.util.List<android.support.v7.widget.RecyclerView> lists(View view, java.util.List<android.support.v7.widget.RecyclerView> out) {
		if (view.getVisibility() != View.VISIBLE) return out;
		if (view instanceof android.support.v7.widget.RecyclerView) out.add((android.support.v7.widget.RecyclerView) view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) lists(((ViewGroup) view).getChildAt(i), out);
		}
		return out;
	}

	/** The calendar's cell of the day (its class is the library's own). */
	static View dayView(View view, com.prolificinteractive.materialcalendarview.CalendarDay date) {
		if (view.getClass().getSimpleName().equals("DayView") && view.isShown()) {
			try {
				java.lang.reflect.Method getDate = view.getClass().getMethod("getDate");
				getDate.setAccessible(true);
				if (date.equals(getDate.invoke(view))) return view;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		}
		if (view instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
				View found = dayView(((android.view.ViewGroup) view).getChildAt(i), date);
				if (found != null) return found;
			}
		}
		return null;
	}

	/** Waits until the app's reference data (sports, cities), which it loads at start, is stored. */
	static void waitForReferenceData() {
		AppTests.waitUntil("reference data", () -> !android.preference.PreferenceManager.getDefaultSharedPreferences(App.getAppContext())
				.getString("INFO_DATA_VERSION", "").isEmpty());
	}

	/**
	 * Picks the day on a wizard's date screen (a calendar) and continues: the screen closes with its
	 * result, which goes back to the screen that opened it.
	 */
	static void pickDate(android.app.Activity from, java.util.Calendar day) {
		Intent request = shadowOf(from).peekNextStartedActivityForResult().intent;
		ru.allazo.ui.games.activities.GamesCreateUpdateStartDateActivity dates =
				startedActivity(from, ru.allazo.ui.games.activities.GamesCreateUpdateStartDateActivity.class);
		com.prolificinteractive.materialcalendarview.MaterialCalendarView calendar = dates.findViewById(ru.allazo.R.id.mkvGamesCreateStartDate);
		calendar.setCurrentDate(day);
		ShadowLooper.idleMainLooper();
		tap(dayView(calendar, com.prolificinteractive.materialcalendarview.CalendarDay.from(day)));
		tap(dates.findViewById(ru.allazo.R.id.btGamesCreateStartDateContinue));
		returnResult(from, request, dates);
	}

	/** Hands the finished screen's result back to the screen that asked for it, as Android does. */
	static void returnResult(android.app.Activity to, Intent request, android.app.Activity finished) {
		if (!finished.isFinishing()) throw new AssertionError(finished.getClass().getSimpleName() + " did not close");
		shadowOf(to).receiveResult(request, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
		ShadowLooper.idleMainLooper();
	}

	/** Scrolls the screen's lists to the row with this text and taps it. */
	static void clickRow(android.app.Activity activity, String text) {
		clickRow(activity, text, 0);
	}

	/** Scrolls the screen's lists to the row with this text and taps the row's view of this id (0: the text). */
	static void clickRow(android.app.Activity activity, String text, int viewId) {
		for (android.support.v7.widget.RecyclerView list : lists(activity.getWindow().getDecorView(), new java.util.ArrayList<>())) {
			if (list.getAdapter() == null) continue;
			for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
				list.scrollToPosition(position);
				list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth() > 0 ? list.getWidth() : 1080, View.MeasureSpec.EXACTLY),
						View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
				list.layout(list.getLeft(), list.getTop(), list.getLeft() + list.getMeasuredWidth(), list.getTop() + 1920);
				android.support.v7.widget.RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
				if (holder != null && find(holder.itemView, text) != null) {
					if (viewId == 0) click(holder.itemView, text);
					else tap(holder.itemView.findViewById(viewId));
					return;
				}
			}
		}
		throw new AssertionError("no row \"" + text + "\" in:\n" + all(activity));
	}

	/** The shown TextView whose text starts with this prefix (a label followed by a count). */
	static TextView findStarting(View view, String prefix) {
		if (view.getVisibility() != View.VISIBLE) return null;
		if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(prefix)) return (TextView) view;
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				TextView found = findStarting(((ViewGroup) view).getChildAt(i), prefix);
				if (found != null) return found;
			}
		}
		return null;
	}
}
