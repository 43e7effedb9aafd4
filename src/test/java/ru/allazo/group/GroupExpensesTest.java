/*
 * Drives the group-expense jobs and the expense edit form against the test server. Each result is
 * checked by fetching the expense back, or by reading response fields, through GroupTests.call.
 * Every test signs in first, either with AppTests.signIn or as a player through
 * GroupTests.signInAs, because jobs run under whatever session that sign-in leaves in Preferences.
 * The edit helper stages the group and the expense in the local cache and hands the activity only
 * their keys, so the form reads its objects back from the cache.
 */
package ru.allazo.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import ru.allazo.App;
import ru.allazo.AppTests;
import ru.allazo.R;
import ru.allazo.TestApp;
import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.response.GroupExpenseAllocationsNotifyResponse;
import ru.allazo.model.response.GroupExpenseAllocationsResponse;
import ru.allazo.model.response.GroupExpensePaymentsResponse;
import ru.allazo.model.response.GroupExpenseResponse;
import ru.allazo.network.jobs.DeleteGroupExpenseAllocationJob;
import ru.allazo.network.jobs.GetGroupExpenseJob;
import ru.allazo.network.jobs.GetGroupExpenseWithGroupJob;
import ru.allazo.network.jobs.PostGroupExpenseAllocationsNotifyJob;
import ru.allazo.network.jobs.PostGroupExpenseRefundsJob;
import ru.allazo.network.jobs.PostGroupExpensesJob;
import ru.allazo.network.jobs.PutGroupExpenseJob;
import ru.allazo.ui.group.activities.GroupExpenseEditActivity;

/**
 * F9-F11: editing and cancelling an expense, removing an allocation, reminding debtors, refunds and
 * who may do it, as the expense card queues them (the seeded expense 1: 6000 among demo (paid), masha and oleg).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GroupExpensesTest {

	/**
	 * Compares by value because BigDecimal.equals also compares scale. For example, new
	 * BigDecimal("6000") and a server value of 6000.00 match here but would fail an equals check.
	 */
	private static boolean same(String expected, BigDecimal actual) {
		return new BigDecimal(expected).compareTo(actual) == 0;
	}

	@Test
	public void playerCannotCreateAnExpense() {
		// The player session must be in place before the job is queued. A refused create reaches
		// the caller as hasResponseData returning false, not as an exception.
		GroupTests.signInAs("masha@allazo.ru");
		GroupExpense e = new GroupExpense();
		e.setName("Мячи");
		e.setSum(new BigDecimal("1500"));
		assertFalse(GroupTests.call(new PostGroupExpensesJob(new Group(1), e,
				new GroupExpense.Params[] {GroupExpense.Params.CREATE}), GroupExpenseResponse.class).hasResponseData());
	}

	/** Opens the expense's edit form as its card does, puts a name and a sum in and saves. */
	private static GroupExpenseEditActivity edit(GroupExpense e, String name, String sum) {
		// The form takes cache keys rather than objects: saveModelObject stores each object and
		// returns the key that the activity later loads.
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupExpenseEditActivity.class);
		i.putExtra("EXTRA_GROUP_KEY", App.getInstance().localCache.saveModelObject(new Group(1)));
		i.putExtra("EXTRA_GROUP_EXPENSE_KEY", App.getInstance().localCache.saveModelObject(e));
		GroupExpenseEditActivity a = GroupTests.open(GroupExpenseEditActivity.class, i);
		((EditText) a.findViewById(R.id.etGroupExpenseCreateName)).setText(name);
		((EditText) a.findViewById(R.id.etGroupExpenseCreateSum)).setText(sum);
		// Save only starts the update. The caller then decides whether to idle the looper, to
		// prove the form stays open, or to wait until it finishes.
		a.findViewById(R.id.btnGroupExpenseCreateUpdate).performClick();
		return a;
	}

	@Test
	public void treasurerEditsAnExpense() {
		AppTests.signIn();
		// a sum below the allocated part (all 6000 of the seeded expense) is refused
		GroupExpense seeded = GroupTests.call(new GetGroupExpenseJob(1), GroupExpenseResponse.class).result.expense;
		// The seeded expense already has all 6000 allocated, so 5000 would fall below the
		// allocated part and the form must refuse it.
		GroupExpenseEditActivity refused = edit(seeded, "Аренда поля, январь", "5000");
		// Runs the main looper's pending work, so that any finish the save would trigger has
		// already happened when isFinishing is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(refused.isFinishing());
		// Reading back through the job that also carries the group confirms two things: the server
		// kept 6000, and the group comes with the expense.
		GroupExpenseResponse r = GroupTests.call(new GetGroupExpenseWithGroupJob(1), GroupExpenseResponse.class);
		assertTrue(same("6000", r.result.expense.getSum()));
		assertNotNull(r.result.group);
		// with nothing allocated, the sum may be lowered
		GroupExpense draft = new GroupExpense();
		draft.setName("Мячи");
		draft.setSum(new BigDecimal("3000"));
		// A freshly created expense has no allocations, so lowering its sum from 3000 to 1200 must
		// be accepted.
		GroupExpense created = GroupTests.call(new PostGroupExpensesJob(new Group(1), draft,
				new GroupExpense.Params[] {GroupExpense.Params.CREATE}), GroupExpenseResponse.class).result.expense;
		GroupExpenseEditActivity lowered = edit(created, "Мячи, три штуки", "1200");
		// waitUntil polls until the form finishes, which happens only after the save succeeds.
		AppTests.waitUntil("the edited expense", lowered::isFinishing);
		GroupExpense saved = GroupTests.call(new GetGroupExpenseJob(created.getId()), GroupExpenseResponse.class).result.expense;
		assertEquals("Мячи, три штуки", saved.getName());
		assertTrue(same("1200", saved.getSum()));
	}

	@Test
	public void treasurerCancelsAnExpense() {
		AppTests.signIn();
		GroupExpense e = new GroupExpense();
		e.setId(1);
		e.setState(GroupExpense.State.cancel.name());
		// The target state is set on the model and CANCEL is passed as the param. The expense read
		// back afterwards must report the state name cancel.
		GroupTests.call(new PutGroupExpenseJob(e, new GroupExpense.Params[] {GroupExpense.Params.CANCEL}), GroupExpenseResponse.class);
		assertEquals("cancel", GroupTests.call(new GetGroupExpenseJob(1), GroupExpenseResponse.class).result.expense.getState());
	}

	@Test
	public void allocationIsRemoved() {
		AppTests.signIn();
		// Removing allocation 3 from expense 1 leaves two items, and allocated_sum falls from the
		// full 6000 to 4000, so the removed share was 2000.
		GroupExpenseAllocationsResponse r = GroupTests.call(new DeleteGroupExpenseAllocationJob(1, 3), GroupExpenseAllocationsResponse.class);
		assertEquals(2, r.result.items.size());
		assertEquals(4000, r.result.allocated_sum, 0.001);
	}

	@Test
	public void debtorsAreReminded() {
		AppTests.signIn();
		// The notify job gets null as its second argument. Only the presence of response data is
		// checked.
		assertTrue(GroupTests.call(new PostGroupExpenseAllocationsNotifyJob(1, null), GroupExpenseAllocationsNotifyResponse.class)
				.hasResponseData());
	}

	@Test
	public void refundGoesBackToTheBalance() {
		AppTests.signIn();
		// Refunding 300 positionally through the refund job must leave payment_sum at 1700 and the
		// member's group balance at 800.
		GroupExpensePaymentsResponse refund = GroupTests.call(new PostGroupExpenseRefundsJob(1, 1, 1, 300, true),
				GroupExpensePaymentsResponse.class);
		assertEquals(1700, refund.result.payment_sum, 0.001);
		assertTrue(same("800", refund.result.group_member_balance.getBalance()));
	}

	@Test
	public void refundAbovePaidFails() {
		AppTests.signIn();
		// This refund must be refused, which again surfaces as no response data.
		assertFalse(GroupTests.call(new PostGroupExpenseRefundsJob(1, 2, 2, 100, false), GroupExpensePaymentsResponse.class)
				.hasResponseData());
	}
}
