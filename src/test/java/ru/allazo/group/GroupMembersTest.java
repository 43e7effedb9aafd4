/*
 * Robolectric tests of group membership rules and the screens that change members. Some tests
 * drive the server only through network jobs via GroupTests.call and then reread group 1 with
 * members(). Others open an activity with a Group stored in App's local cache, interact, wait for
 * it to finish, and load the Group it hands back by the cache key in its result intent. The member
 * helper finds a row by user id and is used for every member check.
 */
package ru.allazo.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.Group;
import ru.allazo.model.GroupMember;
import ru.allazo.model.response.GroupMembersResponse;
import ru.allazo.model.response.GroupMembersUnregisteredResponse;
import ru.allazo.model.response.GroupResponse;
import ru.allazo.network.jobs.DeleteGroupMemberJob;
import ru.allazo.network.jobs.GetGroupJob;
import ru.allazo.network.jobs.PostGroupMembersUnregisteredJob;
import ru.allazo.network.jobs.PostGroupsJob;
import ru.allazo.network.jobs.PutGroupMemberJob;
import ru.allazo.ui.contact_picker.Contact;
import ru.allazo.ui.contact_picker.ContactPhone;
import ru.allazo.ui.group.activities.GroupMemberRolesActivity;
import ru.allazo.ui.group.activities.GroupMembersActivity;
import ru.allazo.ui.group.activities.GroupMembersUsersActivity;
import ru.allazo.ui.group.activities.GroupPaymasterActivity;

/** F4-F6: leaving, inviting users and contacts, the paymaster and roles screens, the roles rule. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GroupMembersTest {

	/**
	 * Linear search by the member's user id; returns null when no row matches, which
	 * memberLeavesOrRefuses relies on to show a member is gone.
	 */
	private static GroupMember member(List<GroupMember> members, int userId) {
		for (GroupMember m : members) {
			if (m.getMember().getId() == userId) {
				return m;
			}
		}
		return null;
	}

	/**
	 * Fetches group 1 from the server on each call, so assertions see the state after the
	 * preceding job and not a cached copy.
	 */
	private static List<GroupMember> members() {
		return GroupTests.call(new GetGroupJob(new Group(1)), GroupResponse.class).result.group.getMembers();
	}

	@Test
	public void memberLeavesOrRefuses() {
		int masha = GroupTests.signInAs("masha@allazo.ru");
		Group group = new Group(1);
		// The member removes her own row: the delete job must report success and a reread must no
		// longer contain her.
		assertTrue(GroupTests.call(new DeleteGroupMemberJob(group, masha), GroupMembersResponse.class).success);
		assertNull(member(members(), masha));
	}

	@Test
	public void adminInvitesTheChosenUsers() {
		AppTests.signIn();
		// Creates a new group through PostGroupsJob with CREATE, so the invitations start from a
		// group whose only member is the signed-in creator.
		Group group = GroupTests.call(new PostGroupsJob(newGroup("Хоккей"), new Group.Params[] {Group.Params.CREATE}),
				GroupResponse.class).result.group;
		// The user ids to invite are set on the Group before it is cached; the screen is then
		// expected to list those users and send the invitations on save.
		group.setInviteUserIds(Arrays.asList(2, 4));
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupMembersUsersActivity.class);
		String key = App.getInstance().localCache.saveModelObject(group);
		i.putExtra("EXTRA_GROUP_KEY", key);
		GroupMembersUsersActivity a = GroupTests.open(GroupMembersUsersActivity.class, i);
		AppTests.waitUntil("the users", () -> GroupTests.shows(a, "Смирнова") && GroupTests.shows(a, "Соколов"));
		a.findViewById(R.id.btnGroupMembersUsersSave).performClick();
		AppTests.waitUntil("the invitations", a::isFinishing);
		Group saved = (Group) App.getInstance().localCache.loadModelObject(
				Shadows.shadowOf(a).getResultIntent().getStringExtra("EXTRA_GROUP_KEY"));
		// Three members: the creator plus users 2 and 4, and the two invited users are in INVITED
		// state, not accepted.
		assertEquals(3, saved.getMembers().size());
		assertEquals("INVITED", member(saved.getMembers(), 2).getState());
		assertEquals("INVITED", member(saved.getMembers(), 4).getState());
	}

	@Test
	public void adminInvitesContactsByPhone() {
		AppTests.signIn();
		Contact known = new Contact();
		known.setSelectedPhone(new ContactPhone("+7 999 000-00-03"));
		Contact unknown = new Contact();
		unknown.setSelectedPhone(new ContactPhone("+7 999 123-45-67"));
		// One contact's number belongs to an existing account and the other to no one; both come
		// back as items of the response.
		GroupMembersUnregisteredResponse r = GroupTests.call(new PostGroupMembersUnregisteredJob(1, Arrays.asList(known, unknown)),
				GroupMembersUnregisteredResponse.class);
		assertEquals(2, r.result.items.size());
		assertEquals(5, members().size()); // alex was invited already

		// on the members screen: the dialog after inviting a contact texts it by its SMS button
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupMembersActivity.class);
		i.putExtra("EXTRA_GROUP_KEY", App.getInstance().localCache.saveModelObject(new Group(1)));
		i.putExtra("EXTRA_PARAMS", new HashSet<>());
		GroupMembersActivity a = GroupTests.open(GroupMembersActivity.class, i);
		// Reading contacts needs READ_CONTACTS granted on the application shadow before the
		// contact button is clicked.
		Shadows.shadowOf((Application) App.getAppContext()).grantPermissions(Manifest.permission.READ_CONTACTS);
		a.findViewById(R.id.asvGroupMembers).findViewById(R.id.llIconWithTextIconRoot).performClick();
		// Simulates the contact picker returning: the chosen contacts travel as a cached list key
		// under RESULT_CONTACTS_KEY.
		Shadows.shadowOf(a).receiveResult(Shadows.shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra(
				"RESULT_CONTACTS_KEY", App.getInstance().localCache.saveList(new ArrayList<>(Arrays.asList(unknown)))));
		AppTests.waitUntil("the invite dialog", () -> a.getSupportFragmentManager().findFragmentByTag("ALERT_DIALOG_MESSAGE") != null);
		// Idles the main looper so the dialog fragment has created its dialog before getDialog is
		// called.
		ShadowLooper.idleMainLooper();
		Dialog dialog = ((DialogFragment) a.getSupportFragmentManager().findFragmentByTag("ALERT_DIALOG_MESSAGE")).getDialog();
		assertEquals("По SMS", ((TextView) dialog.findViewById(R.id.dialog_icon_select_select_tv)).getText().toString());
		dialog.findViewById(R.id.dialog_icon_select_select_tv).performClick();
		// The SMS button must start an intent whose data is an smsto URI with the contact's number
		// exactly as typed, spaces and dash included.
		assertEquals("smsto:+7 999 123-45-67", Shadows.shadowOf(a).getNextStartedActivity().getDataString());
	}

	@Test
	public void adminChoosesAPaymaster() {
		AppTests.signIn();
		Group group = GroupTests.call(new GetGroupJob(new Group(1)), GroupResponse.class).result.group;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupPaymasterActivity.class);
		i.putExtra("EXTRA_GROUP_KEY", App.getInstance().localCache.saveModelObject(group));
		GroupPaymasterActivity a = GroupTests.open(GroupPaymasterActivity.class, i);
		// Clicking a member's row on the paymaster screen both makes the choice and finishes the
		// activity.
		GroupTests.clickRow(a, R.id.rvwGroupPaymaster, "Соколов", R.id.llGroupPaymaster);
		AppTests.waitUntil("the paymaster", a::isFinishing);
		Group saved = (Group) App.getInstance().localCache.loadModelObject(
				Shadows.shadowOf(a).getResultIntent().getStringExtra("EXTRA_GROUP_KEY"));
		assertEquals(Arrays.asList("treasurer", "player"), member(saved.getMembers(), 4).getRoles());
		// Checks both the Group returned to the caller and a fresh server read, so the new role is
		// known to be stored and not only local.
		assertEquals(Arrays.asList("treasurer", "player"), member(members(), 4).getRoles());
		// one paymaster a group: demo gives the role up
		assertEquals(Arrays.asList("administrator", "player"), member(saved.getMembers(), 1).getRoles());
	}

	@Test
	public void adminGrantsAdministratorOnTheRolesScreen() {
		AppTests.signIn();
		Group group = GroupTests.call(new GetGroupJob(new Group(1)), GroupResponse.class).result.group;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupMemberRolesActivity.class);
		i.putExtra("EXTRA_GROUP_KEY", App.getInstance().localCache.saveModelObject(group));
		i.putExtra("EXTRA_GROUP_MEMBER_KEY", App.getInstance().localCache.saveModelObject(member(group.getMembers(), 2)));
		GroupMemberRolesActivity a = GroupTests.open(GroupMemberRolesActivity.class, i);
		// Toggles the administrator row for the member with id 2; the save below then sends the
		// changed roles.
		a.findViewById(R.id.llGroupMemberRolesAdmin).performClick();
		ShadowLooper.idleMainLooper(); // the rows' clicks are debounced until the looper runs
		a.findViewById(R.id.btnGroupAddSave).performClick();
		AppTests.waitUntil("the roles", a::isFinishing);
		assertEquals(Arrays.asList("administrator", "player"), member(members(), 2).getRoles());
		// Granting administrator to another member must leave member 1's treasurer role in place,
		// unlike naming a paymaster.
		assertTrue(member(members(), 1).getRoles().contains("treasurer"));
	}

	@Test
	public void playerCannotChangeRoles() {
		GroupTests.signInAs("masha@allazo.ru");
		GroupMember oleg = member(members(), 4);
		// The target member's roles are changed locally to add administrator, then sent with only
		// the ROLES parameter.
		oleg.setRoles(new ArrayList<>(Arrays.asList("player", "administrator")));
		GroupMembersResponse r = GroupTests.call(new PutGroupMemberJob(1, 4, oleg,
				new GroupMember.Params[] {GroupMember.Params.ROLES}), GroupMembersResponse.class);
		// The signed-in user is not an administrator, so the job gets no usable response and a
		// reread shows the roles unchanged.
		assertTrue(r.hasNoResponse());
		assertEquals(Arrays.asList("player"), member(members(), 4).getRoles());
	}

	static Group newGroup(String name) {
		// Builds a Group with id -1 and only a name, which is all adminInvitesTheChosenUsers posts
		// to create a group.
		Group g = new Group(-1);
		g.setName(name);
		return g;
	}
}
