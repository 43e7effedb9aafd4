/*
 * Follows the link from a place card to its sport palace. The card is opened with PlaceInfoTest's
 * helper and the palace name is tapped. The intent that tap records is used to build the palace
 * screen, whose loaded texts are then checked for its places and metro stations.
 */
package ru.allazo.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.place.activities.SportPalaceInfoActivity;

/** H7: the sport palace a place belongs to (SportPalaceInfoActivity, from the place card). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SportPalaceTest {

	@Test
	public void placeCardLeadsToItsSportPalace() {
		AppTests.signIn();
		// In the test data, place 3 is the card that names a palace.
		PlaceInfoActivity card = PlaceInfoTest.openCard(3);
		AppTests.waitUntil("palace on the card", () -> PlaceTests.shows(card, "Олимпийский комплекс «Лужники»"));
		PlaceTests.click(card.findViewById(R.id.tv_PlaceInfoInformation_Palace_Name));
		// Robolectric records the started activity without running it, so the palace screen is
		// built from this intent.
		Intent toPalace = Shadows.shadowOf(card).getNextStartedActivity();
		assertEquals(SportPalaceInfoActivity.class.getName(), toPalace.getComponent().getClassName());
		SportPalaceInfoActivity a = PlaceTests.open(SportPalaceInfoActivity.class, toPalace);
		// The wait is on the palace's description, which appears only once the palace has loaded.
		AppTests.waitUntil("palace loaded", () -> PlaceTests.shows(a, "Стадион, корты и залы"));
		String shown = PlaceTests.texts(a);
		// its places and metro stations
		assertTrue(shown, shown.contains("Корты «Лужники»"));
		assertTrue(shown, shown.contains("Спортивная"));
	}
}
