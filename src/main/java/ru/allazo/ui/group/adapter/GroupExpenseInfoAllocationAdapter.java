/*
 * Shows how one group expense is split among group members, one row per allocation, and lets the
 * group treasurer act on each row. onCreateViewHolder inflates a row and hands it the shared
 * OnItemClickListener. onBindViewHolder fills the avatar, names and amounts, then decides which
 * amount views, balance row and action controls to show from the formatted strings and the expense
 * state. Each holder records its bound position, and its click handlers pass that position to the
 * listener. The expense object can be replaced through setGroupExpense, and rows read it the next
 * time they are bound.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Group;
import ru.allazo.model.GroupExpense;
import ru.allazo.model.GroupExpenseAllocation;
import ru.allazo.ui.group.GroupExpenseAllocationUtils;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupExpenseInfoAllocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private Group group;
    /**
     * Its state decides which action controls appear, and it is read again on every bind.
     */
    private GroupExpense groupExpense;
    /**
     * Held by reference, and list indices are adapter positions, so this list must stay in step
     * with what the RecyclerView was last told about.
     */
    protected List<GroupExpenseAllocation> allocations;
    /**
     * Passed to every holder this adapter creates.
     */
    private OnItemClickListener listener;

    public GroupExpenseInfoAllocationAdapter(Context context, Group group, GroupExpense groupExpense, List<GroupExpenseAllocation> allocations, OnItemClickListener listener) {
        this.context = context;
        this.group = group;
        this.groupExpense = groupExpense;
        this.listener = listener;
        this.allocations = allocations;
    }

    public void setGroupExpense(GroupExpense groupExpense) {
        // Only swaps the reference. Rows that are already bound keep their controls until they are
        // bound again.
        this.groupExpense = groupExpense;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while parent
        // still supplies the layout parameters.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_group_expense_info_allocation, parent, false);
        return new ViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left as they are.
        if (holder instanceof ViewHolder) {
            GroupExpenseAllocation groupExpenseAllocation = allocations.get(position);

            ViewHolder viewHolder = (ViewHolder) holder;
            // The photo and the friend icon fall back to null when the allocation has no group
            // member or that member has no user.
            viewHolder.pwiGroupExpenseInfoAllocation.setPhoto((groupExpenseAllocation.getGroupMember() != null && groupExpenseAllocation.getGroupMember().getMember() != null) ? UserUtils.getUserAvatarUrl(groupExpenseAllocation.getGroupMember().getMember()) : null);
            viewHolder.pwiGroupExpenseInfoAllocation.setIcon((groupExpenseAllocation.getGroupMember() != null && groupExpenseAllocation.getGroupMember().getMember() != null) ? UserUtils.getFriendIconTag(groupExpenseAllocation.getGroupMember().getMember()) : null);
            viewHolder.tvGroupExpenseInfoAllocationNickname.setText(GroupUtils.getMemberDescription(groupExpenseAllocation.getGroupMember()));
            viewHolder.tvGroupExpenseInfoAllocationName.setText(GroupUtils.getMemberName(groupExpenseAllocation.getGroupMember()));

            // Each formatted string may be empty, and empty versus non-empty selects the display
            // case below.
            String allocation = GroupExpenseAllocationUtils.formatDifference(context, groupExpenseAllocation);
            String payment = GroupExpenseAllocationUtils.formatPaidSum(context, groupExpenseAllocation);
            String balance = GroupExpenseAllocationUtils.formatBalance(context, groupExpenseAllocation);

            // Holders are recycled, so visibility and text are reset first. Without this, a row
            // could keep amounts shown for an earlier allocation.
            viewHolder.tvGroupExpenseInfoAllocationSum.setVisibility(View.GONE);
            viewHolder.tvGroupExpenseInfoAllocationPaymentSum.setVisibility(View.GONE);
            viewHolder.llGroupExpenseInfoAllocationBalance.setVisibility(View.GONE);

            viewHolder.tvGroupExpenseInfoAllocationSum.setText("");
            viewHolder.tvGroupExpenseInfoAllocationPaymentSum.setText("");
            viewHolder.tvGroupExpenseInfoAllocationBalance.setText("");

            // Both amounts present: the difference goes in the first view in red and the paid sum
            // in the second in green. Only the difference: it shows in red. Only the payment: it
            // reuses the first view in green. Example: an empty difference with payment "100"
            // shows "100" in green and leaves the second view hidden. With neither amount, both
            // views stay hidden.
            if (!TextUtils.isEmpty(allocation) && !TextUtils.isEmpty(payment)) {
                viewHolder.tvGroupExpenseInfoAllocationSum.setVisibility(View.VISIBLE);
                viewHolder.tvGroupExpenseInfoAllocationSum.setText(allocation);
                viewHolder.tvGroupExpenseInfoAllocationSum.setTextColor(ContextCompat.getColor(context, R.color.groupExpenseRed));
                viewHolder.tvGroupExpenseInfoAllocationPaymentSum.setVisibility(View.VISIBLE);
                viewHolder.tvGroupExpenseInfoAllocationPaymentSum.setText(payment);
                viewHolder.tvGroupExpenseInfoAllocationPaymentSum.setTextColor(ContextCompat.getColor(context, R.color.groupExpenseGreen));
            }
            else if (!TextUtils.isEmpty(allocation)) {
                viewHolder.tvGroupExpenseInfoAllocationSum.setVisibility(View.VISIBLE);
                viewHolder.tvGroupExpenseInfoAllocationSum.setText(allocation);
                viewHolder.tvGroupExpenseInfoAllocationSum.setTextColor(ContextCompat.getColor(context, R.color.groupExpenseRed));
            }
            else if (!TextUtils.isEmpty(payment)) {
                viewHolder.tvGroupExpenseInfoAllocationSum.setVisibility(View.VISIBLE);
                viewHolder.tvGroupExpenseInfoAllocationSum.setText(payment);
                viewHolder.tvGroupExpenseInfoAllocationSum.setTextColor(ContextCompat.getColor(context, R.color.groupExpenseGreen));
            }

            // The balance row appears only when the formatted balance is non-empty.
            if (!TextUtils.isEmpty(balance)) {
                viewHolder.llGroupExpenseInfoAllocationBalance.setVisibility(View.VISIBLE);
                viewHolder.tvGroupExpenseInfoAllocationBalance.setText(balance);
            }

            // The action icon, padding and payment row are hidden first, for the same recycling
            // reason as above.
            viewHolder.itvGroupExpenseInfoAllocationAction.setVisibility(View.GONE);
            viewHolder.vwGroupExpenseInfoAllocationPaymentPadding.setVisibility(View.GONE);
            viewHolder.llGroupExpenseInfoAllocationPayment.setVisibility(View.GONE);

            // Action controls show only when GroupUtils.isCurrentUserTreasurer passes and the state is allocated,
            // progress or payment. getState() must then be non-null, because it is dereferenced
            // without a check.
            if (GroupUtils.isCurrentUserTreasurer(context, group)) {
                if ((groupExpense.getState().equals(GroupExpense.State.allocated.name()) || groupExpense.getState().equals(GroupExpense.State.progress.name()) || groupExpense.getState().equals(GroupExpense.State.payment.name()))) {
                    // The action icon also needs at least one non-empty amount. A row with nothing
                    // owed or paid gets no controls.
                    if (!TextUtils.isEmpty(allocation) || !TextUtils.isEmpty(payment)) {
                        viewHolder.itvGroupExpenseInfoAllocationAction.setVisibility(View.VISIBLE);
                        viewHolder.vwGroupExpenseInfoAllocationPaymentPadding.setVisibility(View.VISIBLE);

                        // The payment row needs a non-empty difference and the allocated or
                        // payment state, so progress is excluded. Example: a treasurer viewing a
                        // progress expense with a difference sees the action icon but no payment
                        // row.
                        if (!TextUtils.isEmpty(allocation) && (groupExpense.getState().equals(GroupExpense.State.allocated.name()) || groupExpense.getState().equals(GroupExpense.State.payment.name()))) {
                            viewHolder.llGroupExpenseInfoAllocationPayment.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            // Stored on every bind because a recycled holder moves to a new position. The click
            // callbacks report this value.
            viewHolder.setPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        // The count follows the list size, so the list must be non-null.
        return allocations.size();
    }

    /**
     * Holds a row's views and forwards its three clicks to the listener, tagged with the last
     * bound position.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        private OnItemClickListener listener;
        /**
         * Zero until the first setPosition call, and after that the position of the most recent
         * bind.
         */
        private int position;

        @BindView(R.id.vw_group_expense_info_allocation_disable)
        View vwGroupExpenseInfoAllocationDisable;
        @BindView(R.id.pwi_group_expense_info_allocation)
        PhotoWithIcon pwiGroupExpenseInfoAllocation;
        @BindView(R.id.tv_group_expense_info_allocation_nickname)
        TextView tvGroupExpenseInfoAllocationNickname;
        @BindView(R.id.tv_group_expense_info_allocation_balance)
        TextView tvGroupExpenseInfoAllocationBalance;
        @BindView(R.id.tv_group_expense_info_allocation_name)
        TextView tvGroupExpenseInfoAllocationName;
        @BindView(R.id.itv_group_expense_info_allocation_action)
        IconTextView itvGroupExpenseInfoAllocationAction;
        @BindView(R.id.tv_group_expense_info_allocation_sum)
        TextView tvGroupExpenseInfoAllocationSum;
        @BindView(R.id.tv_group_expense_info_allocation_payment_sum)
        TextView tvGroupExpenseInfoAllocationPaymentSum;
        @BindView(R.id.vw_group_expense_info_allocation_payment_padding)
        View vwGroupExpenseInfoAllocationPaymentPadding;
        @BindView(R.id.ll_group_expense_info_allocation_balance)
        LinearLayout llGroupExpenseInfoAllocationBalance;
        @BindView(R.id.ll_group_expense_info_allocation_payment)
        LinearLayout llGroupExpenseInfoAllocationPayment;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            // ButterKnife.bind fills the annotated fields and connects the @OnClick methods.
            // listener is assigned first, so those methods have it when a click arrives.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.pwi_group_expense_info_allocation)
        public void onGroupExpenseInfoAllocationClick(View view) {
            // Reports the position stored at bind time, not one looked up at click time.
            listener.onAllocationClick(position);
        }

        @OnClick(R.id.ll_group_expense_info_allocation_payment_click)
        public void onGroupExpenseInfoAllocationPaymentClick(View view) {
            listener.onPaymentClick(position);
        }

        @OnClick(R.id.itv_group_expense_info_allocation_action)
        public void onActionClick(View view) {
            // The action icon maps to onActionClick4 on the listener.
            listener.onActionClick4(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Each callback receives the position recorded when the row was last bound.
     */
    public interface OnItemClickListener {
        void onAllocationClick(int position);
        void onPaymentClick(int position);
        void onActionClick4(int position);
    }
}
