/*
 * Shows the members of a group as selectable rows when choosing players for a game. It works like
 * GameMemberAdapter, but it takes a list of GroupMember entries, reads each row's user with
 * getMember, and extends RecyclerView.Adapter directly with its own context and list. Each bind
 * resets the row, restores the checkbox from selectedMembers by user id, then locks or labels the
 * row from the user's canInvite flag, the user's membership state in the game and the organizer
 * check. Checkbox changes go to OnItemCheckListener by position, and avatar taps go to
 * OnItemClickListener from the holder's stored position.
 */
package ru.allazo.ui.games.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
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

import java.util.ArrayList;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.GroupMember;
import ru.allazo.model.UserShort;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GameMemberGroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

  /**
   * Used to load strings and resolve colors while binding.
   */
  private Context context;
  private Game game;
  private OnItemClickListener clickListener;
  private OnItemCheckListener checkListener;
  /**
   * Raw map from user id to Boolean selection, read-only here; a missing id reads as false.
   */
  private SparseArray selectedMembers;
  /**
   * Row source: bind reads it by position and getItemCount uses its size, so it must not be null.
   * Changes need adapter notifications to appear.
   */
  protected List<GroupMember> members;


  /**
   * The list is stored as given, so later changes the caller makes to it are what the adapter
   * shows.
   */
  public GameMemberGroupMemberAdapter(Context context, List<GroupMember> members, Game game, SparseArray selectedMembers, OnItemClickListener clickListener, OnItemCheckListener checkListener) {
    this.context = context;
    this.game = game;
    this.members = members;
    this.selectedMembers = selectedMembers;
    this.clickListener = clickListener;
    this.checkListener = checkListener;
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // There is only one row type, so viewType does not affect which holder is made.
    return createItemViewHolder(parent, viewType);
  }

  @NonNull
  public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
    // Not attached here; RecyclerView adds the row to the parent itself.
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_member_group_member, parent, false);
    return new ViewHolder(view, clickListener);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Guards the casts below; a holder of any other type is left as it is.
    if (holder instanceof ViewHolder) {
      // The UserShort inside the group entry drives everything in this row. After the display
      // fields are filled, the info line, checkbox and row click go back to defaults, because
      // recycled holders keep the previous row's state. The check listener is cleared before
      // setChecked so that restoring selection fires no event, then set again with this position.
      // A tap on the row flips the checkbox and so also triggers checkListener.
      final UserShort userShort = members.get(position).getMember();
      ((ViewHolder) holder).pwiGameMemberGroupMember.setPhoto(UserUtils.getUserAvatarUrl(userShort));
      ((ViewHolder) holder).pwiGameMemberGroupMember.setIcon(UserUtils.getFriendIconTag(userShort));
      ((ViewHolder) holder).tvGameMemberGroupMemberNickname.setText(UserUtils.getNicknameOrEmpty(userShort));
      ((ViewHolder) holder).flGameMemberGroupMemberOnline.setVisibility(UserUtils.isNicknameOnline(userShort) ? View.VISIBLE : View.GONE);
      ((ViewHolder) holder).tvGameMemberGroupMemberName.setText(UserUtils.getFullName(userShort));
      ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setText("");
      ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_secondary_text_color));
      ((ViewHolder) holder).chbGameMemberGroupMember.setVisibility(View.VISIBLE);
      ((ViewHolder) holder).chbGameMemberGroupMember.setOnCheckedChangeListener(null);
      ((ViewHolder) holder).chbGameMemberGroupMember.setChecked((Boolean) selectedMembers.get(userShort.getId(), false));
      ((ViewHolder) holder).chbGameMemberGroupMember.setOnCheckedChangeListener((buttonView, isChecked) -> checkListener.onItemCheck(position, isChecked));
      ((ViewHolder) holder).llGameMemberGroupMemberRoot.setClickable(true);
      ((ViewHolder) holder).llGameMemberGroupMemberRoot.setOnClickListener(view -> ((ViewHolder) holder).chbGameMemberGroupMember.setChecked(!((ViewHolder) holder).chbGameMemberGroupMember.isChecked()));
      // canInvite decides between looking up the game membership and the fully locked row in the
      // final else.
      if (userShort.canInvite()) {
        // A missing record (null) takes the organizer check branch below.
        final GameMember member = GameUtils.findMemberById(game, userShort.getId());
        if (member != null) {

          // These three states mean the user is already involved, so the checkbox is hidden but
          // keeps its space (INVISIBLE) and the row stops toggling. Other states leave the row
          // selectable.
          if (member.getState().equals(GameMember.State.INVITED.name()) || member.getState().equals(GameMember.State.ACCEPTED.name()) || member.getState().equals(GameMember.State.REQUEST.name())) {
            ((ViewHolder) holder).chbGameMemberGroupMember.setVisibility(View.INVISIBLE);
            ((ViewHolder) holder).llGameMemberGroupMemberRoot.setOnClickListener(null);
            ((ViewHolder) holder).llGameMemberGroupMemberRoot.setClickable(false);
          }
          ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setText(member.getState_name());

          // Accepted members swap the state name for organizer label and roles joined with ", ".
          // An organizer without roles shows just the label, and a non-organizer without roles
          // shows an empty line.
          if (member.getState().equals(GameMember.State.ACCEPTED.name())) {
            final List<String> infoList = new ArrayList<>();
            if (GameUtils.isMemberOrganizer(game, member)) {
              infoList.add(context.getString(R.string.game_member_adapter_text));
            }
            final String rolesText = GameUtils.getRolesText(context, game, member, ", ");
            // Skipping empty roles text keeps the join from ending with a bare separator.
            if (!TextUtils.isEmpty(rolesText)) {
              infoList.add(rolesText);
            }
            ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setText(TextUtils.join(", ", infoList));
            ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_owner_color));

          } else if (member.getState().equals(GameMember.State.INVITED.name()) || member.getState().equals(GameMember.State.REQUEST.name())) {
            ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_unread_name_color));
          } else if (member.getState().equals(GameMember.State.PENDING.name())) {
            ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_secondary_text_color));
          } else if (member.getState().equals(GameMember.State.REJECTED.name()) || member.getState().equals(GameMember.State.REFUSING.name())) {
            ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_member_not_active_color));
          } else {
            ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_secondary_text_color));
          }
        } else {
          // Without a membership record, only the organizer's row is locked and labelled; other
          // users stay selectable with the default empty info.
          if (GameUtils.isOrganizer(game, userShort)) {
            ((ViewHolder) holder).chbGameMemberGroupMember.setVisibility(View.INVISIBLE);
            ((ViewHolder) holder).llGameMemberGroupMemberRoot.setOnClickListener(null);
            ((ViewHolder) holder).llGameMemberGroupMemberRoot.setClickable(false);
            ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setText(context.getString(R.string.game_member_adapter_text));
            ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_owner_color));
          }
        }
      } else {
        ((ViewHolder) holder).chbGameMemberGroupMember.setVisibility(View.INVISIBLE);
        ((ViewHolder) holder).llGameMemberGroupMemberRoot.setOnClickListener(null);
        ((ViewHolder) holder).llGameMemberGroupMemberRoot.setClickable(false);
        // The row is locked already because canInvite is false. The organizer gets the owner label
        // and color, and everyone else gets the second label in the inactive color.
        if (GameUtils.isOrganizer(game, userShort)) {
          ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setText(context.getString(R.string.game_member_adapter_text));
          ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_owner_color));
        } else {
          ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setText(R.string.game_member_adapter_text_2);
          ((ViewHolder) holder).tvGameMemberGroupMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_member_not_active_color));
        }
      }


      ((ViewHolder) holder).setPosition(position);
    }
  }

  @Override
  public int getItemCount() {
    // Counts every group entry, one row each.
    return members.size();
  }

  @Override
  public void onClick(View view) {

  }

  /**
   * Holder for one group-member row. ButterKnife fills the annotated views and sends avatar taps
   * to onGameMemberGroupMemberClick.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.pwi_game_member_group_member)
    PhotoWithIcon pwiGameMemberGroupMember;
    @BindView(R.id.tv_game_member_group_member_nickname)
    TextView tvGameMemberGroupMemberNickname;
    @BindView(R.id.tv_game_member_group_member_info)
    TextView tvGameMemberGroupMemberInfo;
    @BindView(R.id.tv_game_member_group_member_name)
    TextView tvGameMemberGroupMemberName;
    @BindView(R.id.chb_game_member_group_member)
    AppCompatCheckBox chbGameMemberGroupMember;
    @BindView(R.id.ll_game_member_group_member_root)
    LinearLayout llGameMemberGroupMemberRoot;
    @BindView(R.id.fl_game_member_group_member_online)
    FrameLayout flGameMemberGroupMemberOnline;

    /**
     * Written by setPosition at the end of each bind and read when the avatar is tapped.
     */
    private int position;
    private OnItemClickListener clickListener;

    public ViewHolder(View itemView, OnItemClickListener clickListener) {
      super(itemView);
      this.clickListener = clickListener;
      // Binding in the constructor makes the view fields ready before onBindViewHolder first uses
      // them.
      ButterKnife.bind(this, itemView);
    }

    @OnClick(R.id.pwi_game_member_group_member)
    public void onGameMemberGroupMemberClick(View view) {
      // Sends the position saved at bind time, which can be stale if items moved without a rebind.
      clickListener.onItemClick(position);
    }

    public void setPosition(int position) {
      this.position = position;
    }
  }

  /**
   * Told which row's avatar was tapped, by position.
   */
  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  /**
   * Told the row position and new checked state when the user changes the checkbox or taps the
   * row; restoring the state during bind sends nothing.
   */
  public interface OnItemCheckListener {
    void onItemCheck(int position, boolean isChecked);
  }
}
