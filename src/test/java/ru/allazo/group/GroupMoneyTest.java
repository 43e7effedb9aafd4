/*
 * Covers a member's balance form, both fill and refund, and the member's operations list, always
 * on group 1 as fetched from the server. balanceForm signs in and fetches the group. It then
 * stages the group and the member with user id 2 in the local cache, passes the action type, types
 * the sum and presses save. Each test then either waits for the form to finish or idles the looper
 * and checks that the form stayed open. A successful fill returns the whole group by cache key in
 * the result intent.
 */
package ru.allazo.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import java.math.BigDecimal;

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
import ru.allazo.model.response.GroupResponse;
import ru.allazo.network.jobs.GetGroupJob;
import ru.allazo.ui.group.activities.GroupMemberBalanceActivity;
import ru.allazo.ui.group.activities.GroupMemberBillingOperationsActivity;
import ru.allazo.ui.group.fragments.GroupMemberBalanceFragment;

/** F7, F8: a member's balance, filled and refunded from the balance form, and their operations. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GroupMoneyTest {

	/**
	 * Package-visible lookup by user id over a group's members, returning null when the user is
	 * absent.
	 */
	static GroupMember member(Group group, int userId) {
		for (GroupMember m : group.getMembers()) {
			if (m.getMember().getId() == userId) {
				return m;
			}
		}
		return null;
	}

	/** Opens the balance form for masha as the card does, types the sum and presses save. */
	private static GroupMemberBalanceActivity balanceForm(GroupMemberBalanceFragment.ActionType action, String sum) {
		AppTests.signIn();
		Group group = GroupTests.call(new GetGroupJob(new Group(1)), GroupResponse.class).result.group;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupMemberBalanceActivity.class);
		i.putExtra("EXTRA_GROUP_KEY", App.getInstance().localCache.saveModelObject(group));
		i.putExtra("EXTRA_GROUP_MEMBER_KEY", App.getInstance().localCache.saveModelObject(member(group, 2)));
		i.putExtra("EXTRA_ACTION_TYPE", action);
		GroupMemberBalanceActivity a = GroupTests.open(GroupMemberBalanceActivity.class, i);
		((EditText) a.findViewById(R.id.etGroupMemberBalance)).setText(sum);
		a.findViewById(R.id.btnGroupMemberBalanceSave).performClick();
		return a;
	}

	@Test
	public void fillReturnsTheWholeGroupToTheCard() {
		// The sum 300.5 has a fraction; compareTo must find the balance equal to 300.5, so the
		// fraction has to reach the server unchanged.
		GroupMemberBalanceActivity a = balanceForm(GroupMemberBalanceFragment.ActionType.FILL, "300.5");
		AppTests.waitUntil("the fill", a::isFinishing);
		assertEquals(Activity.RESULT_OK, Shadows.shadowOf(a).getResultCode());
		Intent result = Shadows.shadowOf(a).getResultIntent();
		Group group = (Group) App.getInstance().localCache.loadModelObject(result.getStringExtra("EXTRA_GROUP_KEY"));
		// All four members must come back, not only the edited one.
		assertEquals(4, group.getMembers().size());
		assertEquals(0, new BigDecimal("300.5").compareTo(member(group, 2).getBalance()));
	}

	@Test
	public void refundAboveTheBalanceIsNotSent() {
		// Refunding 10 is more than the member holds. After the looper idles the form must still
		// be open, and a fresh fetch must still show a zero balance.
		GroupMemberBalanceActivity a = balanceForm(GroupMemberBalanceFragment.ActionType.REFUND, "10");
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
		Group group = GroupTests.call(new GetGroupJob(new Group(1)), GroupResponse.class).result.group;
		assertEquals(0, BigDecimal.ZERO.compareTo(member(group, 2).getBalance()));
	}

	@Test
	public void operationsScreenListsTheMembersOperations() {
		AppTests.signIn();
		Group group = GroupTests.call(new GetGroupJob(new Group(1)), GroupResponse.class).result.group;
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupMemberBillingOperationsActivity.class);
		i.putExtra("EXTRA_GROUP_KEY", App.getInstance().localCache.saveModelObject(group));
		i.putExtra("EXTRA_GROUP_MEMBER_KEY", App.getInstance().localCache.saveModelObject(member(group, 1)));
		GroupMemberBillingOperationsActivity a = GroupTests.open(GroupMemberBillingOperationsActivity.class, i);
		// For member 1, both a payment row for the seeded expense and a balance-fill row must be
		// listed.
		AppTests.waitUntil("the operations", () -> GroupTests.shows(a, "Оплата: Аренда поля, декабрь")
				&& GroupTests.shows(a, "Пополнение баланса"));
	}
}
