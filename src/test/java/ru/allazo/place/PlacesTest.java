/*
 * Exercises the main places screen against the test server with a Moscow filter. The tests cover
 * the list and its counter, paging as the list scrolls, the map view with grouped markers and its
 * panel, and the price filter's round trip. The filter goes in through the local cache as on the
 * other screens. Tests that need more places add them with serverPost before the screen opens, so
 * its first load already sees them. Results of started screens are handed back through
 * ShadowActivity, since Robolectric only records the starts.
 */
package ru.allazo.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.facebook.common.internal.Sets;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.ui.place.PlaceFilter;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlaceFilterActivity;
import ru.allazo.ui.place.activities.PlaceFilterTimePeriodActivity;
import ru.allazo.ui.place.activities.PlacesActivity;
import ru.allazo.ui.place.fragments.PlaceMapFragment;

/** H1: the list, map and filter of places (PlacesActivity as the drawer opens it). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PlacesTest {

	static PlacesActivity openPlaces(PlaceFilter filter) {
		Intent i = PlaceTests.intent(PlacesActivity.class);
		// Show together with FromPlaces is how the drawer opens the screen. The filter's view type
		// decides whether the list or the map fragment fills the container.
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show, PlaceParams.From.FromPlaces));
		i.putExtra("EXTRA_PLACE_FILTER_KEY", PlaceTests.saveLocal(filter));
		return PlaceTests.open(PlacesActivity.class, i);
	}

	@Test
	public void listShowsTheCitysPlaces() {
		AppTests.signIn();
		PlacesActivity a = openPlaces(PlaceTests.moscow());
		AppTests.waitUntil("places listed", () -> PlaceTests.shows(a, "Спортзал на Лесной"));
		String shown = PlaceTests.texts(a);
		assertTrue(shown, shown.contains("Стадион «Динамо», поле 1"));
		assertTrue(shown, shown.contains("Все площадки: 4"));
		// The Moscow filter must drop places of other cities, such as this one in Kazan.
		assertFalse("a place of Kazan in Moscow's list", shown.contains("Площадка на Баумана"));
	}

	@Test
	public void scrollingLoadsTheNextPageAfterTheBanner() {
		AppTests.signIn();
		// Adds 20 places in Moscow, all at one point; with the 4 already there, the city has 24.
		for (int n = 1; n <= 20; n++) {
			PlaceTests.serverPost("places", "name", "Площадка " + n, "address", "Москва, Тверская улица, " + n,
					"city_id", "1", "lat", "55.75", "lng", "37.61");
		}
		PlacesActivity a = openPlaces(PlaceTests.moscow());
		RecyclerView rv = a.findViewById(R.id.rvPlaces);
		// the first page: 20 places and the banner
		AppTests.waitUntil("first page", () -> rv.getAdapter().getItemCount() == 21);
		// Scrolling to the last item and then forcing a layout through texts is what runs the
		// scroll listener that asks for the next page.
		rv.scrollToPosition(20);
		PlaceTests.texts(a);
		// the second page starts after the 20 places, the banner not counted: 24 places, the banner
		// and the row that offers to create a place
		AppTests.waitUntil("second page", () -> rv.getAdapter().getItemCount() == 26);
		// 25 is the last of the 26 items. Scrolling there brings the end of the list into the
		// laid-out rows, where the last added place must show.
		rv.scrollToPosition(25);
		AppTests.waitUntil("last place shown", () -> PlaceTests.shows(a, "Площадка 20"));
		assertTrue(PlaceTests.shows(a, "Площадка 17"));
	}

	@Test
	public void mapMarksThePlacesAndAMarkerOpensThePlaceInThePanel() {
		AppTests.signIn();
		// a second field at Dynamo: one marker for two places
		PlaceTests.serverPost("places", "name", "Стадион «Динамо», поле 2", "address", "Москва, Ленинградский проспект, 36",
				"city_id", "1", "lat", "55.7916", "lng", "37.5593");
		// The new field sits at the point where the loop below looks for the Dynamo marker.
		PlaceFilter filter = PlaceTests.moscow();
		filter.setViewType(PlaceParams.ViewType.Map);
		PlacesActivity a = openPlaces(filter);
		Fragment mapFragment = a.getSupportFragmentManager().findFragmentById(R.id.flPlacesContainer);
		assertTrue(String.valueOf(mapFragment), mapFragment instanceof PlaceMapFragment);
		AppTests.waitUntil("markers", () -> PlaceTests.map(mapFragment) != null && !PlaceTests.markers(PlaceTests.map(mapFragment)).isEmpty());
		GoogleMap map = PlaceTests.map(mapFragment);
		// the camera is on Moscow, where the city's places are
		assertEquals(55.75, map.getCameraPosition().target.latitude, 0.5);
		Marker dynamo = null;
		for (Marker m : PlaceTests.markers(map)) {
			if (Math.abs(m.getPosition().latitude - 55.7916) < 1e-4) dynamo = m;
		}
		assertTrue("no marker at Dynamo", dynamo != null);
		// the counter counts the places, not the markers
		assertEquals(4, PlaceTests.markers(map).size());
		AppTests.waitUntil("the counter", () -> PlaceTests.shows(a, "Все площадки: 5"));
		((PlaceMapFragment) mapFragment).onMarkerClick(dynamo);
		// The panel shows the first field of the grouped marker.
		AppTests.waitUntil("panel shows the place", () -> PlaceTests.shows(a, "Стадион «Динамо», поле 1"));
	}

	@Test
	public void filterByPriceNarrowsTheList() {
		AppTests.signIn();
		PlacesActivity a = openPlaces(PlaceTests.moscow());
		AppTests.waitUntil("places listed", () -> PlaceTests.shows(a, "Спортзал на Лесной"));
		ShadowActivity sa = Shadows.shadowOf(a);
		// The menu item with id 1 must start the filter screen for a result. peek leaves that
		// start in the queue.
		sa.clickMenuItem(1);
		Intent toFilter = sa.peekNextStartedActivityForResult().intent;
		assertEquals(PlaceFilterActivity.class.getName(), toFilter.getComponent().getClassName());
		PlaceFilterActivity f = PlaceTests.open(PlaceFilterActivity.class, toFilter);
		((EditText) f.findViewById(R.id.et_place_filter_price_from)).setText("2500");
		PlaceTests.click(f.findViewById(R.id.btn_place_filter_apply));
		assertTrue(f.isFinishing());
		ShadowActivity sf = Shadows.shadowOf(f);
		assertEquals(Activity.RESULT_OK, sf.getResultCode());
		// Hands the filter's result to the places screen as Android would, with the intent that
		// started the filter.
		sa.receiveResult(toFilter, sf.getResultCode(), sf.getResultIntent());
		// Two waits, so a failure tells whether the old place stayed or the expected one never
		// came.
		AppTests.waitUntil("filtered list", () -> !PlaceTests.shows(a, "Спортзал на Лесной"));
		AppTests.waitUntil("filtered list", () -> PlaceTests.shows(a, "Стадион «Динамо», поле 1"));
	}
}
