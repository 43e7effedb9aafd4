/*
 * Shows a chat's members in a RecyclerView, one row per UserShort in the list passed to the
 * constructor. onCreateViewHolder inflates item_chat_info_member and hands the listener to a
 * ViewHolder whose fields ButterKnife fills. onBindViewHolder fills the row from the user and the
 * current chat, then stores the position in the holder. Later photo and action clicks report that
 * stored position to OnItemClickListener. setChat only swaps the chat used for role and action
 * checks; rows already shown keep their content until they are bound again.
 */
package ru.allazo.ui.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Chat;
import ru.allazo.model.UserShort;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

/**
 * Адаптер элементов списка участников.
 */
public class ChatInfoMemberAdapter
    extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    implements View.OnClickListener {

  private Context context;
  /**
   * Read directly by getItemCount and onBindViewHolder, so it must be non-null; it is held by
   * reference, not copied.
   */
  protected List<UserShort> users;
  private Chat chat;
  private OnItemClickListener listener;

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createMemberViewHolder(parent, viewType);
  }

  /**
   * Both callbacks receive the position stored in the holder at its last bind.
   */
  public interface OnItemClickListener {
    void onMemberClick(int position);

    void onActionClick2(int position);
  }

  public ChatInfoMemberAdapter(Context context, Chat chat, List<UserShort> users,
      OnItemClickListener listener) {
    this.context = context;
    this.chat = chat;
    this.listener = listener;
    this.users = users;
  }

  public void setChat(Chat chat) {
    this.chat = chat;
  }

  @NonNull
  public ViewHolder createMemberViewHolder(@NonNull ViewGroup parent, int viewType) {
    View view = LayoutInflater.from(parent.getContext())
        .inflate(R.layout.item_chat_info_member, parent, false);
    return new ViewHolder(view, listener);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Only this adapter's ViewHolder is filled; any other holder is left untouched.
    if (holder instanceof ViewHolder) {
      final UserShort user = users.get(position);

      ViewHolder h = (ViewHolder) holder;
      h.pwiChatInfoMember.setPhoto(UserUtils.getUserAvatarUrl(user));
      h.pwiChatInfoMember.setIcon(UserUtils.getFriendIconTag(user));
      h.tvChatInfoMemberNickname.setText(UserUtils.getNicknameOrEmpty(user));
      h.flChatInfoMemberOnline.setVisibility(
          UserUtils.isNicknameOnline(user) ? View.VISIBLE : View.GONE);
      // The button shows for anyone except the current user when the member is neither blocked nor
      // inactive. Otherwise it shows only if the current user owns the chat and its type is set
      // and is not group, game or repeated game. Example: a blocked member in a group chat owned
      // by the current user gets no button. In an owned chat of another non-null type, the same
      // member gets one. A null type always rules out the owner branch.
      h.itvChatInfoMemberAction.setVisibility(
          !ChatUtils.isCurrentUser(context, user)
              && ((!ChatUtils.isUserBlocked(user) && !user.isNot_active()) ||
              (ChatUtils.isCurrentUserOwner(context, chat) &&
                  (chat.getType() != null) &&
                  (!chat.getType().equals(Chat.Type.TYPE_GROUP.getValue())) &&
                  (!chat.getType().equals(Chat.Type.TYPE_GAME.getValue())) &&
                  (!chat.getType().equals(Chat.Type.TYPE_GAME_REPEAT.getValue()))))
              ? View.VISIBLE
              : View.GONE);

      // Inactivity takes precedence over the owner label, so an inactive owner shows the
      // not-active text, while the admin icon below still appears for them.
      if (user.isNot_active()) {
        h.tvChatInfoMemberRole.setVisibility(View.VISIBLE);
        h.tvChatInfoMemberRole.setText(context.getString(R.string.chat_member_not_active));
        h.tvChatInfoMemberRole.setTextColor(
            ContextCompat.getColor(context, R.color.chat_member_not_active_color));
      } else {
        if (ChatUtils.isOwner(chat, user)) {
          h.tvChatInfoMemberRole.setVisibility(View.VISIBLE);
          h.tvChatInfoMemberRole.setText(context.getString(R.string.chat_member_owner));
          h.tvChatInfoMemberRole.setTextColor(
              ContextCompat.getColor(context, R.color.chat_owner_color));
        } else {
          // Rows are recycled, so a label left by an earlier user is hidden and its text cleared.
          h.tvChatInfoMemberRole.setVisibility(View.GONE);
          h.tvChatInfoMemberRole.setText("");
        }
      }
      h.itvChatInfoMemberAdmin.setVisibility(
          ChatUtils.isOwner(chat, user) ? View.VISIBLE : View.GONE);
      h.tvChatInfoMemberName.setText(UserUtils.getFullName(user));
      h.vwChatInfoMemberDisable.setVisibility(user.isNot_active() ? View.VISIBLE : View.GONE);

      // The holder's click handlers report this stored value, not a position looked up at click
      // time.
      h.setPosition(position);
    }
  }

  @Override
  public int getItemCount() {
    return users.size();
  }

  @Override
  public void onClick(View v) {

  }

  /**
   * Holds one row's views and the position from its last bind. ButterKnife assigns the annotated
   * fields, which therefore cannot be private.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {
    private int position;
    private ChatInfoMemberAdapter.OnItemClickListener listener;
    @BindView(R.id.pwiChatInfoMember)
    PhotoWithIcon pwiChatInfoMember;
    @BindView(R.id.tvChatInfoMemberNickname)
    TextView tvChatInfoMemberNickname;
    @BindView(R.id.tvChatInfoMemberRole)
    TextView tvChatInfoMemberRole;
    @BindView(R.id.tvChatInfoMemberName)
    TextView tvChatInfoMemberName;
    @BindView(R.id.itvChatInfoMemberAction)
    IconTextView itvChatInfoMemberAction;
    @BindView(R.id.itvChatInfoMemberAdmin)
    IconTextView itvChatInfoMemberAdmin;
    @BindView(R.id.flChatInfoMemberOnline)
    FrameLayout flChatInfoMemberOnline;
    @BindView(R.id.vwChatInfoMemberDisable)
    View vwChatInfoMemberDisable;

    public ViewHolder(View view, ChatInfoMemberAdapter.OnItemClickListener listener) {
      super(view);

      this.listener = listener;
      // The view fields stay null until this call, so it must finish before onBindViewHolder
      // touches them.
      ButterKnife.bind(this, view);
    }

    @OnClick(R.id.itvChatInfoMemberAction)
    public void onActionClick(View view) {
      listener.onActionClick2(position);
    }

    @OnClick(R.id.pwiChatInfoMember)
    public void onChatInfoMember(View view) {
      listener.onMemberClick(position);
    }

    public void setPosition(int position) {
      this.position = position;
    }
  }
}
