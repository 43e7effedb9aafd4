/*
 * Checks that a chat message arriving while the user is on an unrelated screen becomes a system
 * notification. setUp signs in, starts the socket service and connects a second member through
 * ChatTests, and tearDown closes that member before it destroys the service. The test reads the
 * notification from Robolectric's notification manager shadow and checks its title, its text and
 * the intent its tap sends.
 */
package ru.allazo.chat;

import static org.junit.Assert.assertEquals;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.SocketBindingService;
import ru.allazo.TestApp;
import ru.allazo.model.Chat;
import ru.allazo.ui.chat.activities.ChatSharedCreateUpdateActivity;
import ru.allazo.ui.main_screen.MainScreenActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChatAlertTest {

	private ServiceController<SocketBindingService> socket;
	/**
	 * A second member of the server's chats, used here only to send a message.
	 */
	private ChatTests.Member masha;

	@Before
	public void setUp() {
		AppTests.signIn();
		socket = ChatTests.startSocketService();
		masha = new ChatTests.Member("masha@allazo.ru");
	}

	@After
	public void tearDown() {
		masha.close();
		socket.destroy();
	}

	@Test
	public void messageFromMemberOnAnotherScreenIsNotified() {
		// Any screen but the chat list or a conversation.
		Intent intent = new Intent(App.getAppContext(), ChatSharedCreateUpdateActivity.class);
		// The create/update screen takes its chat from the local cache by key, so an empty Chat is
		// stored and its key is passed.
		intent.putExtra("EXTRA_CHAT_KEY", App.getInstance().localCache.saveModelObject(new Chat()));
		Robolectric.buildActivity(ChatSharedCreateUpdateActivity.class, intent).setup();
		int chatId = ChatTests.chatId("private");

		masha.say(chatId, "Ты где?");
		ShadowNotificationManager notifications = Shadows.shadowOf(
				(NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE));
		// Waits for exactly one notification, because the message reaches the app asynchronously.
		AppTests.waitUntil("notification shown", () -> notifications.getAllNotifications().size() == 1);
		Notification shown = notifications.getAllNotifications().get(0);
		assertEquals("masha", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TITLE)));
		assertEquals("Ты где?", String.valueOf(shown.extras.getCharSequence(Notification.EXTRA_TEXT)));
		// A tap opens the main screen, which opens the chat.
		Intent tap = Shadows.shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainScreenActivity.class.getName(), tap.getComponent().getClassName());
		// The tap intent must carry the request code 10003 and the chat id as its source id; if
		// either extra is missing, the default 0 makes the check fail.
		assertEquals(10003, tap.getIntExtra("EXTRA_REQUEST_CODE", 0));
		assertEquals(chatId, tap.getIntExtra("EXTRA_SOURCE_ID", 0));
	}
}
