/*
 * Feeds a RecyclerView with a group's expenses: a header row that shows the total expense count
 * and, for the treasurer, an add action, followed by one row per expense. Each expense row shows a
 * name, a sum, an optional debt and a coloured status. Callers fill the shared item list with
 * addHeader and addExpense, and rows keep the order in which they were added. View types not
 * handled here fall back to BaseRecyclerViewAdapter. Taps on the add action and on expense rows go
 * to GroupInfoExpensesListener.
 */
package ru.allazo.ui.group.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;
import ru.allazo.model.item.recycler_view.group_info_expense.GroupInfoExpenseExpenseItem;
import ru.allazo.model.item.recycler_view.group_info_expense.GroupInfoExpenseHeaderItem;
import ru.allazo.ui.BaseRecyclerViewAdapter;
import ru.allazo.ui.group.GroupExpenseUtils;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;

/**
 * Адаптер для списка расходов группы
 */
public class GroupInfoExpensesAdapter extends BaseRecyclerViewAdapter {

    /**
     * Both view types are constants (final, with a literal initializer), which the switch in
     * onCreateViewHolder needs for its case labels. They also tag the items that addHeader and
     * addExpense create.
     */
    private final int headerViewType = 1000;
    private final int expenseViewType = 1001;

    private GroupInfoExpensesListener listener;

    private Context context;

    /**
     * items goes to the base adapter, and the add and update methods below change it in place.
     * context supplies strings and colours and is used for the treasurer check; listener receives
     * the clicks.
     */
    public GroupInfoExpensesAdapter(Context context, List<BaseRecyclerViewItem> items, GroupInfoExpensesListener listener) {
        super(items);
        this.context = context;
        this.listener = listener;
    }

    @Override
    public @NonNull
    RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case headerViewType:
                View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_info_expenses_header, parent, false);
                return new HeaderViewHolder(headerView);
            case expenseViewType:
                View expensesView = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_expense_item, parent, false);
                return new GroupExpensesViewHolder(expensesView);
        }
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Dispatch goes by holder class, and the item at position is cast to the matching item
        // class. A header holder must therefore sit at a GroupInfoExpenseHeaderItem and an expense
        // holder at a GroupInfoExpenseExpenseItem, or the cast throws.
        if (holder instanceof HeaderViewHolder) {
            GroupInfoExpenseHeaderItem headerItem = (GroupInfoExpenseHeaderItem) items.get(position);
            Group group = headerItem.getGroup();

            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // The left side gets the expenses label together with the total count stored in the
            // header item, not the number of expense rows.
            headerViewHolder.asvGroupInfoExpensesHeader.addTextWithIndex(ActionStripeView.Gravity.Left, context.getString(R.string.group_info_expenses_label), headerItem.getGroupExpensesTotalCount());

            // Only the group's treasurer gets the add button. For others the right-hand action is cleared,
            // so a header bound earlier for the treasurer does not keep its button.
            if (GroupUtils.isCurrentUserTreasurer(context, group)) {
                headerViewHolder.asvGroupInfoExpensesHeader.addIconWithText(ActionStripeView.Gravity.Right, "{icon-add-item @dimen/large_icon_size}", R.string.group_info_add_expense_label, v -> {
                    listener.onAddClick();
                });
            }
            else {
                headerViewHolder.asvGroupInfoExpensesHeader.clearAction(ActionStripeView.Gravity.Right);
            }
        }
        else if (holder instanceof GroupExpensesViewHolder) {
            GroupExpense groupExpense = ((GroupInfoExpenseExpenseItem) items.get(position)).getGroupExpense();
            GroupExpensesViewHolder expensesViewHolder = (GroupExpensesViewHolder) holder;
            expensesViewHolder.tvGroupExpenseName.setText(GroupExpenseUtils.nameOrEmpty(groupExpense));
            expensesViewHolder.tvGroupExpenseSum.setText(GroupExpenseUtils.formatSumWithCurrency(context, groupExpense));

            String formattedDebt = GroupExpenseUtils.formatDebt(context, groupExpense);
            // The debt view is hidden first so that a recycled holder which showed a debt for an
            // earlier expense drops it when this expense has none. It is shown again only for a
            // non-empty string; TextUtils.isEmpty treats null as empty.
            expensesViewHolder.tvGroupExpenseDebt.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(formattedDebt)) {
                expensesViewHolder.tvGroupExpenseDebt.setVisibility(View.VISIBLE);
                expensesViewHolder.tvGroupExpenseDebt.setText(formattedDebt);
            }

            expensesViewHolder.tvGroupExpenseStatus.setText(GroupExpenseUtils.stateNameOrEmpty(groupExpense));
            // stateColorRes yields a colour resource id, which ContextCompat turns into the colour
            // int that setTextColor expects.
            expensesViewHolder.tvGroupExpenseStatus.setTextColor(ContextCompat.getColor(context, GroupExpenseUtils.stateColorRes(groupExpense)));

            // The holder keeps this position so that onItemClick can report it; the value changes
            // only on the next bind.
            expensesViewHolder.setPosition(position);
        }
        else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Appends the header without notifying the adapter. The header shows the count passed in, not
     * the number of expenses added, so addHeader(g, 3) followed by two addExpense calls still
     * shows 3.
     */
    public void addHeader(Group group, int expensesCount) {
        GroupInfoExpenseHeaderItem headerItem = new GroupInfoExpenseHeaderItem(headerViewType, group, expensesCount);
        items.add(headerItem);
    }

    /**
     * Updates every item whose type equals the header type, in place and without a change
     * notification. If no header was added, nothing happens.
     */
    public void updateHeader(Group group, int expensesCount) {
        for (BaseRecyclerViewItem item : items) {
            if (item.getItemType() == headerViewType) {
                ((GroupInfoExpenseHeaderItem) item).setGroup(group);
                ((GroupInfoExpenseHeaderItem) item).setGroupExpensesTotalCount(expensesCount);
            }
        }
    }

    /**
     * Appends one expense row after whatever is already in the list, without notifying the
     * adapter.
     */
    public void addExpense(GroupExpense groupExpense) {
        GroupInfoExpenseExpenseItem itemExpense = new GroupInfoExpenseExpenseItem(expenseViewType, groupExpense);
        items.add(itemExpense);
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.asv_group_info_expenses_header)
        ActionStripeView asvGroupInfoExpensesHeader;

        HeaderViewHolder(View headerView) {
            super(headerView);
            ButterKnife.bind(this, headerView);
        }
    }

    class GroupExpensesViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_group_expense_name)
        TextView tvGroupExpenseName;

        @BindView(R.id.tv_group_expense_debt)
        TextView tvGroupExpenseDebt;

        @BindView(R.id.tv_group_expense_sum)
        TextView tvGroupExpenseSum;

        @BindView(R.id.tv_group_expense_status)
        TextView tvGroupExpenseStatus;

        /**
         * Holds the position recorded by the last bind; it stays 0 until setPosition runs.
         */
        private int position;

        GroupExpensesViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.cv_group_expense_item)
        public void onItemClick(View view) {
            listener.onExpenseClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public interface GroupInfoExpensesListener {
        void onAddClick();
        void onExpenseClick(int position);
    }
}
