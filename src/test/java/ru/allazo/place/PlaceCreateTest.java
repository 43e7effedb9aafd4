/*
 * Walks the whole create-place form against the server. The name is typed, the address comes from
 * running PlaceAddressTest.pickOnMap on the intent the form starts and feeding its result back,
 * the format is picked in the PLACE_TYPE_DIALOG_SET dialog, and a photo is returned from the
 * gallery chooser. The create button is awaited before the click, and then the new place is read
 * back from the server and its fields are checked. A second test checks that cancel does not
 * finish the screen at once when floorings are chosen.
 */
package ru.allazo.place;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.Place;
import ru.allazo.model.PlaceFlooring;
import ru.allazo.ui.place.PlaceParams;
import ru.allazo.ui.place.activities.PlaceCreatePreviewActivity;
import ru.allazo.ui.place.fragments.PlaceCreatePreviewFragment;

/** H6: creating a place (PlaceCreatePreviewActivity): its address on the map, a photo upload, the request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, shadows = NoGeocoderShadow.class)
public class PlaceCreateTest {

	@Test
	public void createsThePlaceWithItsAddressAndPhoto() throws IOException {
		AppTests.signIn();
		// Granted up front so the gallery path is allowed to read the picked file.
		Shadows.shadowOf((Application) App.getAppContext()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// the device's documents picker, which offers the gallery
		ResolveInfo documents = new ResolveInfo();
		documents.activityInfo = new ActivityInfo();
		documents.activityInfo.packageName = "com.android.documentsui";
		documents.activityInfo.name = "com.android.documentsui.DocumentsActivity";
		Shadows.shadowOf(App.getAppContext().getPackageManager())
				.addResolveInfoForIntent(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), documents);
		ru.allazo.model.Activity football = new ru.allazo.model.Activity(1, "Футбол", 1);
		Intent i = PlaceTests.intent(PlaceCreatePreviewActivity.class);
		// the places screen hands over the activity its filter has chosen
		i.putExtra("EXTRA_ACTIVITY_KEY", App.getInstance().localCache.saveModelObject(football));
		i.putExtra("EXTRA_PARAM_ACTION", PlaceParams.Type.Show);
		PlaceCreatePreviewActivity a = PlaceTests.open(PlaceCreatePreviewActivity.class, i);
		ShadowActivity sa = Shadows.shadowOf(a);
		PlaceCreatePreviewFragment f = (PlaceCreatePreviewFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);

		((EditText) a.findViewById(R.id.etPlaceCreateName)).setText("Коробка на Тверской");

		// the address: picked on the map
		PlaceTests.click(a.findViewById(R.id.etPlaceCreateAddress));
		// The click starts the map for a result; pickOnMap runs on that same intent, and
		// receiveResult hands its code and intent back, as the system would on return.
		Intent toMap = sa.getNextStartedActivityForResult().intent;
		ShadowActivity map = PlaceAddressTest.pickOnMap(toMap, 55.7575, 37.6136);
		sa.receiveResult(toMap, map.getResultCode(), map.getResultIntent());
		AppTests.waitUntil("address shown", () -> PlaceTests.texts(a).contains("Тверская улица, 1"));

		// the format: from the dialog of the reference data
		PlaceTests.click(a.findViewById(R.id.etPlaceCreateType));
		// The dialog must both exist and list Крытый зал before the tap, since the formats appear
		// asynchronously.
		AppTests.waitUntil("formats", () -> dialog(a) != null && PlaceTests.textView(dialog(a).getDialog().getWindow().getDecorView(), "Крытый зал") != null);
		PlaceTests.tapText(dialog(a).getDialog().getWindow().getDecorView(), "Крытый зал");

		// a photo from the gallery, uploaded at once
		f.onPhotoAddClick(0);
		f.onActionSelected(1);
		Intent chooser = sa.getNextStartedActivityForResult().intent;
		// A small file with a .jpg name is written and returned to the chooser request as a file
		// URI.
		File jpg = File.createTempFile("place", ".jpg");
		try (FileOutputStream out = new FileOutputStream(jpg)) {
			out.write(new byte[]{(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xE0, 1, 2, 3, 4, (byte) 0xFF, (byte) 0xD9});
		}
		sa.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));

		// The button is awaited rather than clicked at once because it becomes enabled only after
		// the fields and the upload are done.
		AppTests.waitUntil("create enabled", () -> a.findViewById(R.id.btnPlaceCreate).isEnabled());
		PlaceTests.click(a.findViewById(R.id.btnPlaceCreate));
		AppTests.waitUntil("created", a::isFinishing);
		assertEquals(Activity.RESULT_OK, sa.getResultCode());
		Place created = (Place) App.getInstance().localCache.loadModelObject(sa.getResultIntent().getStringExtra("RESULT_PLACE_KEY"));
		assertTrue(created.getId() > 0);

		JsonObject p = PlaceTests.serverGet("places/" + created.getId()).getAsJsonObject("place");
		assertEquals("Коробка на Тверской", p.get("name").getAsString());
		assertTrue(p.toString(), p.get("address").getAsString().contains("Тверская улица, 1"));
		assertEquals(1, p.get("city_id").getAsInt());
		assertEquals(2, p.get("place_format_id").getAsInt());
		// the app sends no place type (its «Тип площадки» is the format): none is made up
		assertFalse(p.toString(), p.has("place_type"));
		// The activity handed over as football, id 1, must be sent as the place's activity.
		assertEquals(1, p.getAsJsonArray("activity_ids").get(0).getAsInt());
		assertEquals(p.toString(), 1, p.getAsJsonArray("photos").size());
		// a new place goes into the author's favourites
		assertTrue(p.toString(), p.get("favorite").getAsBoolean());
	}

	@Test
	public void cancelAsksBeforeDroppingChosenFloorings() {
		AppTests.signIn();
		Intent i = PlaceTests.intent(PlaceCreatePreviewActivity.class);
		i.putExtra("EXTRA_PARAM_ACTION", PlaceParams.Type.Show);
		PlaceCreatePreviewActivity a = PlaceTests.open(PlaceCreatePreviewActivity.class, i);
		PlaceCreatePreviewFragment f = (PlaceCreatePreviewFragment) a.getSupportFragmentManager().findFragmentById(R.id.container);
		// One chosen flooring is enough to make cancel ask first, so the activity must not be
		// finishing after the click.
		f.onPlaceFlooringsChosen(java.util.Collections.singletonList(new PlaceFlooring()));
		PlaceTests.click(a.findViewById(R.id.btnPlaceCancel));
		assertFalse(a.isFinishing());
	}

	static DialogFragment dialog(PlaceCreatePreviewActivity a) {
		// Found by its tag; null until the form's type field has opened it.
		return (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("PLACE_TYPE_DIALOG_SET");
	}
}
