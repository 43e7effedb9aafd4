/*
 * Builds one allocation row per accepted group member for an expense, and formats the money values
 * shown for those rows. buildAllocations reuses the expense's own allocation for a user when one
 * exists, or creates a new one. It attaches the member and a fresh balance copied from the
 * expense's balance list, then moves the context user's row to the front. Each formatter returns
 * empty text for a zero value. The non-Amount variants use formatDecimal and append the
 * R.string.group_expense_allocation_utils_text string; the Amount variants use trimDecimal with no
 * suffix.
 */
package ru.allazo.ui.group;

import android.content.Context;
import android.text.TextUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.GroupExpenseAllocation;
import ru.allazo.model.GroupExpenseBalance;
import ru.allazo.model.GroupMember;

public class GroupExpenseAllocationUtils {

	/**
	 * Members whose state is not ACCEPTED get no row, and a group without members yields an empty
	 * list. An allocation found on the expense is the expense's own object, so setting its member
	 * and balance here changes that object in place.
	 */
	public static ArrayList<GroupExpenseAllocation> buildAllocations(Context context, Group group,
																	 GroupExpense expense) {
		ArrayList<GroupExpenseAllocation> allocations = new ArrayList<>();

		if (GroupUtils.hasMembers(group)) {
			for (GroupMember member : group.getMembers()) {
				// Calls equals on the member's state, so the state must be non-null.
				if (member.getState().equals(GroupMember.State.ACCEPTED.name())) {
					GroupExpenseAllocation allocation = findAllocation(expense, member.getMember().getId());
					if (allocation == null) {
						allocation = new GroupExpenseAllocation();
						allocation.setUser_id(member.getMember().getId());
					}

					allocation.setGroupMember(member);
					GroupExpenseBalance balance = new GroupExpenseBalance();
					balance.setUser_id(member.getMember().getId());
					// Only the first balance entry with this user's id is copied. With no entry,
					// the new balance keeps whatever value its class starts with.
					if (hasBalances(expense)) {
						for (GroupExpenseBalance expenseBalance : expense.getBalances()) {
							if (member.getMember().getId() == expenseBalance.getUser_id()) {
								balance.setBalance(expenseBalance.getBalance());
								break;
							}
						}
					}
					allocation.setGroupExpenseBalance(balance);
					allocations.add(allocation);
				}
			}
		}


		//Перемещаем участника контекстного пользователя в начало списка
		for (int i = 0; i < allocations.size(); i++) {
			GroupExpenseAllocation allocation = allocations.get(i);
			if (GroupUtils.isContextUserMember(context, allocation.getGroupMember())) {
				allocations.remove(i);
				allocations.add(0, allocation);
				break;
			}
		}
		return allocations;
	}

	/**
	 * Returns false for both a null list and an empty one.
	 */
	public static boolean hasAllocations(GroupExpense groupExpense) {
		return groupExpense.getAllocations() != null && groupExpense.getAllocations().size() > 0;
	}

	public static boolean hasBalances(GroupExpense groupExpense) {
		return groupExpense.getBalances() != null && groupExpense.getBalances().size() > 0;
	}

	/**
	 * Returns the first allocation whose user id matches. It returns null when none matches or
	 * when the expense has no allocations.
	 */
	public static GroupExpenseAllocation findAllocation(GroupExpense groupExpense, int userId) {
		if (!hasAllocations(groupExpense)) return null;

		for (GroupExpenseAllocation allocation : groupExpense.getAllocations()) {
			if (allocation.getUser_id() == userId) return allocation;
		}
		return null;
	}

	public static GroupExpenseBalance findBalance(GroupExpense groupExpense, int userId) {
		if (!hasBalances(groupExpense)) return null;

		for (GroupExpenseBalance balance : groupExpense.getBalances()) {
			if (balance.getUser_id() == userId) return balance;
		}
		return null;

	}

	//Оставляем только распределения с ненулевой разницей между оплаченной и распределённой суммой
	public static ArrayList<GroupExpenseAllocation> filterWithDifference(List<GroupExpenseAllocation> allocations) {
		ArrayList<GroupExpenseAllocation> filtered = new ArrayList<>();
		for (GroupExpenseAllocation allocation : allocations) {
			if (!TextUtils.isEmpty(formatDifferenceAmount(allocation))) filtered.add(allocation);
		}
		return filtered;
	}

	public static String formatDifference(Context context, GroupExpenseAllocation allocation) {
		// The difference is paid minus allocated. For example, paid 300 with a sum of 100 gives
		// 200, and paid 0 with a sum of 100 gives -100. Both sums must be non-null.
		BigDecimal difference = allocation.getPaid_sum().subtract(allocation.getSum());

		String debt = "";
		// compareTo, unlike BigDecimal.equals, ignores scale, so 0 and 0.00 both count as zero
		// here.
		if (difference.compareTo(BigDecimal.ZERO) != 0) {
			debt = MyTextUtils.formatDecimal(difference);
		}

		// The suffix is added only to non-empty text, so a zero value returns "" rather than a
		// lone suffix.
		if (!TextUtils.isEmpty(debt)) {
			debt = debt + " " + context.getString(R.string.group_expense_allocation_utils_text);
		}
		return debt;
	}

	public static String formatDifferenceAmount(GroupExpenseAllocation allocation) {
		BigDecimal difference = allocation.getPaid_sum().subtract(allocation.getSum());

		String debt = "";
		if (difference.compareTo(BigDecimal.ZERO) != 0) {
			debt = MyTextUtils.trimDecimal(difference);
		}

		return debt;
	}

	public static String formatPaidSum(Context context, GroupExpenseAllocation allocation) {
		String debt = "";
		if (allocation.getPaid_sum().compareTo(BigDecimal.ZERO) != 0) {
			debt = MyTextUtils.formatDecimal(allocation.getPaid_sum());
		}

		if (!TextUtils.isEmpty(debt)) {
			debt = debt + " " + context.getString(R.string.group_expense_allocation_utils_text);
		}
		return debt;
	}

	public static String formatPaidSumAmount(GroupExpenseAllocation allocation) {
		String debt = "";
		if (allocation.getPaid_sum().compareTo(BigDecimal.ZERO) != 0) {
			debt = MyTextUtils.trimDecimal(allocation.getPaid_sum());
		}
		return debt;
	}

	public static String formatBalance(Context context, GroupExpenseAllocation allocation) {
		String balance = "";

		// A missing balance object gives empty text. A present one must hold a non-null balance,
		// because compareTo is called on it.
		if (allocation.getGroupExpenseBalance() != null) {
			if (allocation.getGroupExpenseBalance().getBalance().compareTo(BigDecimal.ZERO) != 0) {
				balance = MyTextUtils.formatDecimal(allocation.getGroupExpenseBalance().getBalance());
			}
		}
		if (!TextUtils.isEmpty(balance)) {
			balance = balance + " " + context.getString(R.string.group_expense_allocation_utils_text);
		}
		return balance;
	}

	public static String formatBalanceAmount(GroupExpenseAllocation allocation) {
		String balance = "";

		if (allocation.getGroupExpenseBalance() != null) {
			if (allocation.getGroupExpenseBalance().getBalance().compareTo(BigDecimal.ZERO) != 0) {
				balance = MyTextUtils.trimDecimal(allocation.getGroupExpenseBalance().getBalance());
			}
		}
		return balance;
	}
}
