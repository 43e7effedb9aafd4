/*
 * Checks that a shared chat's creator can add a member through the picker screen and remove one
 * from the info screen, comparing the server's member list after each step. setUp signs in and
 * starts the socket service, and tearDown destroys it.
 */
package ru.allazo.chat;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.google.gson.JsonElement;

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

import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.SocketBindingService;
import ru.allazo.TestApp;
import ru.allazo.ui.chat.activities.ChatInfoActivity;
import ru.allazo.ui.chat.activities.ChatSharedMembersActivity;
import ru.allazo.ui.user.activities.SelectedUsersActivity;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChatMembersTest {

	private ServiceController<SocketBindingService> socket;

	@Before
	public void setUp() {
		AppTests.signIn();
		socket = ChatTests.startSocketService();
	}

	@After
	public void tearDown() {
		socket.destroy();
	}

	private static List<Integer> members(int chatId) {
		List<Integer> ids = new ArrayList<>();
		// Reads user_ids in the order the server returns them, so the string comparisons below
		// depend on that order.
		for (JsonElement id : ChatTests.get("chat/" + chatId).getAsJsonObject("chat").getAsJsonArray("user_ids")) ids.add(id.getAsInt());
		return ids;
	}

	@Test
	public void ownerAddsAndRemovesMembers() {
		// The chat starts with one other user besides its creator.
		ChatTests.post("chat", "type", "shared", "name", "Бег", "user_ids", "2");
		int chatId = ChatTests.chatId("shared");
		ChatInfoActivity info = ChatTests.openInfo("shared", ChatInfoActivity.class);
		View root = info.getWindow().getDecorView();

		AppTests.waitUntil("members shown", () -> ChatTests.find(root, "masha") != null);
		// Taps the add-member entry by its visible text, which must start the member picker.
		ChatTests.tap(root, info.getString(R.string.label_share_add_user));
		Intent pick = Shadows.shadowOf(info).getNextStartedActivity();
		assertEquals(ChatSharedMembersActivity.class.getName(), pick.getComponent().getClassName());
		ChatSharedMembersActivity picker = Robolectric.buildActivity(ChatSharedMembersActivity.class, pick).setup().get();
		// Choosing a user by visible text puts that user on the strip of chosen members.
		ChatTests.tap(picker.getWindow().getDecorView(), "alex");
		// a tap on the strip of chosen members, with the slight move a finger makes, opens them
		RecyclerView strip = picker.findViewById(R.id.rwChatSharedMembers);
		// The strip must be laid out with some height before touches at (5, 5) can land inside it.
		AppTests.waitUntil("strip laid out", () -> strip.getHeight() > 5);
		for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
			// Each event is dispatched at (5, 5) with zero times and no meta state.
			strip.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 5, 5, 0));
		}
		// The strip's tap must have started the selected-users screen.
		assertEquals(SelectedUsersActivity.class.getName(), Shadows.shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
		picker.findViewById(R.id.btnChatSharedMembersAdd).performClick();
		AppTests.waitUntil("picker closed", picker::isFinishing);
		// After the add, the server holds three ids: the two from the start plus the picked user.
		assertEquals("[1, 2, 3]", members(chatId).toString());
		// Delivers the picker's result so the info screen refreshes its member list.
		Shadows.shadowOf(info).receiveResult(pick, Shadows.shadowOf(picker).getResultCode(), Shadows.shadowOf(picker).getResultIntent());

		RecyclerView list = info.findViewById(R.id.rvwChatInfoMembers);
		// Opens the action menu on the row that shows the added member.
		ChatTests.rowOf(list, "alex").findViewById(R.id.itvChatInfoMemberAction).performClick();
		ChatTests.tapInDialog(info.getString(R.string.action_chat_delete_member));
		// Two dialogs follow: the remove action, then the confirmation.
		ChatTests.tapInDialog(info.getString(R.string.label_dialog_ok));
		// Polls the server until the removal arrives, then checks which two ids remain.
		AppTests.waitUntil("member removed", () -> members(chatId).size() == 2);
		assertEquals("[1, 2]", members(chatId).toString());
		// The row must also leave the list on screen, not only the server's data.
		AppTests.waitUntil("member gone from the list", () -> ChatTests.find(list, "alex") == null);
	}
}
