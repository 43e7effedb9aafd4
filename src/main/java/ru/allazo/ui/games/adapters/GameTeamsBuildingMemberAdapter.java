/*
 * Shows the members of one team as rows with avatar, nickname, position label and a state icon,
 * and starts a drag of the avatar on long press so a member can be moved. The game, team type,
 * member list and drag listener are fixed by the constructor. onCreateViewHolder inflates each row
 * through createItemViewHolder, and onBindViewHolder fills it from members at the bound position.
 * The avatar border color is chosen from teamType. On long press the drag listener is told the
 * position before any state check, so it hears of presses on members that are then not dragged.
 */
package ru.allazo.ui.games.adapters;

import android.content.ClipData;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Game;
import ru.allazo.model.GameMember;
import ru.allazo.ui.games.DragShadowBuilder;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.widget.MyLongClickListener;

public class GameTeamsBuildingMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * Held by reference as given to the constructor; getItemCount and onBindViewHolder read it
     * directly, so a caller that changes the list must notify the adapter itself.
     */
    protected List<GameMember> members;

    private Context context;
    /**
     * Picks the avatar border color: 1 and 2 select the two team colors, any other value keeps the
     * default color.
     */
    private int teamType;
    private OnItemDragListener dragListener;

    /**
     * Passed to GameUtils.getPositionName together with the member's position id to get the
     * position label of each row.
     */
    private Game game;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Delegates to createItemViewHolder, which inflates the same row layout for every
        // viewType.
        return createItemViewHolder(parent, viewType);
    }

    public GameTeamsBuildingMemberAdapter(Context context, Game game, int teamType, List<GameMember> members, OnItemDragListener dragListener) {
        this.context = context;
        this.members = members;
        this.dragListener = dragListener;
        this.game = game;
        this.teamType = teamType;
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row itself; passing parent still
        // gives the row its layout params.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_teams_building_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // A holder of any other class is left as it is.
        if (!(holder instanceof ViewHolder)) return;
        final ViewHolder viewHolder = (ViewHolder) holder;
        // Throws if position is outside members, so the list must not shrink without notifying the
        // adapter.
        final GameMember member = members.get(position);

        // цвет рамки у аватара
        // игрок команды 1
        if (viewHolder.sdvGameTeamsBuildingMember.getHierarchy().getRoundingParams() != null) {
            // The border is recolored only when the avatar hierarchy already has rounding params,
            // since there is nothing to recolor otherwise. For example teamType 1 gives
            // chat_owner_color, 2 gives game_teams_building_member_adapter_color, and 0 or 3 keep
            // the default.
            int color = R.color.base_activity_with_collapsing_toolbar_color_2;
            if (teamType == 1) color = R.color.chat_owner_color;
            // игрок команды 2
            else if (teamType == 2) color = R.color.game_teams_building_member_adapter_color;
            RoundingParams roundingParams = viewHolder.sdvGameTeamsBuildingMember.getHierarchy().getRoundingParams();
            roundingParams.setBorderColor(ContextCompat.getColor(context, color));
            // Writing the params back is what makes the hierarchy apply the new border color.
            viewHolder.sdvGameTeamsBuildingMember.getHierarchy().setRoundingParams(roundingParams);
        }

        // аватар игрока
        viewHolder.sdvGameTeamsBuildingMember.setImageURI(GameUtils.getMemberAvatarUrl(member));

        // имя игрока
        viewHolder.tvGameTeamsBuildingMemberNickname.setText(GameUtils.getMemberInfo(member));

        // позиция
        viewHolder.tvGameTeamsBuildingMemberPosition.setText(GameUtils.getPositionName(game, member.getGame_position_id()));

        // нажатие и удержание
        viewHolder.sdvGameTeamsBuildingMember.setOnTouchListener(new MyLongClickListener(context.getResources().getInteger(R.integer.game_teams_building_member_adapter_value)) {
            @Override
            public void onLongClick() {
                // Runs before the state checks, so the listener receives every long press,
                // including members with a null state or in REQUEST state. The position is the one
                // captured at this bind and stays until the row is bound again.
                dragListener.onItemDrag(position);
                // A member without a state is never dragged.
                if (member.getState() == null) return;
                // запрос нельзя двигать
                if (member.getState().equals(GameMember.State.REQUEST.name())) return;
                // получить значение прозрачности тени
                TypedValue typedValue = new TypedValue();
                // With resolveRefs true, references in the resource are followed to the final
                // value, which getFloat then reads as the shadow alpha.
                context.getResources().getValue(R.dimen.game_teams_building_member_adapter_size, typedValue, true);
                float alpha = typedValue.getFloat();
                // датаТекст должен быть пустой
                ClipData dataText = ClipData.newPlainText("", "");
                // строим тень
                DragShadowBuilder myShadow = new DragShadowBuilder(viewHolder.sdvGameTeamsBuildingMember, alpha);
                // начинаем перетащить
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // From Android N on, startDragAndDrop is used; older versions take startDrag
                    // with the same arguments: empty clip data, the shadow, no local state and no
                    // flags.
                    viewHolder.sdvGameTeamsBuildingMember.startDragAndDrop(dataText, myShadow, null, 0);
                } else {
                    viewHolder.sdvGameTeamsBuildingMember.startDrag(dataText, myShadow, null, 0);
                }
            }
            @Override
            public void onTouchEvent(MotionEvent motionEvent) { }
        });

        // приглашение отправлено, заявка на игру
        if (member.getState() != null &&
                (member.getState().equals(GameMember.State.INVITED.name()) || member.getState().equals(GameMember.State.REQUEST.name()))
                ) {
            // The icon appears only for INVITED or REQUEST; every other state, and null, reaches
            // the else branch, so a recycled row never keeps an old icon.
            viewHolder.ivGameTeamsBuildingMemberState.setVisibility(View.VISIBLE);
            // приглашение отправлено
            if (member.getState().equals(GameMember.State.INVITED.name())) {
                viewHolder.ivGameTeamsBuildingMemberState.setImageResource(R.drawable.game_teams_building_member_adapter_image);
            }
            // заявка на игру
            if (member.getState().equals(GameMember.State.REQUEST.name())) {
                viewHolder.ivGameTeamsBuildingMemberState.setImageResource(R.drawable.game_teams_building_member_adapter_image_2);
            }

        } else {
            // GONE rather than INVISIBLE, so the icon takes no room in the row.
            viewHolder.ivGameTeamsBuildingMemberState.setVisibility(View.GONE);
        }

        // запишем позицию
        viewHolder.setPosition(position);
    }

    @Override
    public int getItemCount() {
        return members.size();
    }

    // view holder
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.sdvGameTeamsBuildingMember)
        SimpleDraweeView sdvGameTeamsBuildingMember; // аватар игрока
        @BindView(R.id.tvGameTeamsBuildingMemberNickname)
        TextView tvGameTeamsBuildingMemberNickname; // имя игрока
        @BindView(R.id.tvGameTeamsBuildingMemberPosition)
        TextView tvGameTeamsBuildingMemberPosition; // позиция
        @BindView(R.id.ivGameTeamsBuildingMemberState)
        ImageView ivGameTeamsBuildingMemberState; // статус - приглашение отправлено, заявка на игр
        /**
         * Overwritten by onBindViewHolder on every bind.
         */
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the annotated fields from itemView; binding fails if a view id is absent from
            // the row layout.
            ButterKnife.bind(this, itemView);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    // клик по элементу команды
    @Override
    public void onClick(View v) {
    }

    // интерфейс для drag'n'drop
    public interface OnItemDragListener {
        /**
         * Receives the adapter position captured when the pressed row was last bound.
         */
        void onItemDrag(int position);
    }
}
