/*
 * Checks both ways the app creates a chat, with the socket service running for each test. One test
 * taps a user on the create screen and expects a private chat opened as a full chat while the
 * create screen finishes. The other fills in the group-chat form as the members screen would and
 * expects a result intent carrying the new chat. Both read the chat back from the server to check
 * what was stored.
 */
package ru.allazo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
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
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.activities.ChatSharedCreateUpdateActivity;
import ru.allazo.ui.chat.activities.ChatsCreateActivity;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChatsCreateTest {

	private ServiceController<SocketBindingService> socket;

	@Before
	public void setUp() {
		AppTests.signIn();
		socket = ChatTests.startSocketService();
	}

	@After
	public void tearDown() {
		// setUp always sets socket, so it is destroyed without a null check.
		socket.destroy();
	}

	@Test
	public void startsPrivateChatWithChosenUser() {
		ChatsCreateActivity activity = Robolectric.buildActivity(ChatsCreateActivity.class).setup().get();
		// A single tap on the row holding oleg must be enough to create and open the private chat.
		ChatTests.tap(activity.findViewById(R.id.rvwChatsCreateMembers), "oleg");

		// peekNextStartedActivity leaves the intent in place, so the next line still gets it.
		AppTests.waitUntil("conversation opened", () -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
		Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatMessagesActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(ChatMessagesFragment.Param.FullChat, opened.getSerializableExtra("EXTRA_PARAMS"));
		// The opened chat arrives as a cache key and is loaded back from the app's local cache.
		Chat chat = (Chat) App.getInstance().localCache.loadModelObject(opened.getStringExtra("EXTRA_CHAT_KEY"));
		assertEquals(Chat.Type.TYPE_PRIVATE.getValue(), chat.getType());
		JsonObject stored = ChatTests.get("chat/" + chat.getId()).getAsJsonObject("chat");
		// The stored private chat carries the chosen user's name.
		assertEquals("oleg", stored.get("name").getAsString());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void createsGroupChatWithChosenMembers() {
		List<UserShort> users = new ArrayList<>();
		// Only ids 2 and 4 are chosen; the assertion below expects the stored chat to hold id 1 as
		// well, listed first.
		for (int id : new int[] {2, 4}) {
			UserShort user = new UserShort();
			user.setId(id);
			users.add(user);
		}
		// As the members screen hands them over: a new chat and the chosen users.
		Intent intent = new Intent(App.getAppContext(), ChatSharedCreateUpdateActivity.class);
		intent.putExtra("EXTRA_CHAT_KEY", App.getInstance().localCache.saveModelObject(new Chat()));
		intent.putExtra("EXTRA_USERS_KEY", App.getInstance().localCache.saveList(users));
		ChatSharedCreateUpdateActivity activity = Robolectric.buildActivity(ChatSharedCreateUpdateActivity.class, intent).setup().get();

		((EditText) activity.findViewById(R.id.etChatSharedName)).setText("Бег по утрам");
		activity.findViewById(R.id.btnChatSharedCreateUpdate).performClick();
		AppTests.waitUntil("screen closed", activity::isFinishing);
		// The new chat comes back as a cache key in the result intent, which is read from the
		// finished activity's shadow.
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(activity).getResultCode());
		Chat chat = (Chat) App.getInstance().localCache.loadModelObject(
				Shadows.shadowOf(activity).getResultIntent().getStringExtra("EXTRA_CHAT_KEY"));
		assertEquals("Бег по утрам", chat.getName());

		JsonObject stored = ChatTests.get("chat/" + chat.getId()).getAsJsonObject("chat");
		assertEquals(Chat.Type.TYPE_SHARED.getValue(), stored.get("type").getAsString());
		List<Integer> members = new ArrayList<>();
		for (JsonElement id : stored.getAsJsonArray("user_ids")) members.add(id.getAsInt());
		// Compared as a string, so order matters: the server must list the ids in ascending order.
		assertEquals("[1, 2, 4]", members.toString());
	}
}
