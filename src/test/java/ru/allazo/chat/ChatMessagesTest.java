/*
 * Drives the conversation screen under Robolectric against the test server and checks both what
 * the screen shows and what the server stored. Before each test the app user signs in, the app's
 * socket service starts, and a second member, masha, joins on her own socket. After each test her
 * socket closes and the service is destroyed, unless a test already destroyed it. The tests send,
 * edit, pin and delete messages through the UI. They confirm the outcome by reading the server
 * over REST through ChatTests.get and by checking the frames masha received.
 */
package ru.allazo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.NotificationManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.SocketBindingService;
import ru.allazo.TestApp;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChatMessagesTest {

	/** The header over messages the server has not taken yet. */
	private static final String UNSENT = "Неотправленные сообщения";

	/**
	 * Set to null by keepsMessageUnsentWithoutSocket once it has destroyed the service itself, so
	 * tearDown does not destroy it a second time.
	 */
	private ServiceController<SocketBindingService> socket;
	/**
	 * A second member with her own socket: her received frames show what the server broadcast for
	 * the app's actions, and she sends the typing and messages the app must display.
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
		if (socket != null) socket.destroy();
	}

	/**
	 * Reads the chat's messages from the server in a single call and answers whether any has
	 * exactly this text. Items with no text field, such as photo messages, are skipped rather than
	 * failing on the missing element.
	 */
	private static boolean serverHas(int chatId, String text) {
		for (JsonElement m : ChatTests.get("chat/" + chatId + "/message").getAsJsonArray("items")) {
			JsonObject o = m.getAsJsonObject();
			if (o.has("text") && text.equals(o.get("text").getAsString())) return true;
		}
		return false;
	}

	@Test
	public void talksWithAMember() {
		// The first private chat of the signed-in user in server order; the texts awaited below
		// are messages of that chat.
		int chatId = ChatTests.chatId("private");
		ChatMessagesActivity activity = ChatTests.openConversation(chatId);
		View list = activity.findViewById(R.id.rvwChatMessages);
		AppTests.waitUntil("messages shown", () -> ChatTests.texts(list).contains("Отлично, до встречи!"));
		// Masha's last message is reported read on opening.
		AppTests.waitUntil("read reported", () -> masha.got("read", chatId));

		EditText input = activity.findViewById(R.id.etChatMessagesSend);
		input.setText("Во сколько?");
		// Only the text has been set so far, so masha receiving a typing event here shows typing
		// is reported on input, before any send.
		AppTests.waitUntil("typing reported", () -> masha.got("typing", chatId));
		activity.findViewById(R.id.itvChatMessagesSend).performClick();
		AppTests.waitUntil("message delivered", () -> masha.got("message", chatId));
		assertTrue(serverHas(chatId, "Во сколько?"));
		// A message counts as sent only once the unsent header is gone, so this waits for both the
		// text and the header's absence.
		AppTests.waitUntil("message shown as sent", () -> ChatTests.find(list, "Во сколько?") != null
				&& ChatTests.find(list, UNSENT) == null);

		masha.type(chatId);
		// Read from resources so the check follows whatever text the app shows for one typing
		// member.
		String typing = activity.getString(R.string.chat_typing_one);
		AppTests.waitUntil("member typing shown", () -> ChatTests.find(list, typing) != null);
		masha.say(chatId, "В семь");
		AppTests.waitUntil("answer shown", () -> ChatTests.texts(list).contains("В семь"));
		// Her message ends her typing.
		assertNull(ChatTests.find(list, typing));
		// The open conversation shows it; no notification is raised for it.
		assertTrue(Shadows.shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE))
				.getAllNotifications().isEmpty());
	}

	@Test
	public void keepsMessageUnsentWithoutSocket() {
		int chatId = ChatTests.chatId("private");
		ChatMessagesActivity activity = ChatTests.openConversation(chatId);
		View list = activity.findViewById(R.id.rvwChatMessages);
		AppTests.waitUntil("messages shown", () -> ChatTests.find(list, "Отлично, до встречи!") != null);
		// The service is kept in a local first, because socket is nulled next and the wait below
		// still needs the service to see its connection close.
		SocketBindingService service = socket.get();
		socket.destroy();
		socket = null;
		AppTests.waitUntil("socket closed", () -> !service.isConnected());

		((EditText) activity.findViewById(R.id.etChatMessagesSend)).setText("Ау");
		activity.findViewById(R.id.itvChatMessagesSend).performClick();
		// Without a socket the message must stay in the list under the unsent header instead of
		// vanishing.
		AppTests.waitUntil("kept unsent", () -> ChatTests.find(list, "Ау") != null && ChatTests.find(list, UNSENT) != null);
		// Checked after the wait, so the app had its chance to send; the server must still lack
		// the text.
		assertFalse(serverHas(chatId, "Ау"));
	}

	@Test
	public void editsPinsAndDeletesOwnMessage() {
		int chatId = ChatTests.chatId("private");
		ChatMessagesActivity activity = ChatTests.openConversation(chatId);
		View list = activity.findViewById(R.id.rvwChatMessages);

		// The long press opens the message's action dialog; the edit action puts the old text into
		// the input, and sending then replaces that message.
		ChatTests.longPress(list, "Да, конечно");
		ChatTests.tapInDialog(activity.getString(R.string.chat_messages_action_edit));
		EditText input = activity.findViewById(R.id.etChatMessagesSend);
		assertEquals("Да, конечно", input.getText().toString());
		input.setText("Да, конечно!");
		activity.findViewById(R.id.itvChatMessagesSend).performClick();
		// Both the stored and the shown text are awaited, since either may lag behind the click.
		AppTests.waitUntil("edit stored", () -> serverHas(chatId, "Да, конечно!"));
		AppTests.waitUntil("edit shown", () -> ChatTests.find(list, "Да, конечно!") != null);

		ChatTests.longPress(list, "Да, конечно!");
		ChatTests.tapInDialog(activity.getString(R.string.chat_messages_action_fix));
		TextView pinned = activity.findViewById(R.id.tvChatMessagesFixedText);
		AppTests.waitUntil("pin shown", () -> pinned.isShown() && "Да, конечно!".equals(pinned.getText().toString()));
		// The pin is checked on the server as well: the chat's fixed_message must be a JSON
		// object.
		assertTrue(ChatTests.get("chat/" + chatId).getAsJsonObject("chat").get("fixed_message").isJsonObject());

		ChatTests.longPress(list, "Да, конечно!");
		// Deleting takes two taps: the delete action, then the positive button of the confirmation
		// dialog.
		ChatTests.tapInDialog(activity.getString(R.string.menu_delete));
		ChatTests.tapInDialog(activity.getString(R.string.alert_delete_positive));
		AppTests.waitUntil("message gone", () -> ChatTests.find(list, "Да, конечно!") == null);
		assertFalse(serverHas(chatId, "Да, конечно!"));
	}

	@Test
	public void memberLeavesAndReentersGameChat() {
		// Stays 0 if no listed chat has the name below, and the conversation is then opened for
		// chat id 0.
		int chatId = 0;
		// The game chat is looked up by its name among all chats the server lists for the user.
		for (JsonElement c : ChatTests.get("chat?with_empty_chats=true").getAsJsonArray("items")) {
			if ("Волейбол в зале".equals(c.getAsJsonObject().get("name").getAsString())) chatId = c.getAsJsonObject().get("id").getAsInt();
		}
		ChatMessagesActivity activity = ChatTests.openConversation(chatId);
		// Menu actions wait until the chat has loaded, which shows as the subtitle no longer
		// reading the preparing text.
		AppTests.waitUntil("chat loaded", () -> !activity.getString(R.string.preparing)
				.contentEquals(String.valueOf(activity.getSupportActionBar().getSubtitle())));
		// Confirmed with yes, this menu item must finish the activity and remove the chat from the
		// user's list on the server, as the checks below expect.
		Shadows.shadowOf(activity).clickMenuItem(102);
		ChatTests.tapInDialog(activity.getString(R.string.btn_text_yes));
		AppTests.waitUntil("conversation closed", activity::isFinishing);
		for (JsonElement c : ChatTests.get("chat?with_empty_chats=true").getAsJsonArray("items")) {
			assertNotEquals(chatId, c.getAsJsonObject().get("id").getAsInt());
		}

		// Opened again (from the game), it offers to enter instead of writing.
		ChatMessagesActivity again = ChatTests.openConversation(chatId);
		View enter = again.findViewById(R.id.flChatMessagesEnter);
		View send = again.findViewById(R.id.llChatMessagesSend);
		// After leaving, the enter panel is shown and the send bar hidden; tapping enter must swap
		// them back.
		AppTests.waitUntil("enter offered", () -> enter.isShown() && !send.isShown());
		again.findViewById(R.id.btnChatMessagesEnter).performClick();
		AppTests.waitUntil("can write again", () -> send.isShown() && !enter.isShown());
		// The chat can be read by its id again, so entering has rejoined the user on the server.
		assertEquals(chatId, ChatTests.get("chat/" + chatId).getAsJsonObject("chat").get("id").getAsInt());
	}
}
