/*
 * Drives the chat info screens against the test server. A group chat lists its members, counts
 * photos and mutes for an hour, and a private chat shows the other member. Both screens open and
 * close when the cached chat is missing, and a shared chat's creator renames it through the editor
 * and deletes it. Each test signs in and starts the socket service, which tearDown destroys, and
 * checks the server's state through ChatTests' helpers as well as through the views.
 */
package ru.allazo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Arrays;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.SocketBindingService;
import ru.allazo.TestApp;
import ru.allazo.model.Chat;
import ru.allazo.ui.chat.activities.ChatInfoActivity;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.activities.ChatPrivateInfoActivity;
import ru.allazo.ui.chat.activities.ChatSharedCreateUpdateActivity;
import ru.allazo.ui.chat.fragments.ChatInfoFragment;
import ru.allazo.ui.chat.fragments.ChatMessagesFragment;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChatInfoTest {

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

	@Test
	public void groupChatShowsMembersPhotosAndMutesForAnHour() {
		ChatTests.Member masha = new ChatTests.Member("masha@allazo.ru");
		// The photo is sent and the member is closed before the screen opens, so the count loaded
		// with the screen should be 1.
		masha.sendPhoto(ChatTests.chatId("group"));
		masha.close();
		ChatInfoActivity activity = ChatTests.openInfo("group", ChatInfoActivity.class);
		View root = activity.getWindow().getDecorView();
		// Member rows arrive asynchronously, so both must be found by their visible text before
		// any count is read.
		AppTests.waitUntil("members shown", () -> ChatTests.find(root, "masha") != null && ChatTests.find(root, "oleg") != null);
		assertEquals("1", ((TextView) activity.findViewById(R.id.tvChatInfoMembersPhotosCount)).getText().toString());

		SwitchCompat mute = activity.findViewById(R.id.scChatInfoSettingsNotDisturbed);
		// A click on the row opens a choice dialog, and picking the one-hour entry sets the mute.
		activity.findViewById(R.id.llChatInfoSettingsNotDisturbed).performClick();
		ChatTests.tapInDialog(activity.getString(R.string.not_disturbed_hour));
		View until = activity.findViewById(R.id.tvChatInfoSettingsNotDisturbedDescription);
		// Both the switch and the expiry line must show before the server's copy is checked.
		AppTests.waitUntil("mute shown", () -> mute.isChecked() && until.isShown());
		JsonObject settings = ChatTests.get("chat/" + ChatTests.chatId("group")).getAsJsonObject("chat").getAsJsonObject("user_settings");
		assertEquals("true", settings.get("DO_NOT_DISTURB").getAsString());
		// The expiry is compared with the current time in milliseconds, so it must lie in the
		// future.
		assertTrue(Long.parseLong(settings.get("DO_NOT_DISTURB_EXPIRED").getAsString()) > System.currentTimeMillis());
	}

	@Test
	public void privateChatShowsTheOtherMember() {
		ChatPrivateInfoActivity activity = ChatTests.openInfo("private", ChatPrivateInfoActivity.class);
		AppTests.waitUntil("member shown", () -> ChatTests.find(activity.getWindow().getDecorView(), "Смирнова Мария") != null);
	}

	@Test
	public void infoScreensOpenAfterTheCacheWasClearedAndClose() {
		// Saving and then clearing leaves a key that no longer resolves, so the screens open with
		// a stale cache key.
		String key = App.getInstance().localCache.saveModelObject(new Chat());
		App.getInstance().localCache.clear();
		Intent intent = new Intent().putExtra("EXTRA_CHAT_KEY", key).putExtra("EXTRA_PARAMS", ChatInfoFragment.Param.NotFull);
		for (Class<? extends Activity> screen : Arrays.asList(ChatInfoActivity.class, ChatPrivateInfoActivity.class)) {
			// setup runs create through resume, and finish with pause, stop and destroy takes the
			// screen down again; any exception along the way fails the test.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(screen, intent).setup();
			controller.get().finish();
			controller.pause().stop().destroy();
		}
	}

	@Test
	public void ownerRenamesAndDeletesSharedChat() {
		// Creates a shared chat with two other users through the server, made by the signed-in
		// user.
		ChatTests.post("chat", "type", "shared", "name", "Бег", "user_ids", "2,4");
		ChatInfoActivity activity = ChatTests.openInfo("shared", ChatInfoActivity.class);
		View root = activity.getWindow().getDecorView();
		AppTests.waitUntil("members shown", () -> ChatTests.find(root, "oleg") != null);
		int chatId = ChatTests.chatId("shared");

		// Clicks the menu item with id 1, which must start the shared-chat editor read from the
		// next started intent.
		Shadows.shadowOf(activity).clickMenuItem(1);
		Intent edit = Shadows.shadowOf(activity).getNextStartedActivity();
		ChatSharedCreateUpdateActivity editor = Robolectric.buildActivity(ChatSharedCreateUpdateActivity.class, edit).setup().get();
		EditText name = editor.findViewById(R.id.etChatSharedName);
		assertEquals("Бег", name.getText().toString());
		name.setText("Бег по утрам");
		editor.findViewById(R.id.btnChatSharedCreateUpdate).performClick();
		// Saving runs a job, and the editor finishes only after its answer arrives; the server is
		// then checked for the new name.
		AppTests.waitUntil("editor closed", editor::isFinishing);
		assertEquals("Бег по утрам", ChatTests.get("chat/" + chatId).getAsJsonObject("chat").get("name").getAsString());
		// Hands the editor's result back to the info screen, as Android would after the editor
		// closes.
		Shadows.shadowOf(activity).receiveResult(edit, Shadows.shadowOf(editor).getResultCode(), Shadows.shadowOf(editor).getResultIntent());

		activity.findViewById(R.id.llChatInfoAction).performClick();
		// Confirms the deletion by the dialog entry's text.
		ChatTests.tapInDialog(activity.getString(R.string.base_activity_text_5));
		AppTests.waitUntil("screen closed", activity::isFinishing);
		assertTrue(Shadows.shadowOf(activity).getResultIntent().getBooleanExtra("EXTRA_CHAT_DELETED", false));
		// with_empty_chats also asks for chats without messages, so the deleted chat cannot be
		// hidden simply by being empty.
		for (JsonElement chat : ChatTests.get("chat?with_empty_chats=true").getAsJsonArray("items")) {
			assertNotEquals(chatId, chat.getAsJsonObject().get("id").getAsInt());
		}
	}
}
