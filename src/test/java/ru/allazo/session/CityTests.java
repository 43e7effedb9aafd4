/*
 * Works the city chooser for tests: pick waits for the list, lays it out so rows exist, taps the
 * row whose title matches, and returns the result intent the activity set before finishing.
 */
package ru.allazo.session;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.allazo.AppTests.waitUntil;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.robolectric.shadows.ShadowLooper;

import ru.allazo.R;
import ru.allazo.ui.city.activities.ChooseSingleCityActivity;

/** The city chooser as the user works it. */
final class CityTests {

	private CityTests() {
	}

	/** Waits for the city list, taps the named city and returns the result the screen sets. */
	static Intent pick(ChooseSingleCityActivity activity, String name) {
		RecyclerView list = activity.findViewById(R.id.rvw_choose_city_list);
		waitUntil("cities", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
		// A RecyclerView creates child rows only after measure and layout. The 1080 by 5000 box
		// lays out as many rows as fit, and a city below that height is never found.
		list.measure(0, 0);
		list.layout(0, 0, 1080, 5000);
		ShadowLooper.idleMainLooper();
		for (int i = 0; i < list.getChildCount(); i++) {
			TextView title = list.getChildAt(i).findViewById(R.id.tv_select_city_name);
			if (name.equals(title.getText().toString())) {
				list.getChildAt(i).findViewById(R.id.view_select_city_select).performClick();
				ShadowLooper.idleMainLooper();
				// Choosing a city finishes the chooser with its result.
				assertTrue(activity.isFinishing());
				return shadowOf(activity).getResultIntent();
			}
		}
		// Reached when no laid-out row shows the name.
		throw new AssertionError(name + " is not in the list");
	}
}
