/*
 * Checks the chat list screen against the server's chats and the app's local database. listsChats
 * expects three chats, newest first, and masha's online mark while her socket is open.
 * clearsHistory clears the private chat from its long-press menu and expects it gone from the
 * list, from the server and from the local message table. Each test signs in and starts the socket
 * service itself, so tearDown skips the destroy if a test failed before the service started.
 */
package ru.allazo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.SocketBindingService;
import ru.allazo.TestApp;
import ru.allazo.db.chat.ChatMessageContract;
import ru.allazo.ui.chat.activities.ChatsActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChatsTest {

	private ServiceController<SocketBindingService> socket;

	@After
	public void tearDown() {
		if (socket != null) socket.destroy();
	}

	@Test
	public void listsChats() {
		AppTests.signIn();
		socket = ChatTests.startSocketService();
		ChatTests.Member masha = new ChatTests.Member("masha@allazo.ru");
		ChatsActivity activity = Robolectric.buildActivity(ChatsActivity.class).setup().get();
		RecyclerView list = activity.findViewById(R.id.rvwChats);
		// The adapter can still be null before data arrives, so it is checked first.
		AppTests.waitUntil("chats listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
		// Newest first; a private chat is named after the other member.
		AppTests.waitUntil("rows shown", () -> ChatTests.texts(list).contains("masha\n"));
		String rows = ChatTests.texts(list);
		// rows is passed as the failure message so the whole list text shows on failure; the
		// indexOf comparisons check the top-to-bottom order.
		assertTrue(rows, rows.indexOf("masha") < rows.indexOf("Отлично, до встречи!")
				&& rows.indexOf("Отлично, до встречи!") < rows.indexOf("Футбол по четвергам")
				&& rows.indexOf("Футбол по четвергам") < rows.indexOf("Футбол вечером"));
		// The other member of a private chat is marked online while connected.
		View online = ChatTests.rowOf(list, "masha").findViewById(R.id.flChatMemberOnline);
		AppTests.waitUntil("member online", online::isShown);
		// Closed only after the online check, so her connection lasts through it.
		masha.close();
	}

	@Test
	public void clearsHistory() {
		AppTests.signIn();
		socket = ChatTests.startSocketService();
		ChatsActivity activity = Robolectric.buildActivity(ChatsActivity.class).setup().get();
		RecyclerView list = activity.findViewById(R.id.rvwChats);
		int chatId = ChatTests.chatId("private");

		ChatTests.longPress(list, "masha");
		// The long press opens the row's context menu; item 2 must lead to the delete confirmation
		// tapped next.
		Shadows.shadowOf(activity).clickMenuItem(2);
		ChatTests.tapInDialog(activity.getString(R.string.alert_delete_positive));
		AppTests.waitUntil("chat gone from the list", () -> list.getAdapter().getItemCount() == 2
				&& !ChatTests.texts(list).contains("masha"));
		// The server must already hold no messages for the chat, while the local table is waited
		// on in the next step.
		assertEquals(0, ChatTests.get("chat/" + chatId + "/message").getAsJsonArray("items").size());
		AppTests.waitUntil("stored messages gone", () -> storedMessages(chatId) == 0);
	}

	private static int storedMessages(int chatId) {
		// Counts the app's stored rows for the chat through its content resolver;
		// try-with-resources closes the cursor.
		try (Cursor c = App.getAppContext().getContentResolver().query(ChatMessageContract.Entry.chatMessagesUri, null,
				"message_chat_id = ?", new String[] {String.valueOf(chatId)}, null)) {
			return c.getCount();
		}
	}
}
