/*
 * Lists a game's team members in a RecyclerView, one row per GameMember. Each row shows an avatar,
 * a friend icon, a label and info text, plus optional group and position lines looked up in the
 * game. Each holder stores the position of its last bind and reports that number to
 * OnItemClickListener when the row or photo is tapped. The member list is the caller's instance,
 * read directly for both binding and counting.
 */
package ru.allazo.ui.games.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GameTeamMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View
		.OnClickListener {

	/**
	 * Read on every bind and count; a caller that changes this list must notify the adapter.
	 */
	protected List<GameMember> members;
	private Game game;
	private OnItemClickListener clickListener;

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// viewType is ignored because there is only one row layout.
		return createMemberViewHolder(parent, viewType);
	}

	public GameTeamMemberAdapter(Game game, List<GameMember> members, OnItemClickListener itemClickListener) {
		this.game = game;
		this.clickListener = itemClickListener;
		this.members = members;
	}

	/**
	 * Inflates the member row without attaching it, since RecyclerView attaches it itself, and
	 * gives the holder the adapter's click listener.
	 */
	public ViewHolder createMemberViewHolder(ViewGroup parent, int viewType) {
		View mainView = LayoutInflater.from(parent.getContext())
				.inflate(R.layout.viewholder_activity_game_team_member, parent, false);
		return new ViewHolder(mainView, clickListener);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The role text and the group and position lines are cleared or hidden first because
		// holders are reused.
		if (holder instanceof ViewHolder) {
			GameMember member = members.get(position);

			((ViewHolder) holder).pwiGameTeamMember.setPhoto(UserUtils.getUserAvatarUrl(member.getMember()));
			((ViewHolder) holder).pwiGameTeamMember.setIcon(UserUtils.getFriendIconTag(member.getMember()));
			((ViewHolder) holder).tvGameTeamMemberNickname.setText(GameUtils.getMemberLabel(member));
			((ViewHolder) holder).tvGameTeamMemberName.setText(GameUtils.getMemberInfo(member));
			
			((ViewHolder) holder).tvGameTeamMemberRole.setText("");

			((ViewHolder) holder).llGameTeamMemberGroup.setVisibility(View.GONE);
			((ViewHolder) holder).tvGameTeamMemberGroup.setText("");
			((ViewHolder) holder).llGameTeamMemberPosition.setVisibility(View.GONE);
			((ViewHolder) holder).tvGameTeamMemberPosition.setText("");

			// The group line appears only when the game has groups and the member's group id is
			// positive; an id of 0 leaves it hidden and empty.
			if (GameUtils.hasPlayersGroups(game) && member.getPlayers_group_id() > 0) {
				((ViewHolder) holder).llGameTeamMemberGroup.setVisibility(View.VISIBLE);
				((ViewHolder) holder).tvGameTeamMemberGroup.setText(GameUtils.getPlayersGroupName(game, member.getPlayers_group_id()));				
			}

			// Same rule for positions: the game must define positions and the member's position id
			// must be above 0.
			if (GameUtils.hasGamePositions(game) && member.getGame_position_id() > 0) {
				((ViewHolder) holder).llGameTeamMemberPosition.setVisibility(View.VISIBLE);
				((ViewHolder) holder).tvGameTeamMemberPosition.setText(GameUtils.getPositionName(game, member.getGame_position_id()));				
			}

			((ViewHolder) holder).setPosition(position);
		}
	}

	@Override
	public int getItemCount() {
		// Follows the list directly, so an empty list shows no rows.
		return members.size();
	}

	/**
	 * Static, so it cannot reach the adapter's fields; the listener is passed in through the
	 * constructor.
	 */
	static class ViewHolder extends RecyclerView.ViewHolder {

		@BindView(R.id.pwiGameTeamMember)
		PhotoWithIcon pwiGameTeamMember;
		@BindView(R.id.tvGameTeamMemberNickname)
		TextView tvGameTeamMemberNickname;
		@BindView(R.id.tvGameTeamMemberRole)
		TextView tvGameTeamMemberRole;
		@BindView(R.id.tvGameTeamMemberName)
		TextView tvGameTeamMemberName;
		@BindView(R.id.tvGameTeamMemberGroup)
		TextView tvGameTeamMemberGroup;
		@BindView(R.id.tvGameTeamMemberPosition)
		TextView tvGameTeamMemberPosition;
		@BindView(R.id.llGameTeamMemberGroup)
		LinearLayout llGameTeamMemberGroup;
		@BindView(R.id.llGameTeamMemberPosition)
		LinearLayout llGameTeamMemberPosition;

		private OnItemClickListener listener;
		/**
		 * Set only through setPosition during bind, and 0 until the first bind.
		 */
		private int position;

		public ViewHolder(View view, OnItemClickListener listener) {
			super(view);
			this.listener = listener;
			ButterKnife.bind(this, view);
		}

		@OnClick(R.id.llGameTeamMemberItem)
		public void onItemClick(View view) {
			// Reports the position stored at the last bind, not a position re-read at tap time.
			listener.onItemClick6(position);
		}

		@OnClick(R.id.pwiGameTeamMember)
		public void onPhotoClick(View view) {
			listener.onPhotoClick2(position);
		}

		/**
		 * Called at the end of each bind so that clicks report that row's position.
		 */
		public void setPosition(int position) {
			this.position = position;
		}
	}

	public interface OnItemClickListener {
		void onItemClick6(int position);

		void onPhotoClick2(int position);

	}

	@Override
	public void onClick(View v) {

	}
}
