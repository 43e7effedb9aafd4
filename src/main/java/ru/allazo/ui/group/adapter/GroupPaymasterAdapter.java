/*
 * Shows group members as paymaster rows in a RecyclerView. onCreateViewHolder inflates
 * card_group_paymaster into a ViewHolder whose constructor binds its views. onBindViewHolder fills
 * those views from the GroupMember at the position and stores that position on the holder. A tap
 * on the row container reaches ViewHolder.onItemClick, which hands the stored position to the
 * OnItemClickListener given to the adapter's constructor.
 */
package ru.allazo.ui.group.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.GroupMember;
import ru.allazo.ui.group.GroupUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GroupPaymasterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private Context context;
    /**
     * Handed to every ViewHolder at creation. If it is null, a row click throws
     * NullPointerException in ViewHolder.onItemClick.
     */
    private OnItemClickListener itemClickListener;
    /**
     * Kept as the caller's list, not a copy. getItemCount and onBindViewHolder read it directly,
     * so a change to it should be followed by an adapter notification.
     */
    protected List<GroupMember> members;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public GroupPaymasterAdapter(Context context, List<GroupMember> members, OnItemClickListener itemClickListener) {
        this.context = context;
        this.itemClickListener = itemClickListener;
        this.members = members;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Delegates to inflateViewHolder, which ignores viewType, so every row uses the same
        // layout.
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // With attachToRoot false, parent only supplies layout params and the RecyclerView adds
        // the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_group_paymaster, parent, false);
        return new ViewHolder(v, itemClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are left unbound.
        if (holder instanceof ViewHolder)  {
            GroupMember groupMember = members.get(position);
            ViewHolder viewHolder = ((ViewHolder) holder);

            // The photo and the friend icon both come from the member's user object returned by
            // getMember.
            viewHolder.pwiGroupPaymaster.setPhoto(UserUtils.getPhotoUrl(groupMember.getMember()));
            viewHolder.pwiGroupPaymaster.setIcon(UserUtils.getFriendIconTag(groupMember.getMember()));
            viewHolder.tvGroupPaymasterNickname.setText(GroupUtils.getMemberDescription(groupMember));
            viewHolder.tvGroupPaymasterName.setText(GroupUtils.getMemberName(groupMember));
            viewHolder.tvGroupPaymasterRoles.setText(GroupUtils.getMemberRolesText(context, groupMember));

            // The holder reports this index on click, and it changes only when the row is bound
            // again.
            viewHolder.setPosition(position);
        }

    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private OnItemClickListener listener;

        @BindView(R.id.pwiGroupPaymaster)
        PhotoWithIcon pwiGroupPaymaster;
        @BindView(R.id.tvGroupPaymasterNickname)
        TextView tvGroupPaymasterNickname;
        @BindView(R.id.tvGroupPaymasterRoles)
        TextView tvGroupPaymasterRoles;
        @BindView(R.id.tvGroupPaymasterName)
        TextView tvGroupPaymasterName;

        private int position;

        public void setPosition(int position) {
            this.position = position;
        }

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);

        }

        @OnClick(R.id.llGroupPaymaster)
        public void onItemClick(View v) {
            // Reports the position saved at the last bind rather than asking the RecyclerView for
            // the holder's current position.
            listener.onItemClick(position);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
