/*
 * Tests choosing the address of a new place while NoGeocoderShadow disables the platform geocoder.
 * The map tests open PlaceSearchAddressMapActivity with the Show and CreatePlace params, wait for
 * the map, move its camera and read the address or result it produces. The search tests type into
 * PlaceSearchAddressActivity's search view and tap its suggestions. pickOnMap is shared with
 * PlaceCreateTest, which feeds its result back to the create screen.
 */
package ru.allazo.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.facebook.common.internal.Sets;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.AddressPoint;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlaceSearchAddressActivity;
import ru.allazo.ui.place.activities.PlaceSearchAddressMapActivity;
import ru.allazo.model.item.PlaceSearchAddressItem;

/**
 * H6, the address of a new place: the map geocodes its centre through the web geocoder
 * (PlaceSearchAddressMapActivity) and the address search suggests addresses and places
 * (PlaceSearchAddressActivity).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = NoGeocoderShadow.class)
public class PlaceAddressTest {

	/** Opens the address map as the create screen does, moves it onto the point, adds the address; its result. */
	static ShadowActivity pickOnMap(Intent intent, double lat, double lng) {
		// The map fragment supplies its map asynchronously; moving the camera starts geocoding of
		// the centre, and the add button enables only once an address is found, so the click must
		// come after that wait.
		PlaceSearchAddressMapActivity a = PlaceTests.open(PlaceSearchAddressMapActivity.class, intent);
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.container);
		AppTests.waitUntil("map", () -> PlaceTests.map(f) != null);
		PlaceTests.map(f).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 17));
		AppTests.waitUntil("address of the centre", () -> a.findViewById(R.id.itvAddAddress).isEnabled());
		PlaceTests.click(a.findViewById(R.id.itvAddAddress));
		// Adding finishes the activity; the shadow is returned so callers can read the result code
		// and intent.
		assertTrue(a.isFinishing());
		return Shadows.shadowOf(a);
	}

	@Test
	public void mapGeocodesItsCentreAndReturnsTheAddressPoint() {
		AppTests.signIn();
		Intent i = PlaceTests.intent(PlaceSearchAddressMapActivity.class);
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show, PlaceParams.Create.CreatePlace));
		ShadowActivity sa = pickOnMap(i, 55.7575, 37.6136);
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		AddressPoint point = (AddressPoint) App.getInstance().localCache.loadModelObject(
				sa.getResultIntent().getStringExtra("RESULT_ADDRESS_POINT_KEY"));
		// The address doubles as the failure message so a mismatch shows what was geocoded;
		// contains allows for text around the street.
		assertTrue(point.getAddress(), point.getAddress().contains("Тверская улица, 1"));
		assertEquals(1, point.getCity_id());
		assertEquals(55.7575, point.getLat(), 1e-4);
	}

	@Test
	public void pointWithoutAnAddressCannotBeAdded() {
		AppTests.signIn();
		Intent i = PlaceTests.intent(PlaceSearchAddressMapActivity.class);
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show, PlaceParams.Create.CreatePlace));
		PlaceSearchAddressMapActivity a = PlaceTests.open(PlaceSearchAddressMapActivity.class, i);
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.container);
		AppTests.waitUntil("map", () -> PlaceTests.map(f) != null);
		// the taiga: the geocoder knows no address there
		PlaceTests.map(f).moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(61.0, 99.0), 17));
		TextView address = a.findViewById(R.id.tvSearchAddress);
		// Both conditions are needed: the hidden progress bar shows the lookup ended and the
		// prompt text shows it found nothing; the text alone could match before geocoding started.
		AppTests.waitUntil("geocoded", () -> a.findViewById(R.id.pbSearchAddress).getVisibility() != android.view.View.VISIBLE
				&& "Выберите адрес на карте".equals(address.getText().toString()));
		// With no address the add button stays disabled.
		assertFalse(a.findViewById(R.id.itvAddAddress).isEnabled());
	}

	/** The map after the address search returned an address: with its place id, or as text only. */
	private void mapMovesToTheSearchedAddress(String placeId) {
		AppTests.signIn();
		Intent i = PlaceTests.intent(PlaceSearchAddressMapActivity.class);
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Show, PlaceParams.Create.CreatePlace));
		PlaceSearchAddressMapActivity a = PlaceTests.open(PlaceSearchAddressMapActivity.class, i);
		Fragment f = a.getSupportFragmentManager().findFragmentById(R.id.container);
		AppTests.waitUntil("map", () -> PlaceTests.map(f) != null);
		ShadowActivity sa = Shadows.shadowOf(a);
		// The search item starts the address search for a result; the test answers that request
		// itself instead of driving the search screen.
		sa.clickMenuItem(R.id.menu_search);
		Intent toSearch = sa.getNextStartedActivityForResult().intent;
		assertEquals(PlaceSearchAddressActivity.class.getName(), toSearch.getComponent().getClassName());
		// The result mimics the pick of an address; with placeId given or null, the map must end
		// up near latitude 55.7793, so the place-id path and the text geocoding path must land on
		// the same point.
		Intent found = new Intent()
				.putExtra("RESULT_SEARCH_ADDRESS_TYPE", PlaceSearchAddressItem.AddressType.Address)
				.putExtra("RESULT_SEARCH_ADDRESS_PRIMARY", "улица Лесная, 20")
				.putExtra("RESULT_SEARCH_ADDRESS_SECONDARY", "Москва")
				.putExtra("RESULT_SEARCH_ADDRESS_PLACE_ID", placeId);
		sa.receiveResult(toSearch, Activity.RESULT_OK, found);
		// Camera target within 1e-3 degrees and the enabled add button are polled together, since
		// the move and the address arrive separately.
		AppTests.waitUntil("moved there", () -> Math.abs(PlaceTests.map(f).getCameraPosition().target.latitude - 55.7793) < 1e-3
				&& a.findViewById(R.id.itvAddAddress).isEnabled());
		assertTrue(((TextView) a.findViewById(R.id.tvSearchAddress)).getText().toString().contains("улица Лесная, 20"));
	}

	@Test
	public void searchedAddressWithItsPlaceIdMovesTheMapThere() {
		// A place id is given, so the address is resolved through it.
		mapMovesToTheSearchedAddress("addr-2");
	}

	@Test
	public void searchedAddressAsTextIsGeocodedAndMovesTheMapThere() {
		// With a null place id only the text remains to be geocoded.
		mapMovesToTheSearchedAddress(null);
	}

	/**
	 * Expands the toolbar's search action as a tap on the loupe would, sets the query without
	 * submitting, then advances the main looper by 600 ms so work delayed after typing runs.
	 */
	static PlaceSearchAddressActivity openSearch(boolean withPlaces, String query) {
		Intent i = PlaceTests.intent(PlaceSearchAddressActivity.class);
		i.putExtra("EXTRA_SEARCH_WITH_PLACES", withPlaces);
		PlaceSearchAddressActivity a = PlaceTests.open(PlaceSearchAddressActivity.class, i);
		// the user taps the loupe
		PlaceTests.toolbar(a).getMenu().findItem(R.id.action_search).expandActionView();
		PlaceSearchTest.searchView(a.getWindow().getDecorView()).setQuery(query, false);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		return a;
	}

	@Test
	public void typedAddressIsSuggestedAndChosen() {
		AppTests.signIn();
		PlaceSearchAddressActivity a = openSearch(false, "Тверская");
		AppTests.waitUntil("suggested", () -> PlaceTests.shows(a, "Тверская улица, 1"));
		// the first tap puts the address into the query, the second one chooses it
		PlaceTests.click(PlaceTests.rowWith(a, R.id.rvw_place_search_address, "Тверская улица, 1"));
		// The first tap changes the query, which is handled after the same delay, so the looper is
		// advanced again.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		AppTests.waitUntil("suggested again", () -> PlaceTests.shows(a, "Тверская улица, 1"));
		PlaceTests.click(PlaceTests.rowWith(a, R.id.rvw_place_search_address, "Тверская улица, 1"));
		assertTrue(a.isFinishing());
		ShadowActivity sa = Shadows.shadowOf(a);
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		Intent r = sa.getResultIntent();
		assertEquals(PlaceSearchAddressItem.AddressType.Address, r.getSerializableExtra("RESULT_SEARCH_ADDRESS_TYPE"));
		// An address pick returns its place id as a string, here addr-4, while a place pick below
		// returns an int id.
		assertEquals("addr-4", r.getStringExtra("RESULT_SEARCH_ADDRESS_PLACE_ID"));
		// the chosen address is remembered and offered first next time
		PlaceSearchAddressActivity again = PlaceTests.open(PlaceSearchAddressActivity.class, PlaceTests.intent(PlaceSearchAddressActivity.class));
		// Opened with no query, the screen can list this address only from what it remembered.
		AppTests.waitUntil("remembered", () -> PlaceTests.shows(again, "Тверская улица, 1"));
	}

	@Test
	public void searchWithPlacesSuggestsAPlace() {
		AppTests.signIn();
		// the street of its address (the name says «на Лесной»)
		PlaceSearchAddressActivity a = openSearch(true, "Лесная");
		AppTests.waitUntil("suggested", () -> PlaceTests.shows(a, "Спортзал на Лесной"));
		PlaceTests.click(PlaceTests.rowWith(a, R.id.rvw_place_search_address, "Спортзал на Лесной"));
		Intent r = Shadows.shadowOf(a).getResultIntent();
		assertEquals(PlaceSearchAddressItem.AddressType.Place, r.getSerializableExtra("RESULT_SEARCH_ADDRESS_TYPE"));
		// -1 as the default means a missing extra cannot match the expected 2.
		assertEquals(2, r.getIntExtra("RESULT_SEARCH_ADDRESS_PLACE_ID", -1));
	}
}
