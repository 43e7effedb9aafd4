/*
 * Exercises favourites in both directions. Starring a place is sent to the server and reaches the
 * local database through the socket's sync, so each test first waits for the initial sync, which
 * brings place 1 in as a favourite. After the star is clicked, the test polls both the server's
 * is_favorite list and the ids in the database, because the two update separately.
 */
package ru.allazo.place;

import static org.junit.Assert.assertFalse;

import com.google.gson.JsonObject;

import com.joanzapata.iconify.widget.IconTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.place.activities.PlacesActivity;

/** H5: favourite places: the star in the list, the server, the socket sync into the database, the tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FavoritePlacesTest {

	@Test
	public void starAddsThePlaceOnTheServerAndTheSocketBringsItIntoTheDb() {
		AppTests.signIn();
		PlacesActivity a = PlacesTest.openPlaces(PlaceTests.moscow());
		// the socket's first sync fills the database with the server's favourites
		AppTests.waitUntil("favourites synced", () -> PlaceTests.favoritesInDb().contains(1));
		AppTests.waitUntil("places listed", () -> PlaceTests.shows(a, "Спортзал на Лесной"));
		PlaceTests.click(PlaceTests.row(a, "Спортзал на Лесной").findViewById(R.id.itvFavorite));
		AppTests.waitUntil("favourite on the server", () -> PlaceTests.names(PlaceTests.serverGet("places?is_favorite=true")).contains("Спортзал на Лесной"));
		// Checked apart from the server because the database is filled by the socket sync, not by
		// the response to the tap.
		AppTests.waitUntil("favourite in the database", () -> PlaceTests.favoritesInDb().contains(2));
	}

	@Test
	public void favouritesTabListsTheDbFavouritesAndTheStarRemovesOne() {
		AppTests.signIn();
		PlacesActivity a = PlacesTest.openPlaces(PlaceTests.moscow());
		AppTests.waitUntil("favourites synced", () -> PlaceTests.favoritesInDb().contains(1));
		AppTests.waitUntil("places listed", () -> PlaceTests.shows(a, "Спортзал на Лесной"));
		// the left spinner of the stripe: all / favourites
		PlaceTests.spinners(a.findViewById(R.id.asvPlacesStateFilter)).get(0).setSelection(1);
		// Waiting for the non-favourite to vanish proves the filtered list is shown, not the
		// earlier full list, which also holds the favourite.
		AppTests.waitUntil("favourites listed", () -> !PlaceTests.shows(a, "Спортзал на Лесной"));
		AppTests.waitUntil("favourites listed", () -> PlaceTests.shows(a, "Стадион «Динамо», поле 1"));
		PlaceTests.click(PlaceTests.row(a, "Стадион «Динамо», поле 1").findViewById(R.id.itvFavorite));
		// Place 1 was the only favourite, so removing it leaves the server's list empty.
		AppTests.waitUntil("removed on the server", () -> PlaceTests.names(PlaceTests.serverGet("places?is_favorite=true")).isEmpty());
		AppTests.waitUntil("removed from the database", () -> !PlaceTests.favoritesInDb().contains(1));
	}

	@Test
	public void starOnThePlaceCardAddsTheFavourite() {
		AppTests.signIn();
		PlaceInfoActivity a = PlaceInfoTest.openCard(3);
		AppTests.waitUntil("place loaded", () -> PlaceTests.shows(a, "улица Лужники, 24"));
		IconTextView star = a.findViewById(R.id.itv_PlaceInfoInformation_Favorite);
		// Keeping the unlit text lets the test detect the toggle without knowing the icon's glyph.
		String unlit = star.getText().toString();
		PlaceTests.click(star);
		AppTests.waitUntil("favourite on the server", () -> PlaceTests.names(PlaceTests.serverGet("places?is_favorite=true")).contains("Корты «Лужники»"));
		// answered (clickable again) and not rolled back
		AppTests.waitUntil("star lit", () -> star.hasOnClickListeners() && !star.getText().toString().equals(unlit));
	}
}
