/*
 * Shows a group member's billing operations as list rows: title, sum coloured by direction,
 * creation date, and the linked expense name when there is one. The items list and context come
 * from EndlessRecyclerAdapter. That adapter calls createItemViewHolder to inflate a row, and
 * onBindViewHolder fills it. Only rows whose operation has an expense show the arrow and react to
 * taps. A tap passes the bound position to the OnItemClickListener given at construction.
 */
package ru.allazo.ui.group.adapter;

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

public class GroupMemberBillingOperationAdapter extends EndlessRecyclerAdapter {

    /**
     * Receives the position of a tapped row. It is called only for rows whose operation has an
     * expense.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Date pattern handed to BillingOperationUtils.formatCreatedAt for every row.
     */
    private final String dateFormat = "dd MMMM yyyy";

    public GroupMemberBillingOperationAdapter(Context context, List<BillingOperation> items, OnItemClickListener itemClickListener) {
        super(context, items);
        this.itemClickListener = itemClickListener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        // attachToRoot is false so the RecyclerView adds the row itself; passing parent still
        // gives the row its layout params.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_member_billing_operation, parent, false);
        return new ViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders that are not this ViewHolder are left untouched, and only these rows read from
        // items.
        if (holder instanceof ViewHolder) {
            // items is expected to hold BillingOperation objects here; any other element type
            // fails this cast.
            BillingOperation operation = (BillingOperation) items.get(position);
            ViewHolder h = (ViewHolder) holder;
            h.tvGroupMemberBillingOperationTitle.setText(BillingOperationUtils.getTitleOrEmpty(operation));
            h.tvGroupMemberBillingOperationSum.setText(BillingOperationUtils.formatSum(context, operation));
            // Input operations get one colour and every other operation another. Both branches set
            // a colour, so a recycled row never keeps the previous row's colour.
            if (operation.isInput()) {
                h.tvGroupMemberBillingOperationSum.setTextColor(ContextCompat.getColor(context, R.color.chat_owner_color));
            } else {
                h.tvGroupMemberBillingOperationSum.setTextColor(ContextCompat.getColor(context, R.color.chat_member_not_active_color));
            }
            h.tvGroupMemberBillingOperationDate.setText(BillingOperationUtils.formatCreatedAt(operation, dateFormat));
            // The expense line is reset to hidden and empty first because holders are reused. It
            // is shown again only when the operation has an expense; otherwise an old expense name
            // could remain visible.
            h.tvGroupMemberBillingOperationExpense.setVisibility(View.GONE);
            h.tvGroupMemberBillingOperationExpense.setText("");
            if (operation.getExpense() != null) {
                h.tvGroupMemberBillingOperationExpense.setVisibility(View.VISIBLE);
                h.tvGroupMemberBillingOperationExpense.setText(GroupExpenseUtils.nameOrEmpty(operation.getExpense()));
            }
            // Click handling and the arrow are reset before the expense check for the same reason:
            // a recycled row must not keep a listener or arrow from another operation.
            h.llGroupMemberBillingOperationRoot.setOnClickListener(null);
            h.llGroupMemberBillingOperationRoot.setClickable(false);
            h.itvGroupMemberBillingOperationArrow.setVisibility(View.GONE);
            if (operation.getExpense() != null) {
                h.itvGroupMemberBillingOperationArrow.setVisibility(View.VISIBLE);
                h.llGroupMemberBillingOperationRoot.setClickable(true);
                // The lambda captures position as it was at this bind and reports that value on
                // click.
                h.llGroupMemberBillingOperationRoot.setOnClickListener(view -> itemClickListener.onItemClick(position));
            }
            // Records the bound position in the holder on every bind.
            h.setPosition(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private OnItemClickListener clickListener;
        private int position;

        @BindView(R.id.tvGroupMemberBillingOperationTitle) TextView tvGroupMemberBillingOperationTitle;

        @BindView(R.id.tvGroupMemberBillingOperationSum) TextView tvGroupMemberBillingOperationSum;

        @BindView(R.id.tvGroupMemberBillingOperationExpense) TextView tvGroupMemberBillingOperationExpense;

        @BindView(R.id.tvGroupMemberBillingOperationDate) TextView tvGroupMemberBillingOperationDate;

        @BindView(R.id.itvGroupMemberBillingOperationArrow) IconTextView itvGroupMemberBillingOperationArrow;

        @BindView(R.id.llGroupMemberBillingOperationRoot) LinearLayout llGroupMemberBillingOperationRoot;

        public ViewHolder(View itemView, OnItemClickListener clickListener) {
            super(itemView);
            this.clickListener = clickListener;
            // Runs after super so itemView is set. Binding fails if any of the six required ids is
            // missing from the inflated layout.
            ButterKnife.bind(this, itemView);
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

}
