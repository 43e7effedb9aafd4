/*
 * Feeds a RecyclerView with rows describing a game's two teams. rebuildItems turns the Game and
 * the stored scheme state into GameInfoTeamsItem entries, and each entry's getTeam value serves as
 * its view type: 0 is a title row, 1 a row of two members side by side, and 2 the scheme image
 * with member markers placed on it. When setSchemeData has supplied a usable bitmap, the list
 * starts with the scheme row, followed by rows for members without a position. Otherwise every
 * player of both teams is paired by position id. Taps on members, empty positions and group tabs
 * go to the OnItemClickListener given to the constructor.
 */
package ru.allazo.ui.games.adapters;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.model.GamePosition;
import ru.allazo.model.PlayerGroup;
import ru.allazo.ui.games.GameInfoTeamsItem;
import ru.allazo.ui.games.GameMemberSchemeView;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.PlayerGroupUtils;

public class GameInfoTeamsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Rows in display order. rebuildItems clears and refills this list in place.
     */
    protected List<GameInfoTeamsItem> items;
    protected Game game;
    protected Context context;
    /**
     * Set true by setSchemeData and changed by setReady. Together with a non-null bitmap and a
     * positive size, it switches rebuildItems to the scheme layout.
     */
    private boolean ready;

    /**
     * The scheme image and the pixel size given to its container. Pattern coordinates are divided
     * by scale to land on it, and mirrored swaps their axes.
     */
    private Bitmap schemeBitmap;
    private int schemeWidth;
    private int schemeHeight;
    private boolean mirrored;
    private float scale;

    /**
     * Group whose members are drawn on the scheme and whose tab is shown activated. Positions
     * marked through ignore it and are looked up with group 0.
     */
    private int selectedGroupId;
    private OnItemClickListener listener;

    /**
     * rebuildItems runs here while ready is still false, so the first list holds only the paired
     * member rows.
     */
    public GameInfoTeamsAdapter(Context context, Game game, OnItemClickListener listener) {
        this.context = context;
        this.game = game;
        this.listener = listener;
        items = new ArrayList<>();
        rebuildItems();
    }

    /**
     * Rows are rebuilt for the new game. The scheme row reads game again each time it is bound.
     */
    public void setGame(Game game) {
        this.game = game;
        rebuildItems();
    }

    /**
     * Stores everything the scheme row draws with and marks the adapter ready. A null bitmap, or a
     * zero width or height, still yields the plain member list, because rebuildItems checks all
     * three.
     */
    public void setSchemeData(Bitmap bitmap, int schemeWidth, int schemeHeight, boolean mirrored,
                              float scale, int selectedGroupId) {
        this.schemeBitmap = bitmap;
        this.schemeWidth = schemeWidth;
        this.schemeHeight = schemeHeight;
        this.mirrored = mirrored;
        this.scale = scale;
        this.selectedGroupId = selectedGroupId;

        this.ready = true;
        rebuildItems();
    }

    /**
     * setReady(false) falls back to the plain list but keeps the stored scheme data, so
     * setReady(true) brings the scheme row back without resending it.
     */
    public void setReady(boolean ready) {
        this.ready = ready;
        rebuildItems();
    }

    /**
     * Only stores the id and does not rebuild rows. The scheme uses it the next time that row is
     * bound or its posted marker pass runs.
     */
    public void setSelectedGroupId(int selectedGroupId) {
        this.selectedGroupId = selectedGroupId;
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 0, 1 or 2, which are the values rebuildItems creates items with and the cases
        // onCreateViewHolder handles.
        return items.get(position).getTeam();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        // Each view type has its own layout and holder. Only the members and scheme holders
        // receive the listener.
        switch (viewType) {
            case 0:
                viewHolder = new PlayerGroupViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_info_teams, parent, false));
                break;

            case 1:
                viewHolder = new MembersViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_info_teams_members, parent, false), listener);
                break;

            case 2:
                viewHolder = new SchemeViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_info_teams_2, parent, false), listener);
                break;
        }
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holders are recycled, so the members branch first hides and empties both slots and then
        // fills only those whose member is present. Without that reset, a row could keep showing a
        // member from an earlier bind.
        GameInfoTeamsItem item = items.get(position);
        if (holder instanceof MembersViewHolder) {

            MembersViewHolder h = (MembersViewHolder) holder;

            h.flGameInfoTeamsMembers1.setVisibility(View.GONE);
            // An empty controller drops any avatar still loaded from the previous bind.
            h.sdvGameInfoTeamsMembers1.setController(Fresco.newDraweeControllerBuilder()
                    .reset()
                    .build());
            h.tvGameInfoTeamsMembersNickname1.setText("");
            h.tvGameInfoTeamsMembersName1.setText("");
            h.tvGameInfoTeamsMembersPosition1.setText("");
            h.tvGameInfoTeamsMembersPosition1.setVisibility(View.GONE);
            h.ivGameInfoTeamsMemberInvite1.setVisibility(View.GONE);

            h.flGameInfoTeamsMembers2.setVisibility(View.GONE);
            h.sdvGameInfoTeamsMembers2.setController(Fresco.newDraweeControllerBuilder()
                    .reset()
                    .build());
            h.tvGameInfoTeamsMembersNickname2.setText("");
            h.tvGameInfoTeamsMembersName2.setText("");
            h.tvGameInfoTeamsMembersPosition2.setText("");
            h.tvGameInfoTeamsMembersPosition2.setVisibility(View.GONE);
            h.ivGameInfoTeamsMemberInvite2.setVisibility(View.GONE);


            // The second member fills the slot-1 views and the first member fills the slot-2
            // views. rebuildItems stores team 1 as the second member and team 2 as the first.
            if (item.getSecondMember() != null) {
                h.flGameInfoTeamsMembers1.setVisibility(View.VISIBLE);
                h.sdvGameInfoTeamsMembers1.setImageURI(GameUtils.getMemberAvatarUrl(item.getSecondMember()));
                h.tvGameInfoTeamsMembersNickname1.setText(GameUtils.getMemberLabel(item.getSecondMember()));
                h.tvGameInfoTeamsMembersName1.setText(GameUtils.getMemberInfo(item.getSecondMember()));

                // The position label appears only when the game yields a non-empty name for this
                // member's position id. Otherwise it stays hidden from the reset above.
                String pos = GameUtils.getPositionName(game, item.getSecondMember().getGame_position_id());
                if (!TextUtils.isEmpty(pos)) {
                    h.tvGameInfoTeamsMembersPosition1.setVisibility(View.VISIBLE);
                    h.tvGameInfoTeamsMembersPosition1.setText(pos);
                }

                // The invite icon shows only when the state string equals the INVITED constant's
                // name. A null state hides it.
                h.ivGameInfoTeamsMemberInvite1.setVisibility(item.getSecondMember().getState() != null && item.getSecondMember().getState().equals(GameMember.State.INVITED.name()) ? View.VISIBLE : View.GONE);
            }

            if (item.getFirstMember() != null) {
                h.flGameInfoTeamsMembers2.setVisibility(View.VISIBLE);
                h.sdvGameInfoTeamsMembers2.setImageURI(GameUtils.getMemberAvatarUrl(item.getFirstMember()));
                h.tvGameInfoTeamsMembersNickname2.setText(GameUtils.getMemberLabel(item.getFirstMember()));
                h.tvGameInfoTeamsMembersName2.setText(GameUtils.getMemberInfo(item.getFirstMember()));

                // Same rules as for the slot-1 label.
                String pos = GameUtils.getPositionName(game, item.getFirstMember().getGame_position_id());
                if (!TextUtils.isEmpty(pos)) {
                    h.tvGameInfoTeamsMembersPosition2.setVisibility(View.VISIBLE);
                    h.tvGameInfoTeamsMembersPosition2.setText(pos);
                }

                h.ivGameInfoTeamsMemberInvite2.setVisibility(item.getFirstMember().getState() != null && item.getFirstMember().getState().equals(GameMember.State.INVITED.name()) ? View.VISIBLE : View.GONE);
            }

            h.setPosition(position);
            // The holder keeps the item so its click methods can find the members shown in this
            // row.
            h.setItem(item);
        } else {
            if (holder instanceof PlayerGroupViewHolder) {
                PlayerGroupViewHolder h = (PlayerGroupViewHolder) holder;
                // The title comes from the string resource that rebuildItems set on the header
                // item.
                h.tvGameInfoTeamsGroup.setText(item.getTitle());

                h.setPosition(position);
            } else {
                if (holder instanceof SchemeViewHolder) {
                    SchemeViewHolder h = (SchemeViewHolder) holder;

                    // Tabs are rebuilt on every bind, so the old ones are removed first.
                    h.llGameInfoTeamsSchemeGroups.removeAllViews();
                    if (GameUtils.hasPlayersGroups(game)) {
                        h.llGameInfoTeamsSchemeGroups.setVisibility(View.VISIBLE);
                        // 5 dp converted to pixels using the screen density. For example, on a
                        // density of 2 this gives 10 px of padding on each side.
                        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, context.getResources().getDisplayMetrics());
                        for (int i = 0; i < game.getGame_pattern().getPlayers_groups().size(); i++) {
                            PlayerGroup group = game.getGame_pattern().getPlayers_groups().get(i);
                            // With wrap_content and weight 1, the spare width of the row is shared
                            // evenly among the tabs.
                            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                            TextView textView = new TextView(context);
                            // Below API 23 only the Context overload of setTextAppearance is
                            // available.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                                textView.setTextAppearance(context, R.style.game_info_teams_adapter_style);
                            } else {
                                textView.setTextAppearance(R.style.game_info_teams_adapter_style);
                            }
                            // A color state list lets the text color follow view state.
                            // setActivated below sets that state for the selected group.
                            textView.setTextColor(ContextCompat.getColorStateList(context, R.color.game_info_teams_adapter_color));
                            textView.setPadding(padding, 0, padding, 0);
                            textView.setLayoutParams(params);
                            textView.setGravity(Gravity.CENTER);
                            textView.setEllipsize(TextUtils.TruncateAt.END);
                            textView.setSingleLine(true);
                            textView.setAllCaps(true);
                            textView.setText(PlayerGroupUtils.getNameOrEmpty(group));
                            textView.setClickable(true);
                            // Tabs are added in the order of the group list, so the tapped tab's
                            // child index is also its index in that list. selectedGroupId is
                            // updated before the listener hears of the change.
                            textView.setOnClickListener(v -> {
                                for (int j = 0; j < h.llGameInfoTeamsSchemeGroups.getChildCount(); j++) {
                                    if (h.llGameInfoTeamsSchemeGroups.getChildAt(j).equals(v)) {
                                        selectedGroupId = game.getGame_pattern().getPlayers_groups().get(j).getId();
                                        listener.onGroupClick(selectedGroupId);
                                        break;
                                    }
                                }
                            });

                            // Only the tab whose group id equals selectedGroupId is activated.
                            textView.setActivated(group.getId() == selectedGroupId);
                            h.llGameInfoTeamsSchemeGroups.addView(textView);
                        }
                    } else {
                        h.llGameInfoTeamsSchemeGroups.setVisibility(View.GONE);
                    }

                    // The container takes the scheme's pixel size so that marker coordinates
                    // computed below line up with the image.
                    h.flGameInfoTeamsSchemeImageContainer.getLayoutParams().width = schemeWidth;
                    h.flGameInfoTeamsSchemeImageContainer.getLayoutParams().height = schemeHeight;
                    h.ivGameInfoTeamsSchemeScheme.setImageBitmap(schemeBitmap);
                    // The marker work is posted to run later on the main thread, after this bind
                    // returns. It reads game and selectedGroupId when it runs, not when it is
                    // posted.
                    h.flGameInfoTeamsSchemeImageContainer.post(() -> {
                        if (GameUtils.hasScheme(game)) {
                            // null when the current user has no member entry in the game.
                            GameMember thisMember = GameUtils.getCurrentMember(context, game);

                            // Empty positions get a marker only in reception status, for a user
                            // who isn't the organizer and who either has no member entry, is
                            // rejected or refusing, or is a player with a request state and no
                            // position. An organizer never sees empty markers.
                            boolean makeVisible = !TextUtils.isEmpty(game.getStatus()) && game.getStatus().equals(Game.Status.reception.name()) && GameUtils.getCurrentUserStatus(context, game) != GameUtils.UserStatus.organizer && (thisMember == null || thisMember.getState().equals(GameMember.State.REJECTED.name()) || thisMember.getState().equals(GameMember.State.REFUSING.name()) || GameUtils.isPlayer(thisMember) && thisMember.getState().equals(GameMember.State.REQUEST.name()) && thisMember.getGame_position_id() == 0);

                            // Read once per pass and passed to the markers of team 2.
                            boolean portrait = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                            // child 0 is the scheme image, member views follow it
                            for (int i = h.flGameInfoTeamsSchemeImageContainer.getChildCount() - 1; i >= 1; i--) {
                                // Walking from the last child down keeps the unvisited indices
                                // valid while removing. Markers whose position is no longer in the
                                // pattern are dropped.
                                GameMemberSchemeView schemeView = (GameMemberSchemeView) h.flGameInfoTeamsSchemeImageContainer.getChildAt(i);
                                boolean found = false;
                                for (GamePosition gamePosition : game.getGame_pattern().getGame_positions()) {
                                    if (schemeView.getGamePosition().getId() == gamePosition.getId()) {
                                        found = true;
                                        break;
                                    }
                                }
                                if (!found) {
                                    h.flGameInfoTeamsSchemeImageContainer.removeViewAt(i);
                                }
                            }

                            // Team 1 first, then team 2. For each position with scheme
                            // coordinates, an existing marker is reused if found. Otherwise a new
                            // one is added when a member fills the position or empty positions are
                            // shown.
                            for (int team = 1; team < 3; team++) {
                                for (GamePosition gamePosition : game.getGame_pattern().getGame_positions()) {
                                    if (gamePosition.getOn_scheme() != null) {
                                        GameMemberSchemeView view = null;
                                        // The search starts at 1 to skip the scheme image, and
                                        // matches a marker by both team and position id.
                                        for (int i = 1; i < h.flGameInfoTeamsSchemeImageContainer.getChildCount(); i++) {
                                            GameMemberSchemeView v = (GameMemberSchemeView) h.flGameInfoTeamsSchemeImageContainer.getChildAt(i);
                                            if (v.getTeam() == team && v.getGamePosition().getId() == gamePosition.getId()) {
                                                view = v;
                                                break;
                                            }
                                        }
                                        // Through positions are looked up with group 0 and all
                                        // others with the selected group, so switching groups
                                        // changes which member fills a marker.
                                        GameMember gameMember = GameUtils.findMember(game, team, gamePosition.getId(), gamePosition.isThrough() ? 0 : selectedGroupId);
                                        if (view != null) {
                                            if (gameMember != null) {
                                                view.setGameMember(gameMember);
                                            } else {
                                                // An existing marker that lost its member stays as
                                                // an empty slot only while empty positions are
                                                // shown. Otherwise it is removed.
                                                if (makeVisible) {
                                                    view.setGameMember(null);
                                                } else {
                                                    h.flGameInfoTeamsSchemeImageContainer.removeView(view);
                                                }
                                            }
                                        } else {
                                            if (gameMember != null || makeVisible) {
                                                float gamePositionX;
                                                float gamePositionY;
                                                // Mirrored swaps the axes and flips the horizontal
                                                // one. For example, with scale 2 and schemeWidth
                                                // 500, a pattern point (100, 300) lands at x = 500 -
                                                // 150 = 350, y = 50.
                                                if (mirrored) {
                                                    gamePositionX = schemeWidth - (gamePosition.getOn_scheme().getY() / scale);
                                                    gamePositionY = gamePosition.getOn_scheme().getX() / scale;
                                                } else {
                                                    gamePositionX = gamePosition.getOn_scheme().getX() / scale;
                                                    gamePositionY = gamePosition.getOn_scheme().getY() / scale;
                                                }

                                                // Team 2 is reflected through the center. On a 500
                                                // by 800 scheme, (350, 50) becomes (150, 750).
                                                if (team == 2) {
                                                    gamePositionY = schemeHeight - gamePositionY;
                                                    gamePositionX = schemeWidth - gamePositionX;
                                                }

                                                GameMemberSchemeView gameMemberView = new GameMemberSchemeView(context, gamePosition, team, portrait && team == 2);
                                                gameMemberView.setGameMember(gameMember);
                                                // The icon spec picks a different color resource for
                                                // each team.
                                                gameMemberView.setGameMemberSchemeIcon(team == 1 ? "{icon-plus @color/colorPrimary @dimen/large_icon_size}" : "{icon-plus @color/colorAccentOnPrimary @dimen/large_icon_size}");
                                                h.flGameInfoTeamsSchemeImageContainer.addView(gameMemberView);
                                                gameMemberView.setCenterPosition(gamePositionX, gamePositionY);
                                                // A marker with a member reports that member. An
                                                // empty one reports its team, its group (0 for
                                                // through positions) and its position id. The member
                                                // is read at click time, so later setGameMember
                                                // calls take effect.
                                                gameMemberView.setOnClickListener(v -> {
                                                    if (gameMemberView.getGameMember() != null) {
                                                        listener.onMemberClick(gameMemberView.getGameMember());
                                                    } else {
                                                        listener.onPositionClick(gameMemberView.getTeam(), gameMemberView.getGamePosition().isThrough() ? 0 : selectedGroupId, gameMemberView.getGamePosition().getId());
                                                    }
                                                });
                                                gameMemberView.enableTouchForwarding();
                                                gameMemberView.requestLayout();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    });

                    h.setPosition(position);
                }
            }
        }
    }

    /**
     * Rebuilds items from the current fields. Nothing in this class calls a notify method, so the
     * RecyclerView sees the new list only once its owner notifies it.
     */
    private void rebuildItems() {
        items.clear();
        // The scheme row, when present, is always the first item.
        if (ready && schemeBitmap != null && schemeWidth > 0 && schemeHeight > 0) {
            GameInfoTeamsItem sItem = new GameInfoTeamsItem(2);
            items.add(sItem);

            ArrayList<GameMember> members1 = GameUtils.getPlayerMembersOfTeam(game, 1);
            ArrayList<GameMember> members2 = GameUtils.getPlayerMembersOfTeam(game, 2);
            ArrayList<GameMember> nonSchemeMembers1 = new ArrayList<>();
            // Going from the end lets remove(i) drop members without shifting the ones still to
            // visit. Members with position id 0 aren't on the scheme and move to this list, in
            // reverse of their original order.
            for (int i = members1.size() - 1; i >= 0; i--) {
                GameMember gameMember = members1.get(i);
                if (gameMember.getGame_position_id() == 0) {
                    nonSchemeMembers1.add(gameMember);
                    members1.remove(i);
                }
            }
            ArrayList<GameMember> nonSchemeMembers2 = new ArrayList<>();
            for (int i = members2.size() - 1; i >= 0; i--) {
                GameMember gameMember = members2.get(i);
                if (gameMember.getGame_position_id() == 0) {
                    nonSchemeMembers2.add(gameMember);
                    members2.remove(i);
                }
            }

            // The title row and paired rows appear only if at least one team has members without a
            // position.
            if (nonSchemeMembers1.size() > 0 || nonSchemeMembers2.size() > 0) {
                GameInfoTeamsItem header = new GameInfoTeamsItem(0);
                header.setTitle(context.getString(R.string.game_info_teams_adapter_text));
                items.add(header);

                // Rows run to the length of the longer list. For example, 3 members in team 1 and
                // 1 in team 2 give 3 rows, and the last two set only the second member.
                for (int i = 0; i < Math.max(nonSchemeMembers1.size(), nonSchemeMembers2.size()); i++) {
                    GameInfoTeamsItem item = new GameInfoTeamsItem(1);
                    if (i < nonSchemeMembers1.size()) {
                        item.setSecondMember(nonSchemeMembers1.get(i));
                    }
                    if (i < nonSchemeMembers2.size()) {
                        item.setFirstMember(nonSchemeMembers2.get(i));
                    }
                    items.add(item);
                }
            }
        } else {
            // Without the scheme, players are listed unless the game hides members. Each team is
            // sorted by position id and the two teams are paired row by row as above.
            if (!GameUtils.isMembersHidden(game)) {
                ArrayList<GameMember> members1 = GameUtils.getPlayerMembersOfTeam(game, 1);
                Collections.sort(members1, positionComparator);
                ArrayList<GameMember> members2 = GameUtils.getPlayerMembersOfTeam(game, 2);
                Collections.sort(members2, positionComparator);
                for (int i = 0; i < Math.max(members1.size(), members2.size()); i++) {
                    GameInfoTeamsItem item = new GameInfoTeamsItem(1);
                    if (i < members1.size()) {
                        item.setSecondMember(members1.get(i));
                    }
                    if (i < members2.size()) {
                        item.setFirstMember(members2.get(i));
                    }
                    items.add(item);
                }
            }
        }
    }

    /**
     * Callbacks to the owner: a member tapped in a row or on the scheme, an empty scheme position
     * tapped, or a group tab tapped.
     */
    public interface OnItemClickListener {
        void onMemberClick(GameMember member);

        /**
         * playersGroupId is 0 for positions marked through, and selectedGroupId otherwise.
         */
        void onPositionClick(int team, int playersGroupId, int gamePositionId);

        /**
         * Receives the group id of the tapped tab, already stored in selectedGroupId.
         */
        void onGroupClick(int selectedGroupId);
    }

    /**
     * Orders members by ascending game position id. It is used for the plain list only.
     */
    private static Comparator<GameMember> positionComparator = (o1, o2) -> {
        return o1.getGame_position_id() - o2.getGame_position_id();
    };

    private static Comparator<GameMember> groupComparator = (o1, o2) -> {
        return o1.getPlayers_group_id() - o2.getPlayers_group_id();
    };

    /**
     * Holder for a title row. ButterKnife fills its TextView in the constructor.
     */
    class PlayerGroupViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tvGameInfoTeamsGroup)
        TextView tvGameInfoTeamsGroup;

        private int position;

        public PlayerGroupViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    /**
     * Holder for the scheme row. Its container's child 0 is the scheme image, and onBindViewHolder
     * adds and removes marker views after it.
     */
    static class SchemeViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivGameInfoTeamsSchemeScheme)
        ImageView ivGameInfoTeamsSchemeScheme;

        @BindView(R.id.flGameInfoTeamsSchemeImageContainer)
        FrameLayout flGameInfoTeamsSchemeImageContainer;

        @BindView(R.id.llGameInfoTeamsSchemeGroups)
        LinearLayout llGameInfoTeamsSchemeGroups;

        private int position;

        private OnItemClickListener listener;

        public SchemeViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        public void setPosition(int position) {
            this.position = position;
        }

    }

    /**
     * Holder for a row of two member slots. onBindViewHolder must call setItem so the click
     * methods know which members the row shows.
     */
    static class MembersViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.flGameInfoTeamsMembers1)
        FrameLayout flGameInfoTeamsMembers1;

        @BindView(R.id.sdvGameInfoTeamsMembers1)
        SimpleDraweeView sdvGameInfoTeamsMembers1;

        @BindView(R.id.tvGameInfoTeamsMembersNickname1)
        TextView tvGameInfoTeamsMembersNickname1;

        @BindView(R.id.tvGameInfoTeamsMembersName1)
        TextView tvGameInfoTeamsMembersName1;

        @BindView(R.id.tvGameInfoTeamsMembersPosition1)
        TextView tvGameInfoTeamsMembersPosition1;

        @BindView(R.id.flGameInfoTeamsMembers2)
        FrameLayout flGameInfoTeamsMembers2;

        @BindView(R.id.sdvGameInfoTeamsMembers2)
        SimpleDraweeView sdvGameInfoTeamsMembers2;

        @BindView(R.id.tvGameInfoTeamsMembersNickname2)
        TextView tvGameInfoTeamsMembersNickname2;

        @BindView(R.id.tvGameInfoTeamsMembersName2)
        TextView tvGameInfoTeamsMembersName2;

        @BindView(R.id.tvGameInfoTeamsMembersPosition2)
        TextView tvGameInfoTeamsMembersPosition2;

        @BindView(R.id.ivGameInfoTeamsMemberInvite1)
        ImageView ivGameInfoTeamsMemberInvite1;

        @BindView(R.id.ivGameInfoTeamsMemberInvite2)
        ImageView ivGameInfoTeamsMemberInvite2;

        private int position;

        private OnItemClickListener listener;
        private GameInfoTeamsItem item;

        public MembersViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public void setItem(GameInfoTeamsItem item) {
            this.item = item;
        }

        /**
         * Slot 1 shows the second member, so a tap reports that one. An empty slot does nothing.
         */
        @OnClick(R.id.flGameInfoTeamsMembers1)
        public void onflGameInfoTeamsMembers1Click(View view) {
            if (item.getSecondMember() != null) {
                listener.onMemberClick(item.getSecondMember());
            }
        }

        /**
         * Slot 2 shows the first member. An empty slot does nothing.
         */
        @OnClick(R.id.flGameInfoTeamsMembers2)
        public void onflGameInfoTeamsMembers2Click(View view) {
            if (item.getFirstMember() != null) {
                listener.onMemberClick(item.getFirstMember());
            }
        }
    }


}
