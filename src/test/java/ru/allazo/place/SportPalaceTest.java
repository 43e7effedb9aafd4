/*
 * Robolectric tests of the sport palace link on a place card. The first test opens place 3's card
 * through PlaceInfoTest.openCard, follows the palace name to SportPalaceInfoActivity and checks
 * that the palace's places and metro stations are listed. The second binds
 * PlaceInformationMetroAdapter directly to check the colour used for a station without a line.
 */
package ru.allazo.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.MetroStation;
import ru.allazo.ui.place.adapters.PlaceInformationMetroAdapter;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.place.activities.SportPalaceInfoActivity;

/** H7: the sport palace a place belongs to (SportPalaceInfoActivity, from the place card). */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class SportPalaceTest {

	@Test
	public void placeCardLeadsToItsSportPalace() {
		AppTests.signIn();
		PlaceInfoActivity card = PlaceInfoTest.openCard(3);
		AppTests.waitUntil("palace on the card", () -> PlaceTests.shows(card, "Олимпийский комплекс «Лужники»"));
		PlaceTests.click(card.findViewById(R.id.tv_PlaceInfoInformation_Palace_Name));
		// Clicking the name only queues an intent; the test then opens the palace screen itself
		// from that intent.
		Intent toPalace = Shadows.shadowOf(card).getNextStartedActivity();
		assertEquals(SportPalaceInfoActivity.class.getName(), toPalace.getComponent().getClassName());
		SportPalaceInfoActivity a = PlaceTests.open(SportPalaceInfoActivity.class, toPalace);
		AppTests.waitUntil("palace loaded", () -> PlaceTests.shows(a, "Стадион, корты и залы"));
		String shown = PlaceTests.texts(a);
		// its places and metro stations
		assertTrue(shown, shown.contains("Корты «Лужники»"));
		assertTrue(shown, shown.contains("Спортивная"));
	}

	@Test
	public void metroStationWithoutALineIsShownInThePrimaryDarkColour() {
		AppTests.signIn();
		PlaceInfoActivity card = PlaceInfoTest.openCard(3);
		MetroStation station = new MetroStation();
		station.setName("Без линии");
		// The station has only a name and no line, so the adapter has to fall back to the
		// text_primary_dark colour checked below.
		PlaceInformationMetroAdapter adapter = new PlaceInformationMetroAdapter(card, java.util.Collections.singletonList(station));
		// Creates and binds one row by hand, with a throwaway FrameLayout as parent, instead of
		// going through a laid-out RecyclerView.
		RecyclerView.ViewHolder row = adapter.onCreateViewHolder(new android.widget.FrameLayout(card), 0);
		adapter.onBindViewHolder(row, 0);
		TextView icon = row.itemView.findViewById(R.id.itvPlaceInformationMetro);
		assertEquals(ContextCompat.getColor(card, R.color.text_primary_dark), icon.getCurrentTextColor());
	}
}
