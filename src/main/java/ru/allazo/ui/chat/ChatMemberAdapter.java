/*
 * Lists users who may be invited to a chat, each row with a checkbox. Checked states live in a
 * SparseArray keyed by user id and supplied by the caller. The adapter only reads it and reports
 * each toggle through OnItemCheckListener with the row position, so the caller must update the
 * array. Tapping the row toggles the checkbox and so fires the same callback; tapping the photo
 * goes to OnItemClickListener. Users who cannot be invited, or who are already in the chat, get a
 * hidden checkbox and a row that cannot be clicked.
 */
package ru.allazo.ui.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

/**
 * Адаптер элементов списка участников, которые можно приглашать в чат.
 */
public class ChatMemberAdapter extends EndlessRecyclerAdapter {
  private Chat chat;
  /**
   * Raw map from user id to Boolean; onBindViewHolder casts each value to Boolean and treats a
   * missing id as unchecked.
   */
  private SparseArray checkedStates;
  private OnItemClickListener clickListener;
  private OnItemCheckListener checkListener;

  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  public interface OnItemCheckListener {
    void onItemCheck(final int position, final boolean isChecked);
  }

  public ChatMemberAdapter(Context context, List<UserShort> users, Chat chat,
      SparseArray checkedStates, OnItemClickListener clickListener,
      OnItemCheckListener checkListener) {
    super(context, users);
    this.chat = chat;
    this.checkedStates = checkedStates;
    this.clickListener = clickListener;
    this.checkListener = checkListener;
  }

  @Override
  protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_chat_member, parent, false);
    return new ViewHolder(view, clickListener);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    if (holder instanceof ViewHolder) {
      final UserShort user = (UserShort) items.get(position);

      ViewHolder h = (ViewHolder) holder;
      h.pwiChatMember.setPhoto(UserUtils.getUserAvatarUrl(user));
      h.pwiChatMember.setIcon(UserUtils.getFriendIconTag(user));
      h.tvChatMemberNickname.setText(UserUtils.getNicknameOrEmpty(user));
      h.flChatMemberOnline.setVisibility(UserUtils.isNicknameOnline(user) ? View.VISIBLE
          : View.GONE);
      h.tvChatMemberName.setText(UserUtils.getFullName(user));
      h.tvChatMemberRoles.setText("");

      h.chbChatMember.setVisibility(View.VISIBLE);
      // Cleared before setChecked so that restoring a recycled row's state does not fire the
      // previous binding's callback.
      h.chbChatMember.setOnCheckedChangeListener(null);
      h.chbChatMember.setChecked((Boolean) checkedStates.get(user.getId(), false));
      h.chbChatMember.setOnCheckedChangeListener((v, isChecked) -> {
        // position is the value captured at this bind, not looked up when the box changes.
        checkListener.onItemCheck(position, isChecked);
      });
      // Reset on every bind, since the branches below may have disabled clicks for the previous
      // user shown in this row.
      h.llChatMemberRoot.setClickable(true);
      h.llChatMemberRoot.setOnClickListener(
          v -> h.chbChatMember.setChecked(!h.chbChatMember.isChecked()));

      // Three cases. An invitable user not yet in the chat keeps the checkbox. An invitable user
      // already in the chat loses it and is labelled owner or already a member. A user who cannot
      // be invited loses it and gets the blocked label in the inactive colour.
      if (user.canInvite()) {
        if (ChatUtils.containsUserId(chat, user.getId())) {
          // INVISIBLE keeps the checkbox's space in the layout, unlike GONE.
          h.chbChatMember.setVisibility(View.INVISIBLE);
          h.llChatMemberRoot.setOnClickListener(null);
          h.llChatMemberRoot.setClickable(false);

          if (ChatUtils.isOwnerId(chat, user.getId())) {
            h.tvChatMemberRoles.setText(R.string.chat_member_owner);
          } else {
            h.tvChatMemberRoles.setText(R.string.chat_member_already);
          }
        }
      } else {
        h.chbChatMember.setVisibility(View.INVISIBLE);
        h.llChatMemberRoot.setOnClickListener(null);
        h.llChatMemberRoot.setClickable(false);
        h.tvChatMemberRoles.setText(R.string.chat_member_invite_blocked);
        h.tvChatMemberRoles.setTextColor(
            ContextCompat.getColor(context, R.color.chat_member_not_active_color)
        );
      }

      h.setPosition(position);
    }
  }

  /**
   * Holds one row's views and the position from its last bind; only the photo click goes through
   * this holder, while checkbox and row clicks are wired in onBindViewHolder.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {
    private int position;
    private OnItemClickListener listener;
    @BindView(R.id.pwiChatMember)
    PhotoWithIcon pwiChatMember;
    @BindView(R.id.tvChatMemberNickname)
    TextView tvChatMemberNickname;
    @BindView(R.id.tvChatMemberRoles)
    TextView tvChatMemberRoles;
    @BindView(R.id.tvChatMemberName)
    TextView tvChatMemberName;
    @BindView(R.id.chbChatMember)
    AppCompatCheckBox chbChatMember;
    @BindView(R.id.llChatMemberRoot)
    LinearLayout llChatMemberRoot;
    @BindView(R.id.flChatMemberOnline)
    FrameLayout flChatMemberOnline;

    public ViewHolder(View view, OnItemClickListener listener) {
      super(view);
      this.listener = listener;
      ButterKnife.bind(this, view);
    }

    @OnClick(R.id.pwiChatMember)
    public void onChatMemberClick(View view) {
      listener.onItemClick(position);
    }

    public void setPosition(int position) {
      this.position = position;
    }
  }
}
