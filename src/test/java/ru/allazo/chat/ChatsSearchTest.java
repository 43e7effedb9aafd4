/*
 * Types into the chat search screen, checks that the list narrows to the matching chat, opens it,
 * and then searches for a name no chat has. After each query the main looper is advanced by hand
 * past the search delay, and the results are then awaited, because they come from the server.
 */
package ru.allazo.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.SocketBindingService;
import ru.allazo.TestApp;
import ru.allazo.model.Chat;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.activities.ChatsSearchActivity;
import ru.allazo.ui.chat.fragments.ChatsSearchFragment;

@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class ChatsSearchTest {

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
	public void findsChatByTypedNameAndOpensIt() {
		Intent intent = new Intent(App.getAppContext(), ChatsSearchActivity.class);
		// With FromChats, the test expects a tapped result to start ChatMessagesActivity.
		intent.putExtra("EXTRA_PARAM_ACTION", ChatsSearchFragment.Param.FromChats);
		ChatsSearchActivity activity = Robolectric.buildActivity(ChatsSearchActivity.class, intent).setup().get();
		RecyclerView list = activity.findViewById(R.id.rvw_chats_search);

		// Found by its type under the window's decor view, which covers the whole window rather
		// than only the content layout.
		SearchView search = ChatTests.first(activity.getWindow().getDecorView(), SearchView.class);
		search.setQuery("четверг", false);
		// The search runs half a second after the last key.
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// Exactly one row may match: the partial word must find the chat whose name contains it,
		// and masha's private chat must not appear.
		AppTests.waitUntil("one chat found", () -> list.getAdapter().getItemCount() == 1
				&& ChatTests.find(list, "Футбол по четвергам") != null);
		assertFalse(ChatTests.texts(list).contains("masha"));

		ChatTests.tap(list, "Футбол по четвергам");
		// getNextStartedActivity removes and returns the intent that the tap started.
		Intent opened = Shadows.shadowOf(activity).getNextStartedActivity();
		assertEquals(ChatMessagesActivity.class.getName(), opened.getComponent().getClassName());
		Chat chat = (Chat) App.getInstance().localCache.loadModelObject(opened.getStringExtra("EXTRA_CHAT_KEY"));
		// The opened chat must be the user's first group chat.
		assertEquals(ChatTests.chatId("group"), chat.getId());

		search.setQuery("нет такого", false);
		ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
		// The empty-result text is searched for in the whole window rather than only in the list.
		AppTests.waitUntil("nothing found", () -> ChatTests.texts(activity.getWindow().getDecorView()).contains("Чаты не найдены"));
	}
}
