/*
 * Robolectric tests of FeedbackActivity, the form that sends a message to the organizers. Before
 * each test the default account signs in, the socket service is bound and a
 * NotificationTests.ServerLog starts recording server lines; after each test the log is closed.
 * Tests fill the form through open, type and NotificationTests.pick, wait for the send button to
 * enable, send, and check both the thanks view and the JSON of the logged feedback request. The
 * photo tests first register a document picker that answers image requests, then return a
 * generated PNG as the picker's result.
 */
package ru.allazo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.allazo.AppTests.signIn;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.AppTests.bindSocketService;
import static ru.allazo.notification.NotificationTests.layout;
import static ru.allazo.notification.NotificationTests.pick;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import ru.allazo.App;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.FeedbackTopic;
import ru.allazo.ui.feedback.FeedbackActivity;

/** J1 feedback: the user writes to the organizers from FeedbackActivity. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class FeedbackTest {

	/**
	 * Recorder of the requests the server received, created anew for each test; line("feedback")
	 * gives the body of the feedback request.
	 */
	private NotificationTests.ServerLog server;

	@Before
	public void signInDemo() {
		signIn();
		bindSocketService();
		server = new NotificationTests.ServerLog();
	}

	@After
	public void closeLog() {
		server.close();
	}

	private static FeedbackActivity open(Intent intent) {
		// setup drives the activity through create, start and resume; layout and an idle looper
		// then let views get their size and posted tasks run before any assertion.
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class, intent).setup().get();
		layout(a);
		ShadowLooper.idleMainLooper();
		return a;
	}

	private static void type(FeedbackActivity a, int field, String text) {
		((EditText) a.findViewById(field)).setText(text);
		// Idling after setText lets work queued on the main looper update the send button's
		// enabled state.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void sendsFeedbackOnAChosenTopic() {
		FeedbackActivity a = open(new Intent(App.getAppContext(), FeedbackActivity.class));
		View send = a.findViewById(R.id.btnFeedbackSend);
		// The name comes from the profile; the account has an e-mail, so none is asked.
		waitUntil("name filled in", () -> "Иван".contentEquals(((EditText) a.findViewById(R.id.etFeedbackUserName)).getText()));
		assertEquals(View.GONE, a.findViewById(R.id.llFeedbackUserEmail).getVisibility());
		type(a, R.id.etFeedbackMessage, "Не открывается карта площадок");
		// Send stays disabled with a message but no topic, so choosing a topic is required.
		assertFalse("no topic yet", send.isEnabled());

		a.findViewById(R.id.etFeedbackTopic).performClick();
		// Chooses the topic by its shown text in the dialog fragment tagged
		// FEEDBACK_TOPIC_DIALOG_SET.
		pick(a, "FEEDBACK_TOPIC_DIALOG_SET", "Ошибка в приложении");
		assertEquals("Ошибка в приложении", ((EditText) a.findViewById(R.id.etFeedbackTopic)).getText().toString());
		assertTrue(send.isEnabled());

		send.performClick();
		waitUntil("thanks shown", () -> a.findViewById(R.id.vcFeedbackSuccess).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, a.findViewById(R.id.llFeedbackSend).getVisibility());
		String taken = server.line("feedback");
		assertNotNull("the server took it", taken);
		// The body must carry topic_id 2 for the chosen topic, the typed message and the profile
		// name, each checked as a JSON fragment.
		assertTrue(taken, taken.contains("\"topic_id\":2") && taken.contains("\"message\":\"Не открывается карта площадок\"")
				&& taken.contains("\"name\":\"Иван\""));
	}

	@Test
	public void aBlockedUserWritesToTheModeratorAboutHimself() {
		// As the profile of a blocked user starts it: the topic is fixed, the text prefilled.
		Intent intent = new Intent(App.getAppContext(), FeedbackActivity.class);
		// With a user topic type and an object id passed in, the form hides the topic row and
		// sending is expected to become enabled without any topic being picked.
		intent.putExtra("EXTRA_TYPE", FeedbackTopic.Type.TYPE_USER);
		intent.putExtra("EXTRA_MESSAGE", "Мой профиль заблокирован");
		intent.putExtra("EXTRA_OBJECT_ID", 1);
		FeedbackActivity a = open(intent);
		assertEquals(View.GONE, a.findViewById(R.id.itvFeedbackTopic).getVisibility());
		assertEquals("Мой профиль заблокирован", ((EditText) a.findViewById(R.id.etFeedbackMessage)).getText().toString());
		View send = a.findViewById(R.id.btnFeedbackSend);
		waitUntil("ready to send", send::isEnabled);

		send.performClick();
		waitUntil("thanks shown", () -> a.findViewById(R.id.vcFeedbackSuccess).getVisibility() == View.VISIBLE);
		String taken = server.line("feedback");
		// Instead of a topic_id the body names the topic type user and the object id passed in the
		// intent.
		assertTrue(taken, taken.contains("\"topic_type\":\"user\"") && taken.contains("\"object_id\":1"));
		// Its button closes the screen.
		a.findViewById(R.id.vcFeedbackSuccess).findViewById(R.id.viewContentInfo_actionButton).performClick();
		assertTrue(a.isFinishing());
	}

	/** The device's document picker, which offers pictures. */
	private static void offerGallery() throws Exception {
		// Reading the chosen picture needs READ_EXTERNAL_STORAGE granted.
		shadowOf((Application) App.getAppContext()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
		ComponentName picker = new ComponentName("com.android.documentsui", "com.android.documentsui.DocumentsActivity");
		IntentFilter images = new IntentFilter(Intent.ACTION_GET_CONTENT);
		images.addCategory(Intent.CATEGORY_DEFAULT);
		images.addDataType("image/*");
		ShadowPackageManager packages = shadowOf(App.getAppContext().getPackageManager());
		packages.addActivityIfNotPresent(picker);
		packages.addIntentFilterForActivity(picker, images);
	}

	/** The form with a topic and a message, the gallery offered: sending is open. */
	private static FeedbackActivity openFilledIn() throws Exception {
		offerGallery();
		FeedbackActivity a = open(new Intent(App.getAppContext(), FeedbackActivity.class));
		a.findViewById(R.id.etFeedbackTopic).performClick();
		pick(a, "FEEDBACK_TOPIC_DIALOG_SET", "Предложение");
		type(a, R.id.etFeedbackMessage, "Вот как выглядит экран");
		assertTrue("all filled in", a.findViewById(R.id.btnFeedbackSend).isEnabled());
		return a;
	}

	/** The empty slot, then the gallery, which returns a picture; its upload starts. */
	private static void choosePicture(FeedbackActivity a, RecyclerView photos) throws Exception {
		layout(a);
		// The first child of the photo list is the empty add-photo slot; clicking it opens the
		// action dialog where the gallery is chosen.
		photos.getChildAt(0).findViewById(R.id.rlPhotoRoot).performClick();
		pick(a, "ACTION_DIALOG", "Галерея");
		Intent gallery = shadowOf(a).getNextStartedActivity();
		assertNotNull("the gallery opened", gallery);
		File picture = new File(App.getAppContext().getCacheDir(), "screen.png");
		// Writes a real 64x64 PNG into the cache directory so the file URI returned as the
		// gallery's result points to an image that can be decoded.
		try (FileOutputStream out = new FileOutputStream(picture)) {
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Delivering the result starts the upload; the looper is not run here, so callers decide
		// when the upload's answer arrives.
		shadowOf(a).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
	}

	@Test
	public void sendsAPhotoAlong() throws Exception {
		FeedbackActivity a = openFilledIn();
		View send = a.findViewById(R.id.btnFeedbackSend);

		RecyclerView photos = a.findViewById(R.id.rvwFeedbackPhotos);
		choosePicture(a, photos);
		// Sending waits for the upload; a new empty slot follows the picture.
		waitUntil("uploaded", send::isEnabled);
		// Two items: the uploaded picture and the new empty slot that follows it.
		assertEquals(2, photos.getAdapter().getItemCount());

		send.performClick();
		waitUntil("thanks shown", () -> a.findViewById(R.id.vcFeedbackSuccess).getVisibility() == View.VISIBLE);
		String taken = server.line("feedback");
		// The body must carry an image_id for the uploaded file and the topic_id of the topic
		// chosen in openFilledIn.
		assertTrue(taken, taken.contains("\"image_id\":1") && taken.contains("\"topic_id\":1"));
	}

	@Test
	public void removingAPhotoWhileItUploadsLeavesSendingOpen() throws Exception {
		FeedbackActivity a = openFilledIn();
		View send = a.findViewById(R.id.btnFeedbackSend);

		RecyclerView photos = a.findViewById(R.id.rvwFeedbackPhotos);
		choosePicture(a, photos);
		// Right after choosing, before the looper runs, sending is disabled because the upload has
		// not answered yet.
		assertFalse("the upload is pending", send.isEnabled());
		// Removed before the looper runs, so the upload's answer comes after.
		layout(a);
		// Removing the picture while its upload is still pending leaves only the empty slot.
		photos.getChildAt(0).findViewById(R.id.flPhotoRemove).performClick();
		assertEquals(1, photos.getAdapter().getItemCount());
		// When the late upload answer arrives it must not keep sending disabled for a picture that
		// is no longer there.
		waitUntil("sending open", send::isEnabled);
	}
}
