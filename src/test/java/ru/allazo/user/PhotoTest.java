/*
 * Robolectric tests of the profile photo flow, run against the test server. Each test signs in,
 * opens its own profile through UserTests.openProfile and calls UserInfoFragment.onActionSelected
 * directly instead of tapping through the photo dialog. Activities that the profile starts for a
 * result are read from its shadow one at a time, and their answers are fed back with
 * receiveResult, because Robolectric never delivers results on its own. The gallery test then
 * follows the crop screen and polls the server until the upload lands.
 */
package ru.allazo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.allazo.AppTests.signIn;
import static ru.allazo.AppTests.waitUntil;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.ui.photo.activities.CropPhotoActivity;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.user.fragments.UserInfoFragment;

/** C2 change photo: gallery pick, CropPhotoActivity, upload to storage, the profile shows it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PhotoTest {

	private static File picture() throws IOException {
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		File file = new File(App.getAppContext().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless, so Android ignores the quality hint of 100 for this format.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void theCameraChooserOpensWithNoCameraApp() {
		int me = signIn();
		shadowOf((Application) App.getAppContext()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		UserInfoActivity profile = UserTests.openProfile(me);
		UserInfoFragment fragment = (UserInfoFragment) profile.getSupportFragmentManager().findFragmentById(R.id.container);
		fragment.onActionSelected(2); // the photo dialog's "camera"
		// No activity is registered for a camera intent, so this only checks that something was
		// started for a result, whatever its component.
		assertNotNull("chooser opened", shadowOf(profile).getNextStartedActivityForResult());
	}

	@Test
	public void aCroppedGalleryPictureBecomesTheProfilePhoto() throws IOException {
		int me = signIn();
		shadowOf((Application) App.getAppContext()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		// a gallery app on the device
		ResolveInfo gallery = new ResolveInfo();
		gallery.activityInfo = new ActivityInfo();
		gallery.activityInfo.packageName = "com.android.documentsui";
		gallery.activityInfo.name = "com.android.documentsui.DocumentsActivity";
		shadowOf(App.getAppContext().getPackageManager()).addResolveInfoForIntent(
				new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), gallery);
		UserInfoActivity profile = UserTests.openProfile(me);
		UserInfoFragment fragment = (UserInfoFragment) profile.getSupportFragmentManager().findFragmentById(R.id.container);
		fragment.onActionSelected(1); // the photo dialog's "gallery"

		// Each call takes the next recorded start off the queue, so the call below sees the crop
		// screen rather than this picker again.
		ShadowActivity.IntentForResult picker = shadowOf(profile).getNextStartedActivityForResult();
		assertNotNull("gallery opened", picker);
		// Answers the picker as a gallery would, with RESULT_OK and the generated file's URI as
		// the data.
		shadowOf(profile).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));

		ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
		assertEquals(CropPhotoActivity.class.getName(), crop.intent.getComponent().getClassName());
		// UserTests.open also binds the socket service that screens expect to find.
		CropPhotoActivity cropper = UserTests.open(CropPhotoActivity.class, crop.intent);
		// Each poll runs the main looper so that posted image-loading callbacks execute. The crop
		// rectangle stays null until the picture is in the view.
		waitUntil("picture loaded", () -> {
			ShadowLooper.idleMainLooper();
			return ((com.theartofdev.edmodo.cropper.CropImageView) cropper.findViewById(R.id.civPhoto)).getCropRect() != null;
		});
		cropper.findViewById(R.id.btnCrop).performClick();
		// isFinishing becomes true as soon as the activity calls finish, so the click must have
		// completed the crop synchronously.
		assertTrue(cropper.isFinishing());
		// Copies the cropper's result code and intent onto the profile by hand, as Android would
		// on return.
		shadowOf(profile).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

		// The upload runs asynchronously, so this polls the current user until user_photo is
		// present and is not JSON null.
		waitUntil("uploaded", () -> {
			JsonObject user = UserTests.serverGet("demo@allazo.ru", "user/current").getAsJsonObject("user");
			return user.has("user_photo") && !user.get("user_photo").isJsonNull();
		});
	}
}
