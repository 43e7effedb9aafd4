/*
 * Drives push notifications end to end under Robolectric: receive packs the string map a server
 * push carries and hands it to a newly created MyFcmListenerService, and the shadow
 * NotificationManager then holds what was posted. tap replays a notification's content intent into
 * MainScreenActivity to see which screen it starts next. A notification is looked up by tag and
 * id, where the tag is the push's notification_type and the id is the push's id; a push without a
 * notification_type is looked up by id alone. Read state and game membership change on the server
 * asynchronously, so they are checked through call and polled with waitUntil.
 */
package ru.allazo.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.allazo.AppTests.signIn;
import static ru.allazo.AppTests.waitUntil;
import static ru.allazo.AppTests.bindSocketService;
import static ru.allazo.notification.NotificationTests.call;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNotificationManager;

import ru.allazo.App;
import ru.allazo.TestApp;
import ru.allazo.fcm.MyFcmListenerService;
import ru.allazo.model.Chat;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.Place;
import ru.allazo.model.User;
import ru.allazo.model.response.GameResponse;
import ru.allazo.model.response.UserCurrentNotificationsResponse;
import ru.allazo.network.jobs.GetGameJob;
import ru.allazo.network.jobs.GetUserCurrentNotificationsJob;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.chat.activities.ChatsActivity;
import ru.allazo.ui.complaint.activities.ComplaintInfoActivity;
import ru.allazo.ui.games.activities.GameInfoActivity;
import ru.allazo.ui.group.activities.GroupExpenseInfoActivity;
import ru.allazo.ui.main_screen.MainScreenActivity;
import ru.allazo.ui.place.activities.PlaceInfoActivity;
import ru.allazo.ui.user.activities.UserInfoActivity;

/**
 * I5 push: a message from FCM reaches MyFcmListenerService, PushMessageUtils shows it, and a tap
 * opens MainScreenActivity with the push's request code, which opens the screen of its object;
 * GAME_START's reject button leaves the game through NotificationReceiver.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class PushTest {

	/**
	 * Taken at the end of setup from the app context, so every check of posted or dismissed
	 * notifications reads the same manager the service posts to.
	 */
	private ShadowNotificationManager notifications;

	/**
	 * Runs before each test: a signed-in user with a bound socket is needed before any push is
	 * handled, and the shadow is taken only after both are set up.
	 */
	@Before
	public void signInDemo() {
		signIn();
		bindSocketService();
		notifications = shadowOf((NotificationManager) App.getAppContext().getSystemService(Context.NOTIFICATION_SERVICE));
	}

	/** What FCM delivers: the string map the server sends; data is JSON. */
	private static void receive(String type, int id, String title, String message, String data) {
		// Every value is a string because RemoteMessage data is a Map<String,String>; the int id
		// is converted, and data is left out entirely when null.
		Map<String, String> map = new HashMap<>();
		map.put("type", type);
		map.put("id", String.valueOf(id));
		map.put("title", title);
		map.put("message", message);
		if (data != null) {
			map.put("data", data);
		}
		// A new service instance is built for every push, so state that spans pushes, such as the
		// merged chat notification, cannot depend on one service object.
		MyFcmListenerService service = Robolectric.buildService(MyFcmListenerService.class).create().get();
		service.onMessageReceived(new RemoteMessage.Builder("allazo@fcm.googleapis.com").setData(map).build());
	}

	/** Taps the shown notification: MainScreenActivity starts with its intent; returns what it opens. */
	private static Intent tap(Notification shown) {
		// getSavedIntent exposes the Intent wrapped by the PendingIntent, so the tap is simulated
		// without the system delivering it.
		Intent intent = shadowOf(shown.contentIntent).getSavedIntent();
		assertEquals(MainScreenActivity.class.getName(), intent.getComponent().getClassName());
		// setup() takes the activity through create, start and resume; the next started activity
		// must already exist, so MainScreenActivity forwards at once to the object's screen.
		MainScreenActivity main = Robolectric.buildActivity(MainScreenActivity.class, intent).setup().get();
		Intent opened = shadowOf(main).getNextStartedActivity();
		assertNotNull("a screen opened", opened);
		return opened;
	}

	/**
	 * Screens get model objects as keys into App's localCache rather than as parcelled extras, so
	 * the key extra is resolved back into the object to check its id.
	 */
	private static Object cached(Intent intent, String key) {
		return App.getInstance().localCache.loadModelObject(intent.getStringExtra(key));
	}

	/**
	 * Scans the server's current notifications for the id; an id that is absent raises
	 * AssertionError instead of counting as unread.
	 */
	private static boolean readOnServer(int notificationId) {
		for (ru.allazo.model.Notification n : call(new GetUserCurrentNotificationsJob(20, null),
				UserCurrentNotificationsResponse.class).result.items) {
			if (n.getId() == notificationId) {
				return n.isRead();
			}
		}
		throw new AssertionError("no notification " + notificationId);
	}

	@Test
	public void aGamePushOpensTheGameAndMarksItsNotificationRead() {
		receive("Game", 2, "Приглашение", "Мария приглашает вас на матч",
				"{\"notification_id\":1,\"notification_type\":\"GAME_INVITE\"}");
		// Tag GAME_INVITE and id 2 come straight from the push's notification_type and id.
		Notification shown = notifications.getNotification("GAME_INVITE", 2);
		assertNotNull(shown);
		assertEquals("Приглашение", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Мария приглашает вас на матч", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// actions is null when no button was added, so null and empty both count as no buttons; of
		// these pushes only GAME_START carries buttons.
		assertEquals(0, shown.actions == null ? 0 : shown.actions.length);

		Intent opened = tap(shown);
		assertEquals(GameInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, ((Game) cached(opened, "EXTRA_GAME_KEY")).getId());
		// Marking as read uses notification_id 1 from the data, not the push id 2, and happens
		// after the tap, hence polling the server.
		waitUntil("read on the server", () -> readOnServer(1));
	}

	@Test
	public void aUserPushOpensTheProfileAndMarksItsNotificationRead() {
		receive("User", 3, "Заявка в друзья", "alex хочет добавить вас в друзья",
				"{\"notification_id\":2,\"notification_type\":\"FRIEND_REQUEST\"}");
		Intent opened = tap(notifications.getNotification("FRIEND_REQUEST", 3));
		assertEquals(UserInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(3, ((User) cached(opened, "EXTRA_USER_KEY")).getId());
		waitUntil("read on the server", () -> readOnServer(2));
	}

	@Test
	public void aGroupPushWithAnExpenseOpensTheExpense() {
		// With no notification_type the notification is fetched by id alone; expense_id routes the
		// tap to the expense, and both the expense and the group (push id 1) are handed to that
		// screen.
		receive("Group", 1, "Новый взнос", "Оплатите взнос", "{\"expense_id\":1}");
		Intent opened = tap(notifications.getNotification(1));
		assertEquals(GroupExpenseInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(1, ((ru.allazo.model.GroupExpense) cached(opened, "EXTRA_GROUP_EXPENSE_KEY")).getId());
		assertEquals(1, ((ru.allazo.model.Group) cached(opened, "EXTRA_GROUP_KEY")).getId());
	}

	@Test
	public void aPlacePushOpensThePlace() {
		// The same push type Place is routed by notification_type: PLACE_REQUEST_CONFIRM opens the
		// place card.
		receive("Place", 2, "Площадка", "Площадка добавлена", "{\"notification_type\":\"PLACE_REQUEST_CONFIRM\"}");
		Intent opened = tap(notifications.getNotification("PLACE_REQUEST_CONFIRM", 2));
		assertEquals(PlaceInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(2, ((Place) cached(opened, "EXTRA_PLACE_KEY")).getId());
	}

	@Test
	public void aComplaintOutcomePushOpensTheComplaint() {
		receive("Place", 1, "Жалоба", "Ваша жалоба рассмотрена",
				"{\"notification_type\":\"PLACE_COMPLAINT_CONFIRM\",\"complaint_name\":\"Стадион «Динамо», поле 1\"}");
		Intent opened = tap(notifications.getNotification("PLACE_COMPLAINT_CONFIRM", 1));
		// A complaint outcome passes type, id and complaint_name as plain extras instead of a
		// cached object.
		assertEquals(ComplaintInfoActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("PLACE_COMPLAINT_CONFIRM", opened.getStringExtra("EXTRA_TYPE"));
		assertEquals(1, opened.getIntExtra("EXTRA_ID", 0));
		assertEquals("Стадион «Динамо», поле 1", opened.getStringExtra("EXTRA_NAME"));
	}

	@Test
	public void rejectingAGameStartLeavesTheGame() {
		// Game 3 is Maria's; the demo user plays in it.
		receive("Game", 3, "Скоро матч", "Матч «Волейбол в зале» скоро начнётся",
				"{\"notification_type\":\"GAME_START\",\"organizer_id\":2}");
		Notification shown = notifications.getNotification("GAME_START", 3);
		assertEquals(2, shown.actions.length);
		// Index 1 is accept, so index 0 is the reject button used below.
		assertEquals("ACTION_GAME_START_ACCEPT", shadowOf(shown.actions[1].actionIntent).getSavedIntent().getAction());

		PendingIntent reject = shown.actions[0].actionIntent;
		Intent rejectIntent = shadowOf(reject).getSavedIntent();
		// The receiver is called directly with the wrapped intent because nothing in the test
		// delivers the PendingIntent broadcast.
		new ru.allazo.NotificationReceiver().onReceive(App.getAppContext(), rejectIntent);
		// Rejecting also cancels the notification, so the manager must be empty.
		assertEquals("notification dismissed", 0, notifications.size());
		// User id 1 is taken as the demo user; the game is fetched again until that id is no
		// longer among its members.
		waitUntil("left the game", () -> {
			for (GameMember m : call(new GetGameJob(3), GameResponse.class).result.game.getMembers()) {
				if (m.getUser_id() == 1) {
					return false;
				}
			}
			return true;
		});
	}

	@Test
	public void eachGameStartButtonActsOnItsOwnGame() {
		receive("Game", 3, "Скоро матч", "Матч «Волейбол в зале» скоро начнётся",
				"{\"notification_type\":\"GAME_START\",\"organizer_id\":2}");
		receive("Game", 2, "Скоро матч", "Матч «Баскетбол 3 на 3» скоро начнётся",
				"{\"notification_type\":\"GAME_START\",\"organizer_id\":2}");
		// Game 2's push is posted after game 3's, so game 3's buttons must still carry
		// EXTRA_SOURCE_ID 3; PendingIntents that matched each other could be overwritten by the
		// later extras.
		for (Notification.Action action : notifications.getNotification("GAME_START", 3).actions) {
			assertEquals(3, shadowOf(action.actionIntent).getSavedIntent().getIntExtra("EXTRA_SOURCE_ID", 0));
		}
	}

	@Test
	public void chatPushesOpenTheChatAndMergeAcrossChats() {
		receive("Chat", 6, "Мария Смирнова", "Привет!", "{\"notification_type\":\"CHAT_MESSAGE\"}");
		Notification first = notifications.getNotification("CHAT_MESSAGE", 6);
		assertEquals("Привет!", first.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		Intent chat = tap(first);
		assertEquals(ChatMessagesActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(6, ((Chat) cached(chat, "EXTRA_CHAT_KEY")).getId());

		// A message from a second chat replaces it with one notification for both, which opens the chat list.
		receive("Chat", 5, "Футбол по четвергам", "Всем привет!", "{\"notification_type\":\"CHAT_MESSAGE\"}");
		// The second chat's message must not add a second notification.
		assertEquals(1, notifications.size());
		Notification merged = notifications.getNotification("CHAT_MESSAGE", 6);
		// The merged notification stays under id 6, the first chat's id, and counts messages and
		// chats: one message from each of two chats gives 2 from 2.
		assertEquals("2 новых сообщения из 2 чатов", merged.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Once merged, no single chat applies, so a tap opens the chat list.
		assertEquals(ChatsActivity.class.getName(), tap(merged).getComponent().getClassName());
	}

	@Test
	public void aBlockedUserGetsOnlyTheUnblockPush() {
		// Stored at sign-in from the account's not_active flag.
		PreferenceManager.getDefaultSharedPreferences(App.getAppContext()).edit().putBoolean("PREF_USER_NOT_ACTIVE", true).commit();
		receive("Game", 2, "Приглашение", "Мария приглашает вас на матч", "{\"notification_type\":\"GAME_INVITE\"}");
		// While the flag is set a GAME_INVITE posts nothing, but USER_UNBLOCK is still shown.
		assertEquals(0, notifications.size());
		receive("User", 1, "Профиль", "Ваш профиль разблокирован", "{\"notification_type\":\"USER_UNBLOCK\"}");
		assertNotNull(notifications.getNotification("USER_UNBLOCK", 1));
	}
}
