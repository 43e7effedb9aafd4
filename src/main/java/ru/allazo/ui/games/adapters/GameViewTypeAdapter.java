/*
 * Supplies a list of GameParams.ViewType values to a spinner. getView draws the selected entry as
 * underlined text from one layout, and getDropDownView draws each entry of the open list from
 * another layout. Both reuse a given view only when its tag holds the matching holder class, and
 * otherwise inflate a new row and tag it. The text of every row comes from getViewTypeName, which
 * asks GamesFilterUtils for the title and returns an empty string for positions outside the list.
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
import ru.allazo.ui.games.GameParams;
import ru.allazo.ui.games.GamesFilterUtils;

/**
 * адаптер для спинера типа отображения
 */
public class GameViewTypeAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held by reference; count, items and titles are all read from this list.
     */
    private List<GameParams.ViewType> viewTypes;

    public GameViewTypeAdapter(Context context, List<GameParams.ViewType> viewTypes) {
        this.context = context;
        this.viewTypes = viewTypes;
    }

    @Override
    public int getCount() {
        return viewTypes.size();
    }

    @Override
    public Object getItem(int i) {
        // Unlike getViewTypeName, this throws for an index outside the list.
        return viewTypes.get(i);
    }

    // рисуем ссылку в развернутом спинере
    @Override
    public View getDropDownView(int position, View view, ViewGroup parent) {
        DropDownItemViewHolder holder;
        // Checking the tag class keeps a view made by getView, which carries an ItemViewHolder,
        // from being reused here with the wrong layout.
        if (view != null && view.getTag() instanceof DropDownItemViewHolder) {
            holder = (DropDownItemViewHolder) view.getTag();
        }
        else {
            view = LayoutInflater.from(context).inflate(R.layout.item_game_view_type, parent, false);
            holder = new DropDownItemViewHolder(context, view);
            // Storing the holder in the tag lets the next call reuse the view without searching
            // for its TextView again.
            view.setTag(holder);
        }

        // записываем текст
        holder.tvFilterSpinnerItemDropdown.setText(getViewTypeName(position));

        return view;
    }

    // view holder для развернутого спинера
    static class DropDownItemViewHolder {
        @BindView(R.id.tvFilterSpinnerItemDropdown)
        TextView tvFilterSpinnerItemDropdown;

        public DropDownItemViewHolder(Context context, View view) {
            ButterKnife.bind(this, view);
        }
    }

    // рисуем выбранный тип отображения
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemViewHolder holder;
        // The same tag check as in getDropDownView, so only views built by this method are reused.
        if (view != null && view.getTag() instanceof ItemViewHolder) {
            holder = (ItemViewHolder) view.getTag();
        }
        else {
            view = LayoutInflater.from(context).inflate(R.layout.item_game_view_type_2, parent, false);
            holder = new ItemViewHolder(context, view);
            view.setTag(holder);
        }

        // подчеркнуть
        holder.tvFilterSpinnerItemTitle.setPaintFlags(holder.tvFilterSpinnerItemTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // записываем текст
        holder.tvFilterSpinnerItemTitle.setText(getViewTypeName(position));

        return view;
    }

    // view holder
    static class ItemViewHolder {
        @BindView(R.id.tvFilterSpinnerItemTitle)
        TextView tvFilterSpinnerItemTitle;

        public ItemViewHolder(Context context, View view) {
            ButterKnife.bind(this, view);
        }
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so it follows the place in the list, not the view type
        // stored there.
        return i;
    }

    // взять тип отображения
    private String getViewTypeName(int position) {
        // Out-of-range positions give an empty title instead of throwing; for example with three
        // view types, position 3 or -1 yields "".
        return position >= 0 && position < viewTypes.size() ? GamesFilterUtils.getViewTypeTitle(viewTypes.get(position), context) : "";
    }

}
