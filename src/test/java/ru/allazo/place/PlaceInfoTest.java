/*
 * Drives the place card through Robolectric against the test server. Each test signs in, opens the
 * card with a Place that holds only an id, and waits until the screen's text shows what the server
 * loaded for that id. openCard is shared with SportPalaceTest, which starts from the same card.
 * The map test takes the intent the address tap starts, builds that screen itself, and reads its
 * marker and camera through PlaceTests' reflection helpers.
 */
package ru.allazo.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.facebook.common.internal.Sets;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.Place;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.place.activities.PlaceInfoMapActivity;

/** H4: the place card (PlaceInfoActivity, as a push or a link opens it) and its map. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PlaceInfoTest {

	/**
	 * Puts a Place with only its id into the app's local cache and passes the cache key, not the
	 * object, in the intent, so the card must load everything else itself. The Show type selects
	 * viewing rather than the Select mode that PlacesSelectTest uses.
	 */
	static PlaceInfoActivity openCard(int placeId) {
		Place place = new Place();
		place.setId(placeId);
		Intent i = PlaceTests.intent(PlaceInfoActivity.class);
		i.putExtra("EXTRA_PLACE_KEY", App.getInstance().localCache.saveModelObject(place));
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show));
		return PlaceTests.open(PlaceInfoActivity.class, i);
	}

	@Test
	public void cardShowsTheLoadedPlace() {
		AppTests.signIn();
		PlaceInfoActivity a = openCard(2);
		// The address marks a finished load: the texts are read only after it appears, since
		// before that the card holds only the id.
		AppTests.waitUntil("place loaded", () -> PlaceTests.shows(a, "улица Лесная, 20"));
		String shown = PlaceTests.texts(a);
		assertTrue(shown, shown.contains("Спортзал на Лесной"));
		// its infrastructure, from the reference data the app keeps
		assertTrue(shown, shown.contains("Раздевалка"));
		assertTrue(shown, shown.contains("Душ"));
		// each with its icon, not a word
		assertFalse(shown, shown.matches("(?s).*[a-z}]\\nРаздевалка.*"));
		assertTrue(shown, shown.contains("за час"));
		// its hours, as hours and minutes
		assertTrue(shown, shown.contains("08:00 - 23:00"));
		// and its days, as one range
		assertTrue(shown, shown.contains("Mon - Sun 08:00 - 23:00"));
	}

	@Test
	public void unknownPlaceShowsTheServersError() {
		AppTests.signIn();
		// 999 is an id the test server has no place for, so the card must show the server's
		// not-found message instead of staying blank.
		PlaceInfoActivity a = openCard(999);
		AppTests.waitUntil("error shown", () -> PlaceTests.shows(a, "Не найдено"));
	}

	@Test
	public void addressOpensTheMapOnThePlace() {
		AppTests.signIn();
		PlaceInfoActivity a = openCard(3);
		AppTests.waitUntil("place loaded", () -> PlaceTests.shows(a, "улица Лужники, 24"));
		PlaceTests.click(a.findViewById(R.id.ll_PlaceInfoInformation_AddressMain));
		// Robolectric only records the started activity, so the map screen is built by hand from
		// the same intent.
		Intent toMap = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(PlaceInfoMapActivity.class.getName(), toMap.getComponent().getClassName());
		PlaceInfoMapActivity m = PlaceTests.open(PlaceInfoMapActivity.class, toMap);
		Fragment f = m.getSupportFragmentManager().findFragmentById(R.id.container);
		// The fragment gets its GoogleMap later, so the wait checks for the map before counting
		// markers. One place gives exactly one marker.
		AppTests.waitUntil("marker", () -> PlaceTests.map(f) != null && PlaceTests.markers(PlaceTests.map(f)).size() == 1);
		GoogleMap map = PlaceTests.map(f);
		assertEquals(55.7158, PlaceTests.markers(map).get(0).getPosition().latitude, 1e-4);
		assertEquals(37.5537, PlaceTests.markers(map).get(0).getPosition().longitude, 1e-4);
		// The camera moves after the marker is placed, so its target is awaited separately, with
		// the looser tolerance of 1e-3.
		AppTests.waitUntil("camera on the place", () -> Math.abs(map.getCameraPosition().target.latitude - 55.7158) < 1e-3);
	}
}
