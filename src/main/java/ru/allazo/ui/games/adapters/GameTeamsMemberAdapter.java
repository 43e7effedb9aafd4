/*
 * Shows the members of one team as rows with avatar, name and a state icon, and starts a drag of
 * the avatar on long press so a member can be moved between teams. The constructor receives the
 * team type, the member list and the drag listener, and setTeamType can change the team type
 * later. onCreateViewHolder inflates rows through createItemViewHolder, and onBindViewHolder fills
 * each row from members at its position. On long press the listener is told the position first,
 * then a drag starts only for members whose state is set and is not REQUEST.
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
import ru.allazo.model.GameMember;
import ru.allazo.ui.games.DragShadowBuilder;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.widget.MyLongClickListener;

public class GameTeamsMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    /**
     * The same list object the caller passed in; changes to it are seen on the next bind and count
     * only after the adapter is notified.
     */
    protected List<GameMember> members;

    private Context context;
    /**
     * Chooses the avatar border color in onBindViewHolder: 1 and 2 map to team colors, anything
     * else to the default.
     */
    private int teamType;
    private OnItemDragListener dragListener;

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public GameTeamsMemberAdapter(Context context, int teamType, List<GameMember> members, OnItemDragListener dragListener) {
        this.context = context;
        this.teamType = teamType;
        this.members = members;
        this.dragListener = dragListener;
    }

    public void setTeamType(int teamType) {
        // Affects only rows bound after the call; rows already shown keep their border color until
        // they are bound again.
        this.teamType = teamType;
    }

    @NonNull
    public ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against parent for its layout params, but not attached, because
        // RecyclerView adds it itself.
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_game_teams_member, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        // Other holder classes are skipped.
        if (!(holder instanceof ViewHolder)) return;
        final ViewHolder viewHolder = (ViewHolder) holder;
        final GameMember member = members.get(position);

        // цвет рамки у аватара
        // игрок команды 1
        if (viewHolder.sdvGameTeamsMember.getHierarchy().getRoundingParams() != null) {
            // The default color stays when teamType is neither 1 nor 2; for example teamType 2
            // gives game_teams_building_member_adapter_color. The block runs only when rounding
            // params exist on the hierarchy.
            int color = R.color.base_activity_with_collapsing_toolbar_color_2;
            if (teamType == 1) color = R.color.chat_owner_color;
            // игрок команды 2
            else if (teamType == 2) color = R.color.game_teams_building_member_adapter_color;
            RoundingParams roundingParams = viewHolder.sdvGameTeamsMember.getHierarchy().getRoundingParams();
            roundingParams.setBorderColor(ContextCompat.getColor(context, color));
            // The changed params take effect only once they are set back on the hierarchy.
            viewHolder.sdvGameTeamsMember.getHierarchy().setRoundingParams(roundingParams);
        }

        // аватар игрока
        viewHolder.sdvGameTeamsMember.setImageURI(GameUtils.getMemberAvatarUrl(member));

        // имя игрока
        viewHolder.tvGameTeamsMember.setText(GameUtils.getMemberInfo(member));

        // нажатие и удержание
        viewHolder.sdvGameTeamsMember.setOnTouchListener(new MyLongClickListener(context.getResources().getInteger(R.integer.game_teams_building_member_adapter_value)) {
            @Override
            public void onLongClick() {
                // Notified on every long press before the checks below, with the position captured
                // at this bind.
                dragListener.onItemDrag(position);
                if (member.getState() == null) return;
                // запрос нельзя двигать
                if (member.getState().equals(GameMember.State.REQUEST.name())) return;
                // получить значение прозрачности тени
                TypedValue typedValue = new TypedValue();
                context.getResources().getValue(R.dimen.game_teams_building_member_adapter_size, typedValue, true);
                // The shadow alpha comes from a float dimen resource, read through TypedValue
                // since it is not a size.
                float alpha = typedValue.getFloat();
                // датаТекст должен быть пустой
                ClipData dataText = ClipData.newPlainText("", "");
                // строим тень
                DragShadowBuilder myShadow = new DragShadowBuilder(viewHolder.sdvGameTeamsMember, alpha);
                // начинаем перетащить
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // startDragAndDrop exists from Android N; older versions fall back to
                    // startDrag with the same empty clip, shadow, null local state and zero flags.
                    viewHolder.sdvGameTeamsMember.startDragAndDrop(dataText, myShadow, null, 0);
                } else {
                    viewHolder.sdvGameTeamsMember.startDrag(dataText, myShadow, null, 0);
                }
            }
            @Override
            public void onTouchEvent(MotionEvent motionEvent) { }
        });

        // приглашение отправлено, заявка на игру
        if (member.getState() != null &&
                (member.getState().equals(GameMember.State.INVITED.name()) || member.getState().equals(GameMember.State.REQUEST.name()))
                ) {
            // Made visible only for INVITED or REQUEST; the two ifs below then choose the icon,
            // and exactly one of them matches.
            viewHolder.ivGameTeamsMemberState.setVisibility(View.VISIBLE);
            // приглашение отправлено
            if (member.getState().equals(GameMember.State.INVITED.name())) {
                viewHolder.ivGameTeamsMemberState.setImageResource(R.drawable.game_teams_building_member_adapter_image);
            }
            // заявка на игру
            if (member.getState().equals(GameMember.State.REQUEST.name())) {
                viewHolder.ivGameTeamsMemberState.setImageResource(R.drawable.game_teams_building_member_adapter_image_2);
            }

        } else {
            // Hiding in the else branch clears an icon left over from a recycled row.
            viewHolder.ivGameTeamsMemberState.setVisibility(View.GONE);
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
        @BindView(R.id.sdvGameTeamsMember)
        SimpleDraweeView sdvGameTeamsMember; // аватар игрока
        @BindView(R.id.tvGameTeamsMember)
        TextView tvGameTeamsMember; // имя игрока
        @BindView(R.id.ivGameTeamsMemberState)
        ImageView ivGameTeamsMemberState; // статус - приглашение отправлено, заявка на игр
        /**
         * Updated from onBindViewHolder on each bind.
         */
        private int position;

        public ViewHolder(View itemView) {
            super(itemView);
            // Looks up the annotated views in itemView; a missing id makes binding fail.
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
         * Called with the adapter position of the row whose avatar was long-pressed.
         */
        void onItemDrag(int position);
    }
}
