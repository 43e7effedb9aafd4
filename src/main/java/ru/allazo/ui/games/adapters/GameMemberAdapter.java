/*
 * Shows users as selectable rows when choosing players for a game. Each row shows avatar, friend
 * icon, nickname, an online marker and full name, plus a checkbox whose first state is read from
 * selectedMembers by user id. Whether that checkbox can be used, and which status text and color
 * the info line gets, depend on the user's canInvite flag, on the user's membership record in the
 * current game and on whether the user organizes it. Checkbox changes go to OnItemCheckListener by
 * position and avatar taps go to OnItemClickListener. The adapter only reads selectedMembers.
 * items and context come from EndlessRecyclerAdapter.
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
import ru.allazo.model.UserShort;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GameMemberAdapter extends EndlessRecyclerAdapter {

  /**
   * Game whose member list and organizer decide each row's state. setGame replaces it without
   * rebinding, so rows already on screen keep their old state until the adapter is notified.
   */
  private Game game;
  private OnItemClickListener clickListener;
  private OnItemCheckListener checkListener;
  /**
   * Raw map from user id to a Boolean selection, which is why the read below needs a cast. An id
   * that is not present reads as unselected.
   */
  private SparseArray selectedMembers;

  /**
   * members is handed to the superclass as the item list, and onBindViewHolder casts each item
   * back to UserShort.
   */
  public GameMemberAdapter(Context context, List<UserShort> members, Game game, SparseArray selectedMembers, OnItemClickListener clickListener, OnItemCheckListener checkListener) {
    super(context, members);
    this.game = game;
    this.selectedMembers = selectedMembers;
    this.clickListener = clickListener;
    this.checkListener = checkListener;
  }

  public void setGame(Game game) {
    this.game = game;
  }

  @Override
  protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
    // attachToRoot is false because RecyclerView attaches the row itself.
    final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_member, parent, false);
    return new ViewHolder(view, clickListener);
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    // Only this adapter's own holder type is filled; any other holder type is left untouched.
    if (holder instanceof ViewHolder) {
      // Every view is first reset to the default state (empty grey info, visible checkbox,
      // clickable row) because a recycled holder still carries whatever an earlier user's branch
      // set. The check listener is removed before setChecked so that restoring the saved state is
      // not reported as a change, then attached again with this bind's position. Tapping the row
      // toggles the checkbox, so it reaches checkListener as well.
      final UserShort userShort = (UserShort) items.get(position);
      ((ViewHolder) holder).pwiGameMember.setPhoto(UserUtils.getUserAvatarUrl(userShort));
      ((ViewHolder) holder).pwiGameMember.setIcon(UserUtils.getFriendIconTag(userShort));
      ((ViewHolder) holder).tvGameMemberNickname.setText(UserUtils.getNicknameOrEmpty(userShort));
      ((ViewHolder) holder).flGameMemberOnline.setVisibility(UserUtils.isNicknameOnline(userShort) ? View.VISIBLE : View.GONE);
      ((ViewHolder) holder).tvGameMemberName.setText(UserUtils.getFullName(userShort));
      ((ViewHolder) holder).tvGameMemberInfo.setText("");
      ((ViewHolder) holder).tvGameMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_secondary_text_color));
      ((ViewHolder) holder).chbGameMember.setVisibility(View.VISIBLE);
      ((ViewHolder) holder).chbGameMember.setOnCheckedChangeListener(null);
      ((ViewHolder) holder).chbGameMember.setChecked((Boolean) selectedMembers.get(userShort.getId(), false));
      ((ViewHolder) holder).chbGameMember.setOnCheckedChangeListener((buttonView, isChecked) -> checkListener.onItemCheck(position, isChecked));
      ((ViewHolder) holder).llGameMemberRoot.setClickable(true);
      ((ViewHolder) holder).llGameMemberRoot.setOnClickListener(view -> ((ViewHolder) holder).chbGameMember.setChecked(!((ViewHolder) holder).chbGameMember.isChecked()));
      // Users who can be invited are looked up in the game's member list; everyone else goes to
      // the locked-row branch at the end.
      if (userShort.canInvite()) {
        // null means the user has no membership record in this game yet.
        final GameMember member = GameUtils.findMemberById(game, userShort.getId());
        if (member != null) {

          // Invited, accepted or requesting users cannot be picked again: the checkbox goes
          // INVISIBLE, which keeps its space so the text columns stay aligned, and the row stops
          // toggling. PENDING, REJECTED, REFUSING and any other state stay selectable. getState
          // must be non-null for these equals calls.
          if (member.getState().equals(GameMember.State.INVITED.name()) || member.getState().equals(GameMember.State.ACCEPTED.name()) || member.getState().equals(GameMember.State.REQUEST.name())) {
            ((ViewHolder) holder).chbGameMember.setVisibility(View.INVISIBLE);
            ((ViewHolder) holder).llGameMemberRoot.setOnClickListener(null);
            ((ViewHolder) holder).llGameMemberRoot.setClickable(false);
          }
          ((ViewHolder) holder).tvGameMemberInfo.setText(member.getState_name());

          // For accepted members the state name set just above is replaced by the organizer label
          // and the roles text joined with ", ". An organizer with roles text R shows "label, R";
          // a member with neither gets an empty line.
          if (member.getState().equals(GameMember.State.ACCEPTED.name())) {
            final List<String> infoList = new ArrayList<>();
            if (GameUtils.isMemberOrganizer(game, member)) {
              infoList.add(context.getString(R.string.game_member_adapter_text));
            }
            final String rolesText = GameUtils.getRolesText(context, game, member, ", ");
            // Empty roles text is left out so that the join adds no stray separator.
            if (!TextUtils.isEmpty(rolesText)) {
              infoList.add(rolesText);
            }
            ((ViewHolder) holder).tvGameMemberInfo.setText(TextUtils.join(", ", infoList));
            ((ViewHolder) holder).tvGameMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_owner_color));

          } else if (member.getState().equals(GameMember.State.INVITED.name()) || member.getState().equals(GameMember.State.REQUEST.name())) {
            ((ViewHolder) holder).tvGameMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_unread_name_color));
          } else if (member.getState().equals(GameMember.State.PENDING.name())) {
            ((ViewHolder) holder).tvGameMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_secondary_text_color));
          } else if (member.getState().equals(GameMember.State.REJECTED.name()) || member.getState().equals(GameMember.State.REFUSING.name())) {
            ((ViewHolder) holder).tvGameMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_member_not_active_color));
          } else {
            ((ViewHolder) holder).tvGameMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_secondary_text_color));
          }
        } else {
          // With no membership, only the organizer is locked and labelled. Any other user keeps
          // the default selectable row with an empty info line.
          if (GameUtils.isOrganizer(game, userShort)) {
            ((ViewHolder) holder).chbGameMember.setVisibility(View.INVISIBLE);
            ((ViewHolder) holder).llGameMemberRoot.setOnClickListener(null);
            ((ViewHolder) holder).llGameMemberRoot.setClickable(false);
            ((ViewHolder) holder).tvGameMemberInfo.setText(context.getString(R.string.game_member_adapter_text));
            ((ViewHolder) holder).tvGameMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_owner_color));
          }
        }
      } else {
        ((ViewHolder) holder).chbGameMember.setVisibility(View.INVISIBLE);
        ((ViewHolder) holder).llGameMemberRoot.setOnClickListener(null);
        ((ViewHolder) holder).llGameMemberRoot.setClickable(false);
        // Here canInvite is false and the row was locked just above. The info line shows the
        // organizer label in owner color, or the second label greyed out.
        if (GameUtils.isOrganizer(game, userShort)) {
          ((ViewHolder) holder).tvGameMemberInfo.setText(context.getString(R.string.game_member_adapter_text));
          ((ViewHolder) holder).tvGameMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_owner_color));
        } else {
          ((ViewHolder) holder).tvGameMemberInfo.setText(R.string.game_member_adapter_text_2);
          ((ViewHolder) holder).tvGameMemberInfo.setTextColor(ContextCompat.getColor(context, R.color.chat_member_not_active_color));
        }
      }


      ((ViewHolder) holder).setPosition(position);
    }
  }

  /**
   * Holder for one member row. ButterKnife fills the annotated fields and sends avatar taps to
   * onGameMemberClick.
   */
  static class ViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.pwi_game_member)
    PhotoWithIcon pwiGameMember;
    @BindView(R.id.tv_game_member_nickname)
    TextView tvGameMemberNickname;
    @BindView(R.id.tv_game_member_info)
    TextView tvGameMemberInfo;
    @BindView(R.id.tv_game_member_name)
    TextView tvGameMemberName;
    @BindView(R.id.chb_game_member)
    AppCompatCheckBox chbGameMember;
    @BindView(R.id.ll_game_member_root)
    LinearLayout llGameMemberRoot;
    @BindView(R.id.fl_game_member_online)
    FrameLayout flGameMemberOnline;

    /**
     * Position from the latest bind; it is set at the end of every onBindViewHolder and reported
     * on an avatar tap.
     */
    private int position;
    private OnItemClickListener clickListener;

    public ViewHolder(View itemView, OnItemClickListener clickListener) {
      super(itemView);
      this.clickListener = clickListener;
      // Fills the view fields and the avatar handler. This happens in the constructor, before
      // onBindViewHolder first reads the fields.
      ButterKnife.bind(this, itemView);
    }

    public void setPosition(int position) {
      this.position = position;
    }

    @OnClick(R.id.pwi_game_member)
    public void onGameMemberClick(View view) {
      // Reports the stored bind-time position, not a live adapter position.
      clickListener.onItemClick(position);
    }
  }

  /**
   * Gets the position of the row whose avatar was tapped.
   */
  public interface OnItemClickListener {
    void onItemClick(int position);
  }

  /**
   * Gets the position and the new state when a checkbox changes by a tap on the box or the row,
   * but not when bind restores it.
   */
  public interface OnItemCheckListener {
    void onItemCheck(int position, boolean isChecked);
  }
}
