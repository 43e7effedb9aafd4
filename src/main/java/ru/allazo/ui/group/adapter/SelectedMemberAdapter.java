/*
 * Shows chosen users as card_selected_member rows, each with a photo and a nickname.
 * onCreateViewHolder inflates the row, and the ViewHolder constructor binds its two views.
 * onBindViewHolder reads the UserShort at the position and sets the photo URI and the text from
 * UserUtils.getNicknameOrEmpty. The rows have no click handling.
 */
package ru.allazo.ui.group.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.UserShort;
import ru.allazo.ui.user.UserUtils;

public class SelectedMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * The caller's list, kept by reference. Its size drives getItemCount, so additions or removals
     * appear only after the adapter is notified.
     */
    private List<UserShort> members;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public SelectedMemberAdapter(List<UserShort> members) {
        this.members = members;
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches rows itself, and parent only
        // provides layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_selected_member, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders of any other type are skipped without binding.
        if (holder instanceof ViewHolder)  {
            UserShort member = members.get(position);
            ViewHolder viewHolder = ((ViewHolder) holder);

            viewHolder.sdvSelectedMember.setImageURI(UserUtils.getPhotoUrl(member));
            // The helper's name suggests a missing nickname gives empty text, so the view is still
            // overwritten and a reused row does not keep an earlier name.
            viewHolder.tvSelectedMemberNickName.setText(UserUtils.getNicknameOrEmpty(member));
        }

    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sdvSelectedMember)
        SimpleDraweeView sdvSelectedMember;
        @BindView(R.id.tvSelectedMemberNickName)
        TextView tvSelectedMemberNickName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onClick(View view) {

    }
}
