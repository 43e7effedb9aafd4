/*
 * Collects the helpers the place tests share. They bring up an activity with the app's socket
 * service already bound, find and tap views by their text or type, and read everything a screen
 * shows as one string after a forced layout. They also reach the map fragment's map through
 * reflection and talk to the test server directly as the signed-in user. All other state lives in
 * the app, its local cache, its database or the server; the only field kept here is the service,
 * reused across opens within one application.
 */
package ru.allazo.place;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import butterknife.internal.DebouncingOnClickListener;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import ru.allazo.App;
import ru.allazo.Preferences;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.db.place.PlaceContract;
import ru.allazo.ui.BaseMapFragment;
import ru.allazo.SocketBindingService;
import ru.allazo.model.City;
import ru.allazo.ui.BaseLocalObject;
import ru.allazo.ui.place.PlaceFilter;

/** What the place tests share: opening screens and reading the texts they show. */
final class PlaceTests {

	private PlaceTests() {
	}

	/**
	 * Kept while the application object stays the same; a new test gets a new application, which
	 * makes socketService build a fresh service.
	 */
	private static SocketBindingService service;

	/**
	 * The app's socket service, created once per application and handed to every bindService of
	 * its intent (BaseFragment's), as Android would.
	 */
	static SocketBindingService socketService() {
		Application app = (Application) App.getAppContext();
		// Comparing applications, not just checking null, catches a service left from an earlier
		// test whose application has been replaced.
		if (service == null || service.getApplication() != app) {
			service = Robolectric.buildService(SocketBindingService.class).create().get();
			Intent bind = new Intent(app, SocketBindingService.class);
			// Registers the binder, so any bindService with an intent equal to bind connects at
			// once to this one service.
			Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
					new ComponentName(app, SocketBindingService.class), service.onBind(bind));
		}
		return service;
	}

	/**
	 * Taps the view. ButterKnife ignores a tap while its static debounce flag waits for a main
	 * looper post; a post left over when the previous test's looper was reset would block every
	 * later tap, so the flag is set as a settled device would have it.
	 */
	static void click(View v) {
		try {
			// The field is static, which is why setBoolean is given a null target.
			Field f = DebouncingOnClickListener.class.getDeclaredField("enabled");
			f.setAccessible(true);
			f.setBoolean(null, true);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// performClick returns false when the view has no click listener, and this turns that into
		// a failure naming the view.
		assertTrue("not clickable: " + v, v.performClick());
	}

	/** Taps the shown text under root: the nearest clickable view around it, or its row of a list. */
	static void tapText(View root, String text) {
		View v = textView(root, text);
		if (v == null) throw new AssertionError("no " + text);
		// Climbs from the matched text toward the root. The first view with a click listener gets
		// the tap; if a list item is met first, the tap goes through the list's item click, with
		// its position and id.
		while (v != null) {
			if (v.hasOnClickListeners()) {
				click(v);
				return;
			}
			if (v.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) v.getParent();
				int pos = list.getPositionForView(v);
				list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
				return;
			}
			// Reaching the root, whose parent is not a View, ends the loop and the method fails.
			v = v.getParent() instanceof View ? (View) v.getParent() : null;
		}
		throw new AssertionError("nothing to tap at " + text);
	}

	/**
	 * Depth-first search for a visible TextView whose whole text equals text. Hidden subtrees are
	 * skipped entirely, and a partial match does not count.
	 */
	static TextView textView(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
		if (v instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				TextView t = textView(((ViewGroup) v).getChildAt(n), text);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** Builds, starts and shows the activity, as Android does. */
	static <T extends Activity> T open(Class<T> type, Intent intent) {
		// The service is bound before the build, so screens that bind during setup find it.
		// setup() runs create, start, post-create, resume and makes the activity visible.
		socketService();
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static Intent intent(Class<?> type) {
		return new Intent(App.getAppContext(), type);
	}

	/**
	 * Returns the cache key that screens take as an extra, such as EXTRA_PLACE_FILTER_KEY.
	 */
	static String saveLocal(BaseLocalObject o) {
		return App.getInstance().localCache.saveLocalObject(o);
	}

	/** A filter on Moscow, as the drawer builds it once the city is known. */
	static PlaceFilter moscow() {
		// Only the id, name and coordinates are set; the rest of the filter keeps PlaceFilter's
		// defaults.
		City city = new City();
		city.setId(1);
		city.setName("Москва");
		city.setLat(55.7558f);
		city.setLng(37.6173f);
		PlaceFilter filter = new PlaceFilter();
		filter.setCity(city);
		return filter;
	}

	/** The map of a map screen's fragment (BaseMapFragment keeps it to itself). */
	static GoogleMap map(Fragment fragment) {
		try {
			// getDeclaredMethod looks only on BaseMapFragment itself, so the method is found there
			// and then invoked on the subclass instance passed in. Tests poll until the result is
			// non-null before using it.
			Method m = BaseMapFragment.class.getDeclaredMethod("getMap");
			m.setAccessible(true);
			return (GoogleMap) m.invoke(fragment);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The markers the map stand-in keeps (it draws nothing). */
	@SuppressWarnings("unchecked")
	static List<Marker> markers(GoogleMap map) {
		try {
			// The GoogleMap class used in these tests keeps its markers in a private field named
			// markers. The list returned is that field's own reference, so later calls see markers
			// added since.
			Field f = GoogleMap.class.getDeclaredField("markers");
			f.setAccessible(true);
			return (List<Marker>) f.get(map);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	/** The row of the place list that shows the given name. */
	static View row(Activity a, String name) {
		// texts is called first for its layout pass, so the RecyclerView has bound and placed its
		// rows before they are searched. Only laid-out children are searched, so a row outside the
		// laid-out area is not found.
		texts(a);
		RecyclerView rv = a.findViewById(R.id.rvPlaces);
		for (int n = 0; n < rv.getChildCount(); n++) {
			TextView tv = rv.getChildAt(n).findViewById(R.id.tvName);
			if (tv != null && name.equals(tv.getText().toString())) return rv.getChildAt(n);
		}
		throw new AssertionError("no row " + name + " in " + texts(a));
	}

	/** The row of a list (by its id) that shows the given text somewhere. */
	static View rowWith(Activity a, int listId, String text) {
		// Matches by substring over all the visible texts of each row, in child order, and returns
		// the first row that matches.
		texts(a);
		RecyclerView rv = a.findViewById(listId);
		for (int n = 0; n < rv.getChildCount(); n++) {
			StringBuilder out = new StringBuilder();
			collect(rv.getChildAt(n), out);
			if (out.toString().contains(text)) return rv.getChildAt(n);
		}
		throw new AssertionError("no row with " + text + " in " + texts(a));
	}

	/** The ids of the places the app's database keeps as favourites. */
	static Set<Integer> favoritesInDb() {
		Set<Integer> out = new HashSet<>();
		// Queries every row of the places table through the content resolver. The favourite flag
		// is read as a string and accepted as either 1 or true.
		Cursor c = App.getAppContext().getContentResolver().query(PlaceContract.Entry.placesUri, null, null, null, null);
		// A null cursor gives an empty set, not a failure.
		if (c != null) {
			while (c.moveToNext()) {
				if ("1".equals(c.getString(c.getColumnIndex("favorite"))) || "true".equals(c.getString(c.getColumnIndex("favorite"))))
					out.add(c.getInt(c.getColumnIndex("place_id")));
			}
			c.close();
		}
		return out;
	}

	/** What the server answers the signed-in user on a GET (its JSON result). */
	static JsonObject serverGet(String path) {
		try {
			// The token is read from the app's preferences at call time, so the request goes out
			// as whoever signIn stored last.
			Request r = new Request.Builder().url(TestApp.server.url() + path)
					.header("Authorization", "Bearer " + Preferences.getToken(App.getAppContext())).build();
			try (Response resp = new OkHttpClient().newCall(r).execute()) {
				// Returns only the answer's result object. try-with-resources closes the response
				// even when parsing throws.
				return new JsonParser().parse(resp.body().string()).getAsJsonObject().getAsJsonObject("result");
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** A form POST to the server as the signed-in user (what another device of the user would send). */
	static JsonObject serverPost(String path, String... form) {
		try {
			FormBody.Builder body = new FormBody.Builder();
			// form must have an even length, since its entries alternate name and value.
			for (int n = 0; n < form.length; n += 2) body.add(form[n], form[n + 1]);
			Request r = new Request.Builder().url(TestApp.server.url() + path).post(body.build())
					.header("Authorization", "Bearer " + Preferences.getToken(App.getAppContext())).build();
			try (Response resp = new OkHttpClient().newCall(r).execute()) {
				// Unlike serverGet, this returns the whole answer, not only its result.
				return new JsonParser().parse(resp.body().string()).getAsJsonObject();
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	/** The names of the places in a server list answer. */
	static List<String> names(JsonObject result) {
		List<String> out = new ArrayList<>();
		// Expects result.items to be an array of objects, each with a string name, and keeps their
		// order.
		for (JsonElement e : result.getAsJsonArray("items")) out.add(e.getAsJsonObject().get("name").getAsString());
		return out;
	}

	/** The screen's tool bar. */
	static Toolbar toolbar(Activity a) {
		// Returns the first Toolbar found in a depth-first walk of the window, or null when there
		// is none.
		return find(a.getWindow().getDecorView(), Toolbar.class);
	}

	static <T extends View> T find(View v, Class<T> type) {
		// Pre-order: v itself is checked before its children, and the first match wins. Unlike
		// textView, invisible views are not skipped.
		if (type.isInstance(v)) return type.cast(v);
		if (v instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				T t = find(((ViewGroup) v).getChildAt(n), type);
				if (t != null) return t;
			}
		}
		return null;
	}

	/** The spinners under the view, in order. */
	static List<Spinner> spinners(View v) {
		List<Spinner> out = new ArrayList<>();
		// Pre-order again: a spinner comes before any spinner inside it, and siblings follow in
		// child order.
		if (v instanceof Spinner) out.add((Spinner) v);
		if (v instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) out.addAll(spinners(((ViewGroup) v).getChildAt(n)));
		}
		return out;
	}

	/** Every shown text under the view, one per line, after a layout pass. */
	static String texts(Activity a) {
		View root = a.getWindow().getDecorView();
		// Measures and lays out the window at a fixed 1080 by 1920 pixels, so that RecyclerViews
		// bind and place their rows. Without this pass, rows added since the last layout would not
		// yet be in the tree.
		root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 1080, 1920);
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	static boolean shows(Activity a, String text) {
		// A substring match over the whole text, so a longer text that contains the given one also
		// counts.
		return texts(a).contains(text);
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE hides its whole subtree; INVISIBLE views are skipped as well
		// as GONE ones.
		if (view.getVisibility() != View.VISIBLE) return;
		// Each TextView's text goes on its own line, including TextView subclasses such as buttons
		// and edit fields.
		if (view instanceof TextView) out.append(((TextView) view).getText()).append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
		}
	}
}
