/*
 * Checks name search on the places search screen. The SearchView is found by walking the window's
 * view tree, a query is typed, the main looper is advanced past the search delay, and the shown
 * texts are checked. The second query checks that an empty result does not set off paging when the
 * list's scroll listener fires.
 */
package ru.allazo.place;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.common.internal.Sets;

import java.lang.reflect.Method;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlaceSearchActivity;

/** H2: searching places by name (PlaceSearchActivity, as the places screen opens it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PlaceSearchTest {

	/**
	 * Depth-first search for the first SearchView under v, in child order. It returns null when
	 * there is none, so a missing view shows up as a NullPointerException at the caller.
	 */
	static SearchView searchView(View v) {
		if (v instanceof SearchView) return (SearchView) v;
		if (v instanceof ViewGroup) {
			for (int n = 0; n < ((ViewGroup) v).getChildCount(); n++) {
				SearchView s = searchView(((ViewGroup) v).getChildAt(n));
				if (s != null) return s;
			}
		}
		return null;
	}

	@Test
	public void typedTextFindsThePlace() throws ReflectiveOperationException {
		AppTests.signIn();
		Intent i = PlaceTests.intent(PlaceSearchActivity.class);
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show));
		i.putExtra("EXTRA_PLACE_FILTER_KEY", PlaceTests.saveLocal(new PlaceFilter()));
		PlaceSearchActivity a = PlaceTests.open(PlaceSearchActivity.class, i);
		SearchView sv = searchView(a.getWindow().getDecorView());
		// Passing false keeps the query from being submitted, so only the text-change path that
		// feeds the delayed search runs.
		sv.setQuery("лужник", false);
		// the search runs half a second after the last key
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		AppTests.waitUntil("found", () -> PlaceTests.shows(a, "Корты «Лужники»") && !PlaceTests.shows(a, "Спортзал на Лесной"));

		// a word no place has: the list is empty, and its scroll listener, which a layout pass that
		// moves the rows runs, asks for no further page
		sv.setQuery("керлинг", false);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		RecyclerView rv = a.findViewById(R.id.rvPlaces);
		AppTests.waitUntil("nothing found", () -> PlaceTests.shows(a, "Площадки не найдены"));
		// dispatchOnScrolled is not public, so reflection calls it to fire the scroll listeners
		// with zero deltas, the way a layout pass would.
		Method scrolled = RecyclerView.class.getDeclaredMethod("dispatchOnScrolled", int.class, int.class);
		scrolled.setAccessible(true);
		scrolled.invoke(rv, 0, 0);
		// Had the listener asked for another page on the empty list, it would show rows or lose
		// its empty message, and this would fail.
		assertTrue(PlaceTests.shows(a, "Площадки не найдены") && rv.getAdapter().getItemCount() == 0);
	}
}
