/*
 * Lists a user's billing operations in a RecyclerView, building on EndlessRecyclerAdapter, which
 * provides items and context. Every row shows a title, a sum coloured by direction, and a date.
 * Rows linked to a group or an expense also get an arrow, a subtitle and a click that reports the
 * row position to OnItemClickListener. A row whose group has no current member gets an overlay and
 * a not-active label. Each bind first resets click and visibility state, because holders are
 * reused across positions.
 */
package ru.allazo.ui.user;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.BillingOperation;
import ru.allazo.ui.BillingOperationUtils;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.group.GroupExpenseUtils;
import ru.allazo.ui.group.GroupUtils;

public class UserCurrentBillingOperationAdapter extends EndlessRecyclerAdapter {
    /**
     * Pattern passed to formatCreatedAt for the date line; "dd MMMM yyyy" gives the full month
     * name.
     */
    private final String dateFormat = "dd MMMM yyyy";
    private OnItemClickListener itemClickListener;

    public UserCurrentBillingOperationAdapter(Context context, List<BillingOperation> items, OnItemClickListener itemClickListener) {
        super(context, items);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        final View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.user_current_billing_operation, parent, false);
        return new ViewHolder(v, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            // Assumes every item at a bound position is a BillingOperation; any other type fails
            // this cast.
            final BillingOperation bilOperation = (BillingOperation) items.get(position);
            ViewHolder activityVH = (ViewHolder) holder;
            activityVH.tvUserCurrentBillingOperationTitle.setText(BillingOperationUtils.getTitleOrEmpty(bilOperation));
            activityVH.tvUserCurrentBillingOperationSum.setText(BillingOperationUtils.formatSum(context, bilOperation));
            // Incoming operations get the green colour, and all others get the blue one.
            if (bilOperation.isInput()) {
                activityVH.tvUserCurrentBillingOperationSum.setTextColor(ContextCompat.getColor(context, R.color.green_text_1));
            } else {
                activityVH.tvUserCurrentBillingOperationSum.setTextColor(ContextCompat.getColor(context, R.color.blue_text_9));
            }
            activityVH.tvUserCurrentBillingOperationDate.setText(BillingOperationUtils.formatCreatedAt(bilOperation, dateFormat));

            // Stays false for rows with neither a group nor an expense, so their overlay and label
            // stay hidden.
            boolean isNotActiveGroup = false;

            // A reused holder may still carry the clickable state, arrow and subtitle of an
            // earlier row, so all of these are cleared first.
            activityVH.llUserCurrentBillingOperationRoot.setOnClickListener(null);
            activityVH.llUserCurrentBillingOperationRoot.setClickable(false);
            activityVH.itvUserCurrentBillingOperationArrow.setVisibility(View.GONE);
            activityVH.tvUserCurrentBillingOperationGroupExpense.setVisibility(View.GONE);
            activityVH.tvUserCurrentBillingOperationGroupExpense.setText("");
            if (bilOperation.getGroup() != null || bilOperation.getExpense() != null) {
                activityVH.itvUserCurrentBillingOperationArrow.setVisibility(View.VISIBLE);
                activityVH.llUserCurrentBillingOperationRoot.setClickable(true);
                // The listener receives the position captured when this row was bound.
                activityVH.llUserCurrentBillingOperationRoot.setOnClickListener(v -> itemClickListener.onItemClick(position));
                activityVH.tvUserCurrentBillingOperationGroupExpense.setVisibility(View.VISIBLE);
                // The expense name takes precedence: an operation with both a group and an expense
                // shows the expense name.
                if (bilOperation.getExpense() != null) {
                    activityVH.tvUserCurrentBillingOperationGroupExpense.setText(GroupExpenseUtils.nameOrEmpty(bilOperation.getExpense()));
                } else {
                    activityVH.tvUserCurrentBillingOperationGroupExpense.setText(GroupUtils.getGroupName(bilOperation.getGroup()));
                }
                // Only rows with a group can be marked inactive. For example, an operation with an
                // expense but no group is never greyed out.
                isNotActiveGroup = bilOperation.getGroup() != null && !GroupUtils.hasCurrentMember(bilOperation.getGroup());
            }

            activityVH.vwUserCurrentBillingOperationDisable.setVisibility(isNotActiveGroup ? View.VISIBLE : View.GONE);
            activityVH.tvUserCurrentBillingOperationYouNotActive.setVisibility(isNotActiveGroup ? View.VISIBLE : View.GONE);

            activityVH.setPosition(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Holds one row's views, filled by ButterKnife.bind in the constructor, together with the
     * click listener passed in by the adapter.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.vw_user_current_billing_operation_disable)
        View vwUserCurrentBillingOperationDisable;
        @BindView(R.id.tv_user_current_billing_operation_title)
        TextView tvUserCurrentBillingOperationTitle;
        @BindView(R.id.tv_user_current_billing_operation_sum)
        TextView tvUserCurrentBillingOperationSum;
        @BindView(R.id.tv_user_current_billing_operation_group_expense)
        TextView tvUserCurrentBillingOperationGroupExpense;
        @BindView(R.id.tv_user_current_billing_operation_you_not_active)
        TextView tvUserCurrentBillingOperationYouNotActive;
        @BindView(R.id.tv_user_current_billing_operation_date)
        TextView tvUserCurrentBillingOperationDate;
        @BindView(R.id.itv_user_current_billing_operation_arrow)
        IconTextView itvUserCurrentBillingOperationArrow;
        @BindView(R.id.ll_user_current_billing_operation_root)
        LinearLayout llUserCurrentBillingOperationRoot;
        private int position;
        private OnItemClickListener clickListener;

        public ViewHolder(View view, OnItemClickListener listener) {
            super(view);
            clickListener = listener;
            // Fills every field marked with BindView from the row view; it must run before
            // onBindViewHolder touches those fields.
            ButterKnife.bind(this, view);
        }

        /**
         * Called at the end of every bind, so the stored position always matches the most recent
         * bind.
         */
        public void setPosition(int position) {
            this.position = position;
        }
    }
}
