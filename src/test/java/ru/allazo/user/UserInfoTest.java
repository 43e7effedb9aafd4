/*
 * Robolectric tests of other users' profile screens against the test server. Each test signs in
 * and opens a profile through UserTests.openProfile, which returns once the name is shown. It then
 * acts through views, dialogs or menu items clicked by id on the shadow activity. The outcome is
 * checked both on screen and on the server, often as the other user, through UserTests.serverGet.
 */
package ru.allazo.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.allazo.AppTests.signIn;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.user.UserTests.shows;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.Chat;
import ru.allazo.model.User;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.user.activities.UserInfoActivity;
import ru.allazo.ui.user.activities.UserSettingsBlackListActivity;

/** The profile screen: C1 view profile, D3 add/remove friend, C10 black list, D5 private chat. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class UserInfoTest {

	/**
	 * Server user ids. The tests expect masha to be the demo user's friend and oleg not to be one.
	 */
	static final int MASHA = 2;
	static final int OLEG = 4;

	private static UserInfoActivity openProfile(int userId) {
		return UserTests.openProfile(userId);
	}

	@Test
	public void showsTheProfileAndCountersOfAnotherUser() {
		signIn();
		UserInfoActivity a = openProfile(MASHA);
		assertEquals("Смирнова Мария", ((TextView) a.findViewById(R.id.tv_user_info_base_name)).getText().toString());
		// masha: friends with demo, organizer of two games, one group
		assertEquals("1", ((TextView) a.findViewById(R.id.tv_user_info_friends_count)).getText().toString());
		assertEquals("1", ((TextView) a.findViewById(R.id.tv_user_info_groups_count)).getText().toString());
		assertTrue(shows(a, "Москва"));
	}

	@Test
	public void aProfileWhoseUserLeftTheCacheOpensWithoutIt() {
		signIn();
		// Only the cache key reaches the screen, and clearing the cache leaves that key pointing
		// at nothing. The test passes if the activity still starts without throwing.
		String key = UserTests.save(new User(MASHA)); // as a notification keeps it
		App.getInstance().localCache.clear(); // as the drawer does before it opens a screen
		UserTests.open(UserInfoActivity.class, UserTests.intent(UserInfoActivity.class).putExtra("EXTRA_USER_KEY", key));
	}

	@Test
	public void addFriendSendsARequestTheOtherUserSees() {
		int me = signIn();
		UserInfoActivity a = openProfile(OLEG);
		assertTrue(shows(a, "Добавить в друзья"));
		a.findViewById(R.id.ll_user_info_friend).performClick();
		waitUntil("request sent", () -> shows(a, "Заявка отправлена"));
		boolean seen = false;
		// Scans oleg's incoming requests for the signed-in user's id. An empty list leaves seen
		// false, and repeated entries do no harm.
		for (JsonElement e : UserTests.serverGet("oleg@allazo.ru", "friends/requests").getAsJsonArray("items")) {
			seen |= e.getAsJsonObject().get("id").getAsInt() == me;
		}
		assertTrue("oleg sees the request", seen);
	}

	@Test
	public void removeFriendAfterConfirmation() {
		int me = signIn();
		UserInfoActivity a = openProfile(MASHA);
		// clickMenuItem returns false when the menu has no item with that id.
		assertTrue(shadowOf(a).clickMenuItem(8)); // menuRemoveFriend
		// Running the looper lets the confirmation dialog fragment attach, so the lookup by tag
		// finds it.
		ShadowLooper.idleMainLooper();
		DialogFragment confirm = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ALERT_DIALOG_DELETE_FRIEND");
		// The select text of the dialog confirms the removal.
		confirm.getDialog().findViewById(R.id.dialog_icon_select_select_tv).performClick();
		UserTests.waitShows(a, "Добавить в друзья");
		// None of masha's friends may be the signed-in user; an empty list passes too.
		for (JsonElement e : UserTests.serverGet("masha@allazo.ru", "friends").getAsJsonArray("items")) {
			assertNotEquals(me, e.getAsJsonObject().get("id").getAsInt());
		}
	}

	@Test
	public void blockShowsTheWarningAndTheBlackListThenUnblocks() {
		signIn();
		UserInfoActivity a = openProfile(OLEG);
		assertTrue(shadowOf(a).clickMenuItem(6)); // menuBlock
		waitUntil("blocked", () -> shows(a, "Вы заблокировали"));

		// Opened in the same test, so the black list is loaded from the server, where oleg must
		// now appear.
		UserSettingsBlackListActivity list = UserTests.open(UserSettingsBlackListActivity.class,
				UserTests.intent(UserSettingsBlackListActivity.class));
		waitUntil("black list", () -> shows(list, "oleg"));

		// The action button on the "blocked" warning undoes the block.
		a.findViewById(R.id.vw_user_info_content_warning).findViewById(R.id.viewContentInfo_actionButton).performClick();
		waitUntil("unblocked", () -> !shows(a, "Вы заблокировали"));
		assertEquals(0, UserTests.serverGet("demo@allazo.ru", "user/black-list").getAsJsonArray("items").size());
	}

	@Test
	public void messageButtonOpensThePrivateChat() {
		signIn();
		UserInfoActivity a = openProfile(MASHA);
		View fab = a.findViewById(R.id.fabUserInfoAction);
		fab.performClick();
		// The lambda cannot assign a local variable, so the holder carries the chat intent out of
		// the poll.
		AtomicReference<Intent> started = new AtomicReference<>();
		waitUntil("chat opened", () -> {
			// Each poll takes one started intent off the queue and ignores those for other screens
			// until the chat screen turns up.
			Intent i = shadowOf(a).getNextStartedActivity();
			if (i != null && i.getComponent().getClassName().equals(ChatMessagesActivity.class.getName())) {
				started.set(i);
			}
			return started.get() != null;
		});
		Chat chat = (Chat) App.getInstance().localCache.loadModelObject(started.get().getStringExtra("EXTRA_CHAT_KEY"));
		JsonObject privateChat = null;
		// Keeps the last chat of type "private" in the demo user's list. If there is none,
		// privateChat stays null and the comparison below fails.
		for (JsonElement e : UserTests.serverGet("demo@allazo.ru", "chat").getAsJsonArray("items")) {
			if ("private".equals(e.getAsJsonObject().get("type").getAsString())) {
				privateChat = e.getAsJsonObject();
			}
		}
		assertEquals(privateChat.get("id").getAsInt(), chat.getId());
	}
}
