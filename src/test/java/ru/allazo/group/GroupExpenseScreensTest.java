/*
 * Tests the group expense screens by opening each one directly with the extras the app passes: the
 * create form, the expense card, the allocation edit form, the payment form and the split screens.
 * Model objects reach the screens as keys into the app's local model cache. Each test signs in
 * first, drives the form's views and buttons, then checks both whether the screen closed and what
 * the server now stores, fetched through jobs run via GroupTests.call. Later assertions rely on
 * the seeded group 1 holding exactly one expense.
 */
package ru.allazo.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import com.facebook.common.internal.Sets;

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
import ru.allazo.model.BaseModelObject;
import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.GroupExpenseAllocation;
import ru.allazo.model.response.GroupExpenseResponse;
import ru.allazo.model.response.GroupResponse;
import ru.allazo.model.response.GroupExpensesResponse;
import ru.allazo.network.jobs.GetGroupExpensesJob;
import ru.allazo.network.jobs.GetGroupExpenseJob;
import ru.allazo.network.jobs.GetGroupExpenseWithGroupJob;
import ru.allazo.network.jobs.GetGroupJob;
import ru.allazo.network.jobs.PostGroupExpensesJob;
import ru.allazo.ui.group.activities.GroupExpenseAllocationsActivity;
import ru.allazo.ui.group.activities.GroupExpenseAllocationsSumActivity;
import ru.allazo.ui.group.GroupExpenseAllocationUtils;
import ru.allazo.ui.group.activities.GroupExpenseAllocationEditActivity;
import ru.allazo.ui.group.activities.GroupExpensePaymentsChangeActivity;
import ru.allazo.ui.group.fragments.GroupExpensePaymentsFragment;
import ru.allazo.ui.group.activities.GroupExpenseInfoActivity;
import ru.allazo.ui.group.activities.GroupExpensesCreateActivity;

/**
 * F9-F11: the expense form, the expense's card with its allocations, the split, allocation and
 * payment forms, each opened with the extras the app puts there.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class GroupExpenseScreensTest {

	/**
	 * Returns the cache key that the intent carries in place of the object itself.
	 */
	private static String save(BaseModelObject o) {
		return App.getInstance().localCache.saveModelObject(o);
	}

	@Test
	public void createdExpenseOpensItsCard() {
		AppTests.signIn();
		// The group is fetched from the server, so the form gets it with all its fields.
		Group group = GroupTests.call(new GetGroupJob(new Group(1)), GroupResponse.class).result.group;
		GroupExpense expense = new GroupExpense();
		// Both creation tests pass an expense with id -1; the server count rising from one to two
		// below shows the form creates a new one from it.
		expense.setId(-1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupExpensesCreateActivity.class);
		i.putExtra("EXTRA_GROUP_KEY", save(group));
		i.putExtra("EXTRA_GROUP_EXPENSE_KEY", save(expense));
		GroupExpensesCreateActivity a = GroupTests.open(GroupExpensesCreateActivity.class, i);
		((EditText) a.findViewById(R.id.etGroupExpenseCreateName)).setText("Новые мячи");
		((EditText) a.findViewById(R.id.etGroupExpenseCreateSum)).setText("1500");
		a.findViewById(R.id.btnGroupExpenseCreateUpdate).performClick();
		// The form closes only after the save, and then starts the new expense's card, which is
		// read next.
		AppTests.waitUntil("the new expense", a::isFinishing);
		Intent next = Shadows.shadowOf(a).getNextStartedActivity();
		GroupExpenseInfoActivity info = GroupTests.open(GroupExpenseInfoActivity.class, next);
		AppTests.waitUntil("the expense's card", () -> GroupTests.shows(info, "Новые мячи"));
		// Two expenses: the seeded one plus the new one.
		assertEquals(2, GroupTests.call(new GetGroupExpensesJob(1, 20, 0), GroupExpensesResponse.class).result.items.size());
	}

	@Test
	public void zeroSumIsNotSent() {
		AppTests.signIn();
		Group group = GroupTests.call(new GetGroupJob(new Group(1)), GroupResponse.class).result.group;
		GroupExpense expense = new GroupExpense();
		expense.setId(-1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupExpensesCreateActivity.class);
		i.putExtra("EXTRA_GROUP_KEY", save(group));
		i.putExtra("EXTRA_GROUP_EXPENSE_KEY", save(expense));
		GroupExpensesCreateActivity a = GroupTests.open(GroupExpensesCreateActivity.class, i);
		((EditText) a.findViewById(R.id.etGroupExpenseCreateName)).setText("Новые мячи");
		((EditText) a.findViewById(R.id.etGroupExpenseCreateSum)).setText("0.001");
		a.findViewById(R.id.btnGroupExpenseCreateUpdate).performClick();
		// Idling runs any work the click posted before the form is checked to still be open.
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
		// The server still holds only the seeded expense, so nothing was sent.
		assertEquals(1, GroupTests.call(new GetGroupExpensesJob(1, 20, 0), GroupExpensesResponse.class).result.items.size());
	}

	@Test
	public void expenseFromAPushLoadsWithItsAllocations() {
		AppTests.signIn();
		GroupExpense expense = new GroupExpense();
		// Only the ids are set, as a push would carry them, so the card has to load the expense
		// and its allocations itself.
		expense.setId(1);
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupExpenseInfoActivity.class);
		i.putExtra("EXTRA_GROUP_KEY", save(new Group(1)));
		i.putExtra("EXTRA_GROUP_EXPENSE_KEY", save(expense));
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet());
		GroupExpenseInfoActivity a = GroupTests.open(GroupExpenseInfoActivity.class, i);
		// The card is ready once it shows the expense's name and both members' surnames.
		AppTests.waitUntil("the expense with its allocations", () -> GroupTests.shows(a, "Аренда поля, декабрь")
				&& GroupTests.shows(a, "Смирнова") && GroupTests.shows(a, "Соколов"));
	}

	/** Puts the seeded expense and masha's allocation in it, built as the expense's card builds them. */
	private static void putMashasAllocation(Intent i) {
		// Allocations are built exactly as the card builds them, and the one for user 2 is kept;
		// if several match, the last one wins, and if none match, no allocation extra is put.
		GroupExpenseResponse r = GroupTests.call(new GetGroupExpenseWithGroupJob(1), GroupExpenseResponse.class);
		for (GroupExpenseAllocation al : GroupExpenseAllocationUtils.buildAllocations(App.getAppContext(), r.result.group, r.result.expense)) {
			if (al.getUser_id() == 2) {
				i.putExtra("EXTRA_GROUP_EXPENSE_ALLOCATION_KEY", save(al));
			}
		}
		// The expense is saved after the loop, so its key does not depend on whether an allocation
		// was found.
		i.putExtra("EXTRA_GROUP_EXPENSE_KEY", save(r.result.expense));
	}

	@Test
	public void allocationEditedInTheForm() {
		AppTests.signIn();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupExpenseAllocationEditActivity.class);
		putMashasAllocation(i);
		GroupExpenseAllocationEditActivity a = GroupTests.open(GroupExpenseAllocationEditActivity.class, i);
		EditText sum = a.findViewById(R.id.etGroupExpenseAllocationEdit);
		// A sum of 2500 is rejected: the form stays open after the click.
		sum.setText("2500");
		a.findViewById(R.id.btnGroupExpenseAllocationEditSave).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(a.isFinishing());
		sum.setText("1500");
		// 1500 is accepted, and the form closes once the save is done.
		a.findViewById(R.id.btnGroupExpenseAllocationEditSave).performClick();
		AppTests.waitUntil("the allocation", a::isFinishing);
		GroupExpense saved = GroupTests.call(new GetGroupExpenseJob(1), GroupExpenseResponse.class).result.expense;
		// compareTo ignores scale, so 5500 and 5500.00 both pass where equals would fail.
		assertEquals(0, new BigDecimal("5500").compareTo(saved.getAllocated_sum()));
		assertEquals("progress", saved.getState());
	}

	@Test
	public void paymentFromTheFormReachesTheServer() {
		AppTests.signIn();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupExpensePaymentsChangeActivity.class);
		putMashasAllocation(i);
		// An allocation whose group member has no user still gets its payment sent.
		String key = i.getStringExtra("EXTRA_GROUP_EXPENSE_ALLOCATION_KEY");
		GroupExpenseAllocation allocation = (GroupExpenseAllocation) App.getInstance().localCache.loadModelObject(key);
		// The member is removed and the cached copy is overwritten under the same key, so the
		// intent's extra now points to the changed allocation.
		allocation.getGroupMember().setMember(null);
		App.getInstance().localCache.putModelObject(key, allocation);
		i.putExtra("EXTRA_ACTION_TYPE", GroupExpensePaymentsFragment.ActionType.FILL);
		GroupExpensePaymentsChangeActivity a = GroupTests.open(GroupExpensePaymentsChangeActivity.class, i);
		((EditText) a.findViewById(R.id.etGroupExpensePayments)).setText("500");
		a.findViewById(R.id.btnGroupExpensePaymentsSave).performClick();
		AppTests.waitUntil("the payment", a::isFinishing);
		// The form returns the changed expense as a cache key in its result intent.
		GroupExpense changed = (GroupExpense) App.getInstance().localCache.loadModelObject(
				Shadows.shadowOf(a).getResultIntent().getStringExtra("EXTRA_GROUP_EXPENSE_KEY"));
		// Typing 500 leaves the expense's total payment at 2500, both in the result and on the
		// server, where the state becomes payment.
		assertEquals(0, new BigDecimal("2500").compareTo(changed.getPayment_sum()));
		GroupExpense saved = GroupTests.call(new GetGroupExpenseJob(1), GroupExpenseResponse.class).result.expense;
		assertEquals("payment", saved.getState());
		assertEquals(0, new BigDecimal("2500").compareTo(saved.getPayment_sum()));
	}

	@Test
	public void newExpenseIsSplitEquallyAmongTheChosen() {
		AppTests.signIn();
		GroupExpense draft = new GroupExpense();
		draft.setName("Вода");
		draft.setSum(new BigDecimal("1000"));
		// A fresh expense of 1000 with nothing allocated yet, so its card offers the split.
		GroupExpenseResponse created = GroupTests.call(new PostGroupExpensesJob(new Group(1), draft,
				new GroupExpense.Params[] {GroupExpense.Params.CREATE}), GroupExpenseResponse.class);
		// its card offers to split what is not allocated yet (all of it)
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GroupExpenseInfoActivity.class);
		i.putExtra("EXTRA_GROUP_KEY", save(created.result.group));
		i.putExtra("EXTRA_GROUP_EXPENSE_KEY", save(created.result.expense));
		i.putExtra("EXTRA_PARAMS", Sets.newHashSet());
		GroupExpenseInfoActivity card = GroupTests.open(GroupExpenseInfoActivity.class, i);
		AppTests.waitUntil("the split offered", () -> card.findViewById(R.id.btnGroupExpenseInfoAction).isShown());
		card.findViewById(R.id.btnGroupExpenseInfoAction).performClick();
		// The card's action starts the choose screen, which is built from that started intent.
		GroupExpenseAllocationsActivity choose = GroupTests.open(GroupExpenseAllocationsActivity.class, Shadows.shadowOf(card).getNextStartedActivity());
		((CheckBox) choose.findViewById(R.id.chbGroupExpenseAllocationsAll)).setChecked(true);
		choose.findViewById(R.id.btnGroupExpenseAllocationsSetSum).performClick();
		Intent toSum = Shadows.shadowOf(choose).getNextStartedActivity();
		GroupExpenseAllocationsSumActivity split = GroupTests.open(GroupExpenseAllocationsSumActivity.class, toSum);
		// a lone "." typed per person keeps Save off after switching to equal split and back
		((RadioButton) split.findViewById(R.id.rbGroupExpenseAllocationsSumEach)).setChecked(true);
		((EditText) split.findViewById(R.id.etGroupExpenseAllocationsSumEach)).setText(".");
		((RadioButton) split.findViewById(R.id.rbGroupExpenseAllocationsSumEqually)).setChecked(true);
		((RadioButton) split.findViewById(R.id.rbGroupExpenseAllocationsSumEach)).setChecked(true);
		// Save must stay disabled while the per-person field holds only a lone dot.
		assertFalse(split.findViewById(R.id.btnGroupExpenseAllocationsSumSave).isEnabled());
		((RadioButton) split.findViewById(R.id.rbGroupExpenseAllocationsSumEqually)).setChecked(true);
		// Switching back to the equal split lets Save go through.
		split.findViewById(R.id.btnGroupExpenseAllocationsSumSave).performClick();
		AppTests.waitUntil("the split", split::isFinishing);
		GroupExpense saved = GroupTests.call(new GetGroupExpenseJob(created.result.expense.getId()), GroupExpenseResponse.class).result.expense;
		assertEquals(3, saved.getAllocations().size());
		// Three equal shares of 1000 come to 999, that is 333 each, leaving 1 unallocated.
		assertEquals(0, new BigDecimal("999").compareTo(saved.getAllocated_sum()));
	}
}
