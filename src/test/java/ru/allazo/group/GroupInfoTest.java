/*
 * Robolectric tests of the group card screen, GroupInfoActivity. Each test signs in, either as the
 * default account through open or as another user before calling openCard. It then opens the card
 * with only group 1's id in the local cache and a chosen starting tab, and waits for the
 * asynchronous loading with AppTests.waitUntil. After that it acts on rows, buttons or menu items.
 * Results are checked on the screen, on the intent the card starts (whose extras are keys into
 * App's local cache), or by fetching the group again through GetGroupJob.
 */
package ru.allazo.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.Menu;
import android.view.View;

import com.facebook.common.internal.Sets;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.Chat;
import ru.allazo.model.Game;
import ru.allazo.model.Group;
import ru.allazo.model.GroupMember;
import ru.allazo.model.response.GroupMembersResponse;
import ru.allazo.model.response.GroupResponse;
import ru.allazo.network.jobs.GetGroupJob;
import ru.allazo.network.jobs.PutGroupMemberJob;
import ru.allazo.ui.chat.activities.ChatMessagesActivity;
import ru.allazo.ui.games.activities.GameCreateActivity;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.group.GroupParams;
import ru.allazo.ui.group.activities.GroupInfoActivity;

/** F3, F4, F13: the group's card (opened with the group's id only), its tabs, the invitation, chat and share. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GroupInfoTest {

	/**
	 * Signs in as the default account first; tests that need a different user sign in themselves
	 * and call openCard directly.
	 */
	private static GroupInfoActivity open(GroupParams.TargetTab tab) {
		AppTests.signIn();
		return openCard(tab);
	}

	private static GroupInfoActivity openCard(GroupParams.TargetTab tab) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupInfoActivity.class);
		// The card gets only a cache key to a Group holding id 1, so everything it shows has to
		// come from loading; EXTRA_PARAMS is an empty set.
		i.putExtra("EXTRA_GROUP_KEY", App.getInstance().localCache.saveModelObject(new Group(1)));
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet());
		i.putExtra("EXTRA_TARGET_TAB", tab);
		return GroupTests.open(GroupInfoActivity.class, i);
	}

	@Test
	public void cardLoadsTheGroupAndItsMembers() {
		GroupInfoActivity a = open(GroupParams.TargetTab.Members);
		// Waiting for both the group's name and a member's surname makes sure the group and its
		// member list have both loaded before any row is clicked.
		AppTests.waitUntil("the card", () -> GroupTests.shows(a, "Футбол по четвергам") && GroupTests.shows(a, "Смирнова"));
		GroupTests.clickRow(a, R.id.rvw_group_info_base_members, "Смирнова", R.id.itv_group_base_info_member_action);
		// Runs pending main-looper tasks so the dialog opened by the row's action icon exists
		// before getLatestDialog is read; the dialog's texts must then include the delete option.
		ShadowLooper.idleMainLooper();
		assertTrue(GroupTests.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Удалить"));
	}

	@Test
	public void expensesTabListsTheExpenses() {
		GroupInfoActivity a = open(GroupParams.TargetTab.Expenses);
		AppTests.waitUntil("the expenses tab", () -> GroupTests.shows(a, "Аренда поля, декабрь"));
	}

	@Test
	public void gamesTabListsTheGamesAndStartsANewOne() {
		GroupInfoActivity a = open(GroupParams.TargetTab.Events);
		AppTests.waitUntil("the games tab", () -> GroupTests.shows(a, "Футбол вечером"));
		// the administrator creates the group's next game from the tab
		View add = a.findViewById(R.id.fabGroupInfoAction);
		AppTests.waitUntil("the add button", add::isShown);
		add.performClick();
		// peekNextStartedActivity leaves the intent queued, so getNextStartedActivity on the next
		// line can still take it.
		AppTests.waitUntil("the game form", () -> Shadows.shadowOf(a).peekNextStartedActivity() != null);
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(GameCreateActivity.class.getName(), next.getComponent().getClassName());
		// The game draft is passed by cache key; a group_id of 1 shows the form was prefilled with
		// this card's group.
		assertEquals(1, ((Game) App.getInstance().localCache.loadModelObject(next.getStringExtra("EXTRA_GAME_KEY"))).getGroup_id());
	}

	@Test
	public void chatMenuOpensTheGroupsChat() {
		GroupInfoActivity a = open(GroupParams.TargetTab.Members);
		AppTests.waitUntil("the card", () -> GroupTests.shows(a, "Смирнова"));
		// Menu item 3 is expected to start ChatMessagesActivity, and the Chat it receives through
		// the cache must carry the group's name.
		Shadows.shadowOf(a).clickMenuItem(3);
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		assertEquals(ChatMessagesActivity.class.getName(), next.getComponent().getClassName());
		Chat chat = (Chat) App.getInstance().localCache.loadModelObject(next.getStringExtra("EXTRA_CHAT_KEY"));
		assertEquals("Футбол по четвергам", chat.getName());
	}

	@Test
	public void shareMenuSendsTheGroupsLink() {
		GroupInfoActivity a = open(GroupParams.TargetTab.Members);
		AppTests.waitUntil("the card", () -> GroupTests.shows(a, "Смирнова"));
		Shadows.shadowOf(a).clickMenuItem(13);
		Intent chooser = Shadows.shadowOf(a).getNextStartedActivity();
		// Sharing goes through a chooser, so the actual send intent is unwrapped from the
		// chooser's EXTRA_INTENT before its text is checked for the link GroupUtils builds for
		// group 1.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(GroupUtils.getGroupUrl(new Group(1))));
	}

	@Test
	public void invitedUserAcceptsFromTheCard() {
		int alex = GroupTests.signInAs("alex@allazo.ru");
		GroupInfoActivity a = openCard(GroupParams.TargetTab.Members);
		View accept = a.findViewById(R.id.btnGroupInfoActionAccent);
		// The test expects the accept button to be visible for an invited user and to be hidden
		// once the acceptance has gone through.
		AppTests.waitUntil("the invitation", () -> accept.isShown());
		accept.performClick();
		AppTests.waitUntil("the accepted card", () -> !accept.isShown());
		// Checks the server's side rather than the screen: the group is fetched again and the
		// state of the row whose member id matches the signed-in user is compared.
		for (GroupMember m : GroupTests.call(new GetGroupJob(new Group(1)), GroupResponse.class).result.group.getMembers()) {
			if (m.getMember().getId() == alex) {
				assertEquals("ACCEPTED", m.getState());
			}
		}
	}

	@Test
	public void administratorWhoIsNotTheAuthorMayEditAndLeave() {
		AppTests.signIn();
		GroupMember masha = new GroupMember();
		masha.setRoles(new ArrayList<>(Arrays.asList("administrator", "player")));
		// As the default account, gives the member with id 2 the administrator and player roles,
		// sending only the ROLES parameter, before signing in as that member.
		GroupTests.call(new PutGroupMemberJob(1, 2, masha, new GroupMember.Params[] {GroupMember.Params.ROLES}), GroupMembersResponse.class);
		GroupTests.signInAs("masha@allazo.ru");
		GroupInfoActivity a = openCard(GroupParams.TargetTab.Members);
		// the leave item (11) comes with the full group; the edit item (10) is the administrator's
		AppTests.waitUntil("the menu", () -> Shadows.shadowOf(a).getOptionsMenu() != null && Shadows.shadowOf(a).getOptionsMenu().findItem(11) != null);
		assertNotNull(Shadows.shadowOf(a).getOptionsMenu().findItem(10));
	}
}
