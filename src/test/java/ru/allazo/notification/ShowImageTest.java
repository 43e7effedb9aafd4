/*
 * Checks the chat photo viewer against real server data. A PNG is written to the cache directory
 * and sent into chat CHAT over the bound socket, and the server is polled until the chat's image
 * list holds it. ShowImageActivity is then opened with the chat gallery destination, as the chat
 * info screen opens it, and its grid must show exactly that photo. Tapping the cell must show a
 * new dialog.
 */
package ru.allazo.notification;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static ru.allazo.AppTests.signIn;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.AppTests.bindSocketService;
import static ru.allazo.notification.NotificationTests.call;
import static ru.allazo.notification.NotificationTests.layout;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.RecyclerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.R;
import ru.allazo.SocketBindingService;
import ru.allazo.TestApp;
import ru.allazo.model.ChatMessage;
import ru.allazo.model.FileData;
import ru.allazo.model.Image;
import ru.allazo.model.response.ChatMessagesResponse;
import ru.allazo.network.jobs.GetChatMessagesJob;
import ru.allazo.ui.photo.activities.ShowImageActivity;

/** K5 photo viewer: a chat's photos in ShowImageActivity, as the chat info screen opens it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ShowImageTest {

	/** The private chat of the demo user with Maria. */
	private static final int CHAT = 6;

	/**
	 * Asks the server for the chat's image messages; the test needs this list to start empty,
	 * since it waits for a size of exactly 1.
	 */
	private static List<ChatMessage> imagesOnServer() {
		return call(new GetChatMessagesJob(CHAT, "image", true, 120, null), ChatMessagesResponse.class).result.items;
	}

	@Test
	public void showsTheChatsPhotosAndOpensOne() throws IOException {
		signIn();
		SocketBindingService socket = bindSocketService();
		// Sending needs an open connection, so the socket is awaited first.
		waitUntil("socket open", socket::isConnected);
		// A photo sent into the chat the way the conversation screen sends one.
		File photo = new File(App.getAppContext().getCacheDir(), "ball.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			// A blank 64x64 bitmap is enough, since only an encoded image file is needed.
			Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		socket.sendChatMessage(new ChatMessage(CHAT, 1, new Image(0, "ball.png", photo.getPath(), "Camera")));
		waitUntil("photo in the chat", () -> imagesOnServer().size() == 1);

		Intent intent = new Intent(App.getAppContext(), ShowImageActivity.class);
		intent.putExtra("EXTRA_DESTINATION", FileData.Destination.CHAT_GALLERY);
		intent.putExtra("EXTRA_DESTINATION_ID", CHAT);
		ShowImageActivity a = Robolectric.buildActivity(ShowImageActivity.class, intent).setup().get();
		RecyclerView grid = a.findViewById(R.id.rvw_show_image_list);
		waitUntil("one photo in the grid", () -> {
			// layout forces a measure and layout pass so the RecyclerView creates its child views;
			// the adapter count alone can be 1 while no cell exists to click.
			layout(a);
			return grid.getAdapter().getItemCount() == 1 && grid.getChildCount() == 1;
		});

		// The latest dialog is recorded first so that a dialog left over from earlier cannot pass
		// as the viewer.
		Dialog before = ShadowDialog.getLatestDialog();
		grid.getChildAt(0).findViewById(R.id.flShowImage).performClick();
		// The click can post work to the main looper, which Robolectric runs only when it is
		// idled.
		ShadowLooper.idleMainLooper();
		Dialog viewer = ShadowDialog.getLatestDialog();
		assertNotNull("the viewer opened", viewer);
		assertNotSame("the viewer opened", before, viewer);
		assertTrue(viewer.isShowing());
	}
}
