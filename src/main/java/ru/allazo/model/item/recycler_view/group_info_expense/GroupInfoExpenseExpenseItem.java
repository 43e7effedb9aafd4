/*
 * Holds one GroupExpense for an expense row and passes the view type to the superclass. The
 * expense is kept by reference, so changes to that object show through this item.
 */
package ru.allazo.model.item.recycler_view.group_info_expense;

import ru.allazo.model.GroupExpense;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;

public class GroupInfoExpenseExpenseItem extends BaseRecyclerViewItem {
    private GroupExpense groupExpense;

    public GroupInfoExpenseExpenseItem(int viewType, GroupExpense groupExpense) {
        super(viewType);
        this.groupExpense = groupExpense;
    }

    /**
     * Leaves groupExpense null.
     */
    public GroupInfoExpenseExpenseItem() {
    }

    public GroupExpense getGroupExpense() {
        return groupExpense;
    }

    public void setGroupExpense(GroupExpense groupExpense) {
        this.groupExpense = groupExpense;
    }
}
