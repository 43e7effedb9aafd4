/*
 * Feeds a role-selection spinner from a list of InfoRole models, labelling each role with its name
 * and, when positive, the number of its members in the current game. getView draws the closed
 * spinner with an underlined title and getDropDownView draws the open list, each with its own
 * layout and holder; both build the label through getRoleTitle. The game can be swapped with
 * setGame, and counts follow it when rows are next bound.
 */
package ru.allazo.ui.games.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Game;
import ru.allazo.model.InfoRole;
import ru.allazo.ui.games.GameUtils;
import ru.allazo.ui.games.InfoRoleUtils;

/**
 * Адаптер для спиннера для выбора роли
 */
public class InfoRoleAdapter extends BaseAdapter {

    private List<InfoRole> roles; // список ролей
    /**
     * Read on every label build; may be replaced through setGame.
     */
    private Game game; // игра

    private Context context;

    /**
     * @param context контекст
     */
    public InfoRoleAdapter(Context context, Game game, List<InfoRole> roles) {
        this.context = context;
        this.roles = roles;
        this.game = game;
    }

    /**
     * Replaces the game used for member counts; labels already on screen keep their old counts
     * until their rows are bound again.
     */
    public void setGame(Game game) {
        this.game = game;
    }

    @Override
    public int getCount() {
        return roles.size();
    }


    /**
     * Получает информацию по роли
     * @param position позиция роли
     * @return информация по роли
     */
    @Override
    public Object getItem(int position) {
        return roles.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Получает View, который показывается в спиннере, когда список не открыт (не выпадающий список)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if(convertView != null && (convertView.getTag() instanceof ItemViewHolder)) {
            holder = (ItemViewHolder)convertView.getTag();
        } else {
            // The closed spinner and the drop-down use different layouts, so a row is reused only
            // when its tag holds the matching holder type.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_view_type_2, parent, false);
            holder = new ItemViewHolder(context, convertView);
            convertView.setTag(holder);
        }

        // Adding the underline bit with OR keeps the other paint flags and changes nothing when a
        // recycled view already has it.
        holder.tvFilterSpinnerItemTitle.setPaintFlags(holder.tvFilterSpinnerItemTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // установка текста
        holder.tvFilterSpinnerItemTitle.setText(getRoleTitle(position));

        return convertView;
    }

    /**
     * Получает View, который показывается в списке спинера, после его раскрытия
     */
    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownItemViewHolder holder;

        if(convertView != null && (convertView.getTag() instanceof DropDownItemViewHolder)) {
            holder = (DropDownItemViewHolder)convertView.getTag();
        } else {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_view_type, parent, false);
            holder = new DropDownItemViewHolder(context, convertView);
            convertView.setTag(holder);
        }

        // установка текста
        holder.tvFilterSpinnerItemDropdown.setText(getRoleTitle(position));

        return convertView;
    }


    /**
     * Получает наименование элемента spinner'а в зависимости от позиции
     */
    private String getRoleTitle(int position) {
        String name = "";
        // Out-of-range positions give an empty label.
        if(position >= 0 && position < roles.size()) {
            InfoRole role = roles.get(position);
            // Counted against the game field, so the result depends on the last game passed in.
            int count = GameUtils.countRoleMembers(game, role);
            // For example, a role named Doctor with two members reads "Doctor: 2", while zero or a
            // negative count leaves just "Doctor".
            name = InfoRoleUtils.getRoleName(role) + (count > 0 ? ": " + count : "");
        }
        return name;
    }

    /**
     * Холдер для элемента, отображаемого в спиннере
     */
    static class ItemViewHolder {
        public ItemViewHolder(Context context, View item) {
            ButterKnife.bind(this, item);
        }

        @BindView(R.id.tvFilterSpinnerItemTitle) TextView tvFilterSpinnerItemTitle;
    }

    /**
     * Холдер для элементов отображаемых в списке спинера
     */
    static class DropDownItemViewHolder {
        public DropDownItemViewHolder(Context context, View item) {
            ButterKnife.bind(this, item);
        }

        @BindView(R.id.tvFilterSpinnerItemDropdown) TextView tvFilterSpinnerItemDropdown;
    }

}
