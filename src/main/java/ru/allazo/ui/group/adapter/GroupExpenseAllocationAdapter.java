/*
 * Lists expense allocations, one row per group member. Each row shows an avatar, names, roles, a
 * formatted amount and a checkbox. Check states live in a SparseArray supplied by the caller and
 * indexed by position. The adapter only reads that array when binding and reports each change
 * through OnItemCheckListener. Tapping the row toggles its checkbox, while tapping the avatar
 * reports the holder's stored position to OnItemClickListener.
 */
package ru.allazo.ui.group.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import ru.allazo.uikit.R;
import ru.allazo.model.GroupExpenseAllocation;
import ru.allazo.ui.group.GroupExpenseAllocationUtils;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupExpenseAllocationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    private OnItemClickListener itemClickListener;
    private OnItemCheckListener checkListener;
    protected List<GroupExpenseAllocation> allocations;
    /**
     * This is a raw SparseArray read as a Boolean for each position. Positions without an entry
     * count as unchecked.
     */
    private SparseArray checkedStates;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is not used; every row is inflated from the same layout.
        return createAllocationViewHolder(parent, viewType);
    }

    public GroupExpenseAllocationAdapter(Context context, List<GroupExpenseAllocation> allocations, SparseArray checkedStates,
                                         OnItemClickListener itemClickListener, OnItemCheckListener checkListener) {
        this.context = context;
        this.checkedStates = checkedStates;
        this.itemClickListener = itemClickListener;
        this.checkListener = checkListener;
        this.allocations = allocations;
    }

    @NonNull
    public ViewHolder createAllocationViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_group_expense_allocation, parent, false);
        return new ViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            GroupExpenseAllocation ga = allocations.get(position);
            ViewHolder holder = (ViewHolder) viewHolder;

            // When the group member or its member is null, the photo and the icon are both set to
            // null.
            holder.pwiGroupExpenseAllocation.setPhoto((ga.getGroupMember() != null && ga.getGroupMember().getMember() != null)
                    ? UserUtils.getUserAvatarUrl(ga.getGroupMember().getMember()) : null);
            holder.pwiGroupExpenseAllocation.setIcon((ga.getGroupMember() != null && ga.getGroupMember().getMember() != null)
                    ? UserUtils.getFriendIconTag(ga.getGroupMember().getMember()) : null);
            holder.tvGroupExpenseAllocationNickname.setText(GroupUtils.getMemberName(ga.getGroupMember()));
            holder.tvGroupExpenseAllocationSum.setText(GroupExpenseAllocationUtils.formatDifference(context, ga));
            holder.tvGroupExpenseAllocationName.setText(GroupUtils.getMemberDescription(ga.getGroupMember()));
            holder.tvGroupExpenseAllocationRole.setText(GroupUtils.getMemberRolesText(context, ga.getGroupMember()));

            holder.chbGroupExpenseAllocation.setVisibility(View.VISIBLE);
            // The old listener is removed before setChecked. Otherwise, restoring the state of a
            // recycled row would fire the previous row's listener with that row's position.
            holder.chbGroupExpenseAllocation.setOnCheckedChangeListener(null);
            // get with a default of false makes unstored positions unchecked. A stored value that
            // is not a Boolean throws ClassCastException at this cast.
            holder.chbGroupExpenseAllocation.setChecked((Boolean) checkedStates.get(position, false));
            // The lambda captures this bind's position, so a check change reports the position the
            // row had when it was bound.
            holder.chbGroupExpenseAllocation.setOnCheckedChangeListener((buttonView, isChecked) -> checkListener.onItemChecked(position, isChecked));

            holder.llGroupExpenseAllocationRoot.setClickable(true);
            // A tap anywhere on the row flips the checkbox, which then triggers the check listener
            // above.
            holder.llGroupExpenseAllocationRoot.setOnClickListener(view -> holder.chbGroupExpenseAllocation.setChecked(!holder.chbGroupExpenseAllocation.isChecked()));

            // Stored for the avatar click handler.
            holder.setPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes straight from the caller's list, so the adapter must be notified
        // whenever that list changes.
        return allocations.size();
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Receives the position of the row whose avatar was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Called with the position and the new state whenever the checkbox changes, whether by a
     * direct tap or by a tap on the row.
     */
    public interface OnItemCheckListener {
        void onItemChecked(int position, boolean isChecked);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.pwiGroupExpenseAllocation)
        PhotoWithIcon pwiGroupExpenseAllocation;
        @BindView(R.id.tvGroupExpenseAllocationNickname)
        TextView tvGroupExpenseAllocationNickname;
        @BindView(R.id.tvGroupExpenseAllocationRole)
        TextView tvGroupExpenseAllocationRole;
        @BindView(R.id.tvGroupExpenseAllocationName)
        TextView tvGroupExpenseAllocationName;
        @BindView(R.id.tvGroupExpenseAllocationSum)
        TextView tvGroupExpenseAllocationSum;
        @BindView(R.id.chbGroupExpenseAllocation)
        AppCompatCheckBox chbGroupExpenseAllocation;
        @BindView(R.id.llGroupExpenseAllocationRoot)
        LinearLayout llGroupExpenseAllocationRoot;

        /**
         * Position from the last bind, reported when the avatar is clicked.
         */
        private int position;
        private OnItemClickListener listener;

        public ViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
        }


        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * The avatar handles its own click, so tapping it reports the item click without toggling
         * the checkbox.
         */
        @OnClick(R.id.pwiGroupExpenseAllocation)
        public void onGroupExpenseAllocationClick(View view) {
            listener.onItemClick(position);
        }
    }
}
