/*
 * Checks that opening a banner's promo code in the Moscow place list persists. The code is hidden
 * until the banner's button is tapped, and the server then reports show_promo_code as true for the
 * first additional. A newly opened list must show the code and its instructions without any tap.
 */
package ru.allazo.place;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.ui.place.activities.PlacesActivity;

/** H8: the ad banner of the place list: its promo code is opened and the server is told (PostReadAddition). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class AdBannerTest {

	@Test
	public void openedPromoCodeIsReportedAndStaysOpen() {
		AppTests.signIn();
		PlacesActivity a = PlacesTest.openPlaces(PlaceTests.moscow());
		AppTests.waitUntil("banner listed", () -> PlaceTests.shows(a, "Скидка 10% в спортивном магазине"));
		// Before the tap only the banner text is listed, so the code must be absent.
		assertFalse(PlaceTests.shows(a, "ALLAZO10"));
		PlaceTests.tapText(a.findViewById(R.id.rvPlaces), "Получить подарок");
		AppTests.waitUntil("promo code shown", () -> PlaceTests.shows(a, "ALLAZO10"));
		// the server has it: the banner now comes with its code open
		AppTests.waitUntil("read on the server", () -> PlaceTests.serverGet("places?city_id=1")
				.getAsJsonArray("additionals").get(0).getAsJsonObject().get("show_promo_code").getAsBoolean());
		PlacesActivity again = PlacesTest.openPlaces(PlaceTests.moscow());
		AppTests.waitUntil("code open at once", () -> PlaceTests.shows(again, "ALLAZO10") && PlaceTests.shows(again, "Как использовать"));
	}
}
