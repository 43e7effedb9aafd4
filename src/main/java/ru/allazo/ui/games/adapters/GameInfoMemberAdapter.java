/*
 * Shows a game's members in a RecyclerView, with an optional header row above them. The inherited
 * items list holds header items and member items, each carrying the view type that
 * onCreateViewHolder uses to pick a holder. Any other type is passed to the base adapter. Binding
 * a member row builds the nickname, status text and status colour from the member's state. It also
 * shows organizer-only controls based on the current user's status and the game's status. The
 * header row holds a role filter spinner backed by InfoRoleAdapter and preselects the current
 * role. Clicks are reported by position through GameInfoMemberListener, and the adapter never
 * changes items in response.
 */
package ru.allazo.ui.games.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.InfoRole;
import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;
import ru.allazo.model.item.recycler_view.game_info_member.GameInfoMemberGameMemberItem;
import ru.allazo.model.item.recycler_view.game_info_member.GameInfoMemberHeaderItem;
import ru.allazo.ui.BaseRecyclerViewAdapter;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.user.UserUtils;
import ru.allazo.uikit.action_stripe_view.ActionStripeView;
import ru.allazo.uikit.photo_with_icon.PhotoWithIcon;

public class GameInfoMemberAdapter extends BaseRecyclerViewAdapter {

    /**
     * These ids are stored in the items built by addHeaderItem and addGameMember and matched again
     * in onCreateViewHolder. Being final and constant-initialized makes them compile-time
     * constants, which is what lets them serve as switch case labels.
     */
    private final int memberViewType = 1000;
    private final int headerViewType = 1001;
    private GameInfoMemberListener listener;
    private Context context;
    private Game game;
    private List<InfoRole> roles;
    /**
     * Role to preselect in the header spinner; null means no preselection.
     */
    private InfoRole role;

    /**
     * Passes the spinner's selected index straight to the listener; an empty selection is ignored.
     */
    private AdapterView.OnItemSelectedListener roleSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
            listener.onRoleSelected(position);
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private InfoRoleAdapter roleAdapter;

    public GameInfoMemberAdapter(
            Context context,
            Game game,
            List<BaseRecyclerViewItem> items,
            List<InfoRole> roles,
            InfoRole role,
            GameInfoMemberListener listener) {
        super(items);
        this.game = game;
        this.listener = listener;
        this.context = context;
        this.roles = roles;
        this.role = role;

        // Built once from the same roles list, and setGame keeps its game in sync. Header
        // preselection uses indices into roles, so it relies on this adapter presenting roles in
        // that list's order.
        roleAdapter = new InfoRoleAdapter(context, game, roles);
    }

    /**
     * No notify call is made here, so rows already on screen keep the old game's values until they
     * are rebound.
     */
    public void setGame(Game game) {
        this.game = game;
        roleAdapter.setGame(game);
    }

    /**
     * Like setGame, this does not refresh the header; the new role is applied the next time the
     * header is bound.
     */
    public void setInfoRole(InfoRole infoRole) {
        this.role = infoRole;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            case memberViewType: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_info_member, parent, false);
                return new GameMemberViewHolder(view, listener);
            }
            case headerViewType: {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.include_game_info_member_role_filter, parent, false);
                return new HeaderViewHolder(view);
            }
        }

        // Unknown view types are left to the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof GameMemberViewHolder) {
            // Assumes that whenever a member holder is bound, the item at that position is a
            // member item; a mismatch throws ClassCastException.
            GameMember gameMember = ((GameInfoMemberGameMemberItem) items.get(position)).getGameMember();
            GameMemberViewHolder gameMemberViewHolder = (GameMemberViewHolder) holder;

            gameMemberViewHolder.pwiGameInfoMember.setPhoto(UserUtils.getUserAvatarUrl(gameMember.getMember()));
            gameMemberViewHolder.pwiGameInfoMember.setIcon(UserUtils.getFriendIconTag(gameMember.getMember()));

            // Unregistered members are marked with a leading plus
            String nickname = GameUtils.getMemberLabel(gameMember);
            // The plus is added only to a non-empty label, so an empty label stays empty rather
            // than becoming "+"; for example, label "abc" on an unregistered member becomes
            // "+abc".
            if (!TextUtils.isEmpty(nickname) && !gameMember.getMember().isRegistered()) {
                nickname = "+" + nickname;
            }
            gameMemberViewHolder.tvGameInfoMemberNickname.setText(nickname);

            gameMemberViewHolder.flGameInfoMemberOnline.setVisibility(GameUtils.isMemberOnline(gameMember) ? View.VISIBLE : View.GONE);
            gameMemberViewHolder.tvGameInfoMemberName.setText(GameUtils.getMemberInfo(gameMember));

            // An inactive member gets the inactive label and grey colour whatever their state, and
            // the grey overlay is shown further down.
            boolean disableMember = GameUtils.isMemberNotActive(gameMember);

            StringBuilder statusBuilder = new StringBuilder();
            int statusColor;

            if (disableMember) {
                statusBuilder.append(context.getString(R.string.a_game_info_member_status_inactive));
                statusColor = ContextCompat.getColor(context, R.color.grey_1);
            } else {
                // States are compared as strings against enum names, so an active member must have
                // a non-null state or equals throws.
                if (gameMember.getState().equals(GameMember.State.ACCEPTED.name())) {
                    // The organizer label comes first. An accepted organizer with positions shows
                    // "organizer label, pos1, pos2", while an accepted non-organizer with no
                    // positions gets an empty status.
                    if (game.getOrganizer() != null && game.getOrganizer().getId() == gameMember.getMember().getId()) {
                        statusBuilder.append(context.getString(R.string.a_game_organizer_member_status));
                    }

                    String positions = GameUtils.getRolesText(context, game, gameMember, ", ");
                    if (!TextUtils.isEmpty(positions)) {
                        if (statusBuilder.length() > 0) {
                            statusBuilder.append(", ");
                        }
                        statusBuilder.append(positions);
                    }

                    statusColor = ContextCompat.getColor(context, R.color.blue_1);
                } else if (gameMember.getState().equals(GameMember.State.INVITED.name())) {
                    statusBuilder.append(gameMember.getState_name());
                    statusColor = ContextCompat.getColor(context, R.color.blue_2);
                } else if (gameMember.getState().equals(GameMember.State.REQUEST.name())) {
                    statusBuilder.append(gameMember.getState_name());
                    // A positive position id appends its name in parentheses, giving "state name
                    // (position name)"; an id of zero or less adds nothing.
                    if (gameMember.getGame_position_id() > 0) {
                        statusBuilder.append(" (");
                        statusBuilder.append(GameUtils.getPositionName(game, gameMember.getGame_position_id()));
                        statusBuilder.append(")");
                    }
                    statusColor = ContextCompat.getColor(context, R.color.blue_2);
                } else if (gameMember.getState().equals(GameMember.State.PENDING.name())) {
                    statusBuilder.append(gameMember.getState_name());
                    statusColor = ContextCompat.getColor(context, R.color.red_2);
                } else if (gameMember.getState().equals(GameMember.State.REJECTED.name())
                        || gameMember.getState().equals(GameMember.State.REFUSING.name())) {
                    statusBuilder.append(gameMember.getState_name());
                    statusColor = ContextCompat.getColor(context, R.color.grey_1);
                } else {
                    statusBuilder.append(gameMember.getState_name());
                    statusColor = ContextCompat.getColor(context, R.color.red_2);
                }
            }

            gameMemberViewHolder.tvGameInfoMemberStatus.setText(statusBuilder.toString());
            gameMemberViewHolder.tvGameInfoMemberStatus.setTextColor(statusColor);

            // The role icon reuses statusColor so it matches the status text; an empty icon text
            // hides the view and clears it.
            String roleSymbol = GameUtils.getRoleIconsText(gameMember);
            if (!TextUtils.isEmpty(roleSymbol)) {
                gameMemberViewHolder.itvGameInfoMemberRole.setVisibility(View.VISIBLE);
                gameMemberViewHolder.itvGameInfoMemberRole.setText(roleSymbol);
                gameMemberViewHolder.itvGameInfoMemberRole.setTextColor(statusColor);
            } else {
                gameMemberViewHolder.itvGameInfoMemberRole.setVisibility(View.GONE);
                gameMemberViewHolder.itvGameInfoMemberRole.setText("");
            }

            // Both panels are reset first because holders are recycled; otherwise a row could keep
            // buttons shown for a previous member.
            gameMemberViewHolder.llGameInfoMemberActionRequest.setVisibility(View.GONE);
            gameMemberViewHolder.llGameInfoMemberActionPending.setVisibility(View.GONE);

            // Only an organizer sees the request panel (for REQUEST members) or the pending panel
            // (for PENDING members); every other combination leaves both hidden.
            if (GameUtils.getCurrentUserStatus(context, game).equals(GameUtils.UserStatus.organizer)) {
                if (gameMember.getState().equals(GameMember.State.REQUEST.name())) {
                    gameMemberViewHolder.llGameInfoMemberActionRequest.setVisibility(View.VISIBLE);
                } else if (gameMember.getState().equals(GameMember.State.PENDING.name())) {
                    gameMemberViewHolder.llGameInfoMemberActionPending.setVisibility(View.VISIBLE);
                }
            }


            // The action icon shows only for an organizer while the game status is non-empty and
            // neither cancel nor finish.
            gameMemberViewHolder.itvGameInfoMemberAction.setVisibility(View.GONE);
            if (GameUtils.getCurrentUserStatus(context, game).equals(GameUtils.UserStatus.organizer)
                    && !TextUtils.isEmpty(game.getStatus())
                    && !game.getStatus().equals(Game.Status.cancel.name())
                    && !game.getStatus().equals(Game.Status.finish.name())) {
                gameMemberViewHolder.itvGameInfoMemberAction.setVisibility(View.VISIBLE);
            }

            gameMemberViewHolder.vwGameInfoMemberDisable.setVisibility(disableMember ? View.VISIBLE : View.GONE);

            // Stores the bind-time position for click callbacks. If items shift without this row
            // being rebound, callbacks report the old index.
            gameMemberViewHolder.setPosition(position);
        } else if (holder instanceof HeaderViewHolder) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;

            // Right-side actions are cleared before the join action is maybe added again, so a
            // rebind does not keep a join action whose conditions no longer hold.
            headerViewHolder.asvGameInfoMembersRoleFilter.clearAction(ActionStripeView.Gravity.Right);
            headerViewHolder.asvGameInfoMembersRoleFilter.setSpinnerAdapter(ActionStripeView.Gravity.Left, roleAdapter, roleSelectedListener);

            // The first role whose getRole value matches is selected. If nothing matches, the
            // spinner's selection is left untouched, and a non-null role must have a non-null
            // getRole.
            if (role != null) {
                for (int i = 0; i < roles.size(); i++) {
                    InfoRole infoRole = roles.get(i);
                    if (role.getRole().equals(infoRole.getRole())) {
                        headerViewHolder.asvGameInfoMembersRoleFilter.selectItem(ActionStripeView.Gravity.Left, i);
                        break;
                    }
                }
            }

            // The join action is offered only to an organizer while the game status equals
            // reception.
            if (GameUtils.getCurrentUserStatus(context, game).equals(GameUtils.UserStatus.organizer)
                    && !TextUtils.isEmpty(game.getStatus())
                    && game.getStatus().equals(Game.Status.reception.name())) {

                headerViewHolder.asvGameInfoMembersRoleFilter.addIconWithText(
                        ActionStripeView.Gravity.Right,
                        "{icon-join @dimen/large_icon_size}",
                        R.string.a_game_organizer_action,
                        view -> listener.onJoin()
                );
            }

        } else {
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Appends without notifying the RecyclerView, so the caller must notify. Call it before adding
     * members to place the header at the top.
     */
    public void addHeaderItem() {
        items.add(new GameInfoMemberHeaderItem(headerViewType));
    }

    /**
     * Wraps the member with memberViewType so onCreateViewHolder inflates a member row for it; as
     * with the header, the caller must notify.
     */
    public void addGameMember(GameMember gameMember) {
        GameInfoMemberGameMemberItem gameMemberItem = new GameInfoMemberGameMemberItem(memberViewType, gameMember);
        items.add(gameMemberItem);
    }


    static class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.game_info_members_role_filter_asv_game_info_members_role_filter)
        ActionStripeView asvGameInfoMembersRoleFilter;

        HeaderViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }
    }

    static class GameMemberViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.item_game_info_member_pwi_game_info_member)
        PhotoWithIcon pwiGameInfoMember;

        @BindView(R.id.item_game_info_member_tv_game_info_member_nickname)
        TextView tvGameInfoMemberNickname;

        @BindView(R.id.item_game_info_member_tv_game_info_member_status)
        TextView tvGameInfoMemberStatus;

        @BindView(R.id.item_game_info_member_ll_game_info_member_action_request)
        LinearLayout llGameInfoMemberActionRequest;

        @BindView(R.id.item_game_info_member_ll_game_info_member_action_pending)
        LinearLayout llGameInfoMemberActionPending;

        @BindView(R.id.item_game_info_member_tv_game_info_member_name)
        TextView tvGameInfoMemberName;

        @BindView(R.id.item_game_info_member_itv_game_info_member_action)
        IconTextView itvGameInfoMemberAction;

        @BindView(R.id.item_game_info_member_itv_game_info_member_role)
        IconTextView itvGameInfoMemberRole;

        @BindView(R.id.item_game_info_member_fl_game_info_member_online)
        FrameLayout flGameInfoMemberOnline;

        @BindView(R.id.item_game_info_member_vw_game_info_member_disable)
        View vwGameInfoMemberDisable;

        private GameInfoMemberListener listener;
        /**
         * Set by setPosition during binding and 0 before the first bind; every click handler
         * reports this value.
         */
        private int position;

        GameMemberViewHolder(View view, GameInfoMemberListener listener) {
            super(view);

            this.listener = listener;
            ButterKnife.bind(this, view);
        }

        /**
         * The photo click is reported as onItemClick5 with the stored position.
         */
        @OnClick(R.id.item_game_info_member_pwi_game_info_member)
        public void onItemClick(View view) {
            listener.onItemClick5(position);
        }

        @OnClick(R.id.item_game_info_member_ll_game_info_member_action_reject)
        public void onRejectClick(View view) {
            listener.onReject(position);
        }

        @OnClick(R.id.item_game_info_member_ll_game_info_member_action_accept)
        public void onAcceptClick(View view) {
            listener.onAccept(position);
        }

        @OnClick(R.id.item_game_info_member_ll_game_info_member_action_invite)
        public void onInviteClick(View view) {
            listener.onInvite(position);
        }

        @OnClick(R.id.item_game_info_member_itv_game_info_member_action)
        public void onActionClick(View view) {
            listener.onAction(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Positions passed to the row callbacks are indices into items, so they include the header row
     * if one was added. onRoleSelected instead receives the spinner index, and onJoin takes no
     * argument.
     */
    public interface GameInfoMemberListener {
        void onItemClick5(int position);

        void onReject(int position);

        void onAccept(int position);

        void onInvite(int position);

        void onAction(int position);

        void onRoleSelected(int position);

        void onJoin();
    }
}
