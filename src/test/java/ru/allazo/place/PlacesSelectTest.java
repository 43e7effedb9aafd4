/*
 * Checks the two ways a place gets picked. From the place list in game creation, tapping a row
 * writes the place into the Game kept in the local cache, and the screen finishes with that game's
 * key. From the card in Select mode, the select button finishes with a cache key to the place as
 * the server loaded it. Objects pass between screens only as localCache keys and are read back the
 * same way.
 */
package ru.allazo.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.facebook.common.internal.Sets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.Game;
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.model.Place;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.place.activities.PlacesSelectActivity;

/** H3: picking a place: from the list of PlacesSelectActivity (game creation) or on the place card. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PlacesSelectTest {

	@Test
	public void chosenPlaceGoesIntoTheGame() {
		AppTests.signIn();
		// The game goes into the cache and only its key travels. The screen must update the cached
		// game and return the same key.
		String gameKey = App.getInstance().localCache.saveModelObject(new Game(-1));
		Intent i = PlaceTests.intent(PlacesSelectActivity.class);
		i.putExtra("EXTRA_GAME_KEY", gameKey);
		// The params mix three enum types, so the array is typed Enum to build one set.
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet(new Enum[]{PlaceParams.Type.Select, PlaceParams.From.FromCreateGame, GameParams.Action.Create}));
		i.putExtra("EXTRA_PLACE_FILTER_KEY", PlaceTests.saveLocal(PlaceTests.moscow()));
		PlacesSelectActivity a = PlaceTests.open(PlacesSelectActivity.class, i);
		AppTests.waitUntil("places listed", () -> PlaceTests.shows(a, "Спортзал на Лесной"));
		// The tap goes to the view with place_view_holder_id_2 inside the row, not to the row
		// itself.
		PlaceTests.click(PlaceTests.row(a, "Спортзал на Лесной").findViewById(R.id.place_view_holder_id_2));
		// Finishing comes after the tap's work completes, so it is awaited rather than asserted at
		// once.
		AppTests.waitUntil("finished", a::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
		Intent result = Shadows.shadowOf(a).getResultIntent();
		assertEquals(gameKey, result.getStringExtra("EXTRA_GAME_KEY"));
		Game game = (Game) App.getInstance().localCache.loadModelObject(gameKey);
		assertTrue(game.getPlace() != null);
		// Id 2 is the same place PlaceInfoTest opens to show the gym's card.
		assertEquals(2, game.getPlace().getId());
	}

	@Test
	public void placeCardInSelectModeReturnsTheLoadedPlace() {
		AppTests.signIn();
		Place place = new Place();
		// Only the id is set. The name on the returned place shows that the card hands back what
		// it loaded, not the object it was given.
		place.setId(3);
		String key = App.getInstance().localCache.saveModelObject(place);
		Intent i = PlaceTests.intent(PlaceInfoActivity.class);
		i.putExtra("EXTRA_PLACE_KEY", key);
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet(PlaceParams.Type.Select));
		PlaceInfoActivity a = PlaceTests.open(PlaceInfoActivity.class, i);
		AppTests.waitUntil("place loaded", () -> PlaceTests.shows(a, "улица Лужники, 24"));
		PlaceTests.click(a.findViewById(R.id.btn_place_info_select));
		// Unlike the list, the card finishes within the click itself, so no wait is needed.
		assertTrue(a.isFinishing());
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
		Place chosen = (Place) App.getInstance().localCache.loadModelObject(Shadows.shadowOf(a).getResultIntent().getStringExtra("EXTRA_PLACE_KEY"));
		assertEquals("Корты «Лужники»", chosen.getName());
	}
}
