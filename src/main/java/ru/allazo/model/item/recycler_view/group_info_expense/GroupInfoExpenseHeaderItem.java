/*
 * Carries a header row's data: the Group and the total number of its expenses, plus the view type
 * handed to the superclass.
 */
package ru.allazo.model.item.recycler_view.group_info_expense;

import ru.allazo.model.Group;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;

public class GroupInfoExpenseHeaderItem extends BaseRecyclerViewItem {
    private Group group;
    /**
     * A plain count supplied by the caller; nothing here ties it to group or to the number of
     * expense rows.
     */
    private int groupExpensesTotalCount;

    public GroupInfoExpenseHeaderItem(int viewType, Group group, int groupExpensesTotalCount) {
        super(viewType);
        this.group = group;
        this.groupExpensesTotalCount = groupExpensesTotalCount;
    }

    public GroupInfoExpenseHeaderItem() {
    }

    public Group getGroup() {
        return group;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public int getGroupExpensesTotalCount() {
        return groupExpensesTotalCount;
    }

    public void setGroupExpensesTotalCount(int groupExpensesTotalCount) {
        this.groupExpensesTotalCount = groupExpensesTotalCount;
    }
}
