/*
 * Feeds a state-selection spinner from a list of InfoState models. getView draws the closed
 * spinner as an underlined label that may carry a count, and getDropDownView draws the open list
 * with names only. Both go through getStateText, which looks up counts by the state's key in the
 * counts map. Rows are recycled only when their tag holds the holder type that matches the calling
 * method.
 */
package ru.allazo.ui.games.adapters;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.allazo.MyTextUtils;
import ru.allazo.R;
import ru.allazo.model.InfoState;
import ru.allazo.ui.games.InfoStateUtils;

/**
 * Адаптер для спиннера для выбора состояния
 */
public class InfoStateAdapter extends BaseAdapter {

    private List<InfoState> states;
    /**
     * Maps a state key, as given by InfoStateUtils.getStateOrEmpty, to the number shown after the
     * name; keys absent from the map show no number.
     */
    private Map<String, Integer> counts;

    private Context context;

    /**
     * @param context контекст
     */
    public InfoStateAdapter(Context context, List<InfoState> states, HashMap<String, Integer> counts) {
        // Stored as the map passed in, so later changes the caller makes to it are seen here.
        this.context = context;
        this.states = states;
        this.counts = counts;
    }

    @Override
    public int getCount() {
        return states.size();
    }

    @Override
    public Object getItem(int position) {
        return states.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_view_type_2, parent, false);
            holder = new ItemViewHolder(context, convertView);
            convertView.setTag(holder);
        }

        // OR-ing in the underline bit keeps the existing paint flags and leaves a recycled view
        // unchanged.
        holder.tvFilterSpinnerItemTitle.setPaintFlags(holder.tvFilterSpinnerItemTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // установка текста
        holder.tvFilterSpinnerItemTitle.setText(getStateText(position, true));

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
        holder.tvFilterSpinnerItemDropdown.setText(getStateText(position, false));

        return convertView;
    }


    /**
     * Получает текст для элемента spinner'а в зависимости от позиции
     */
    private String getStateText(int position, boolean hasCount) {
        String state = "";
        // Out-of-range positions leave the text empty.
        if(position >= 0 && position < states.size()) {
            state = InfoStateUtils.getStateNameOrEmpty(states.get(position));
        }
        // Only the closed spinner passes hasCount as true. An empty name skips the count, which
        // also keeps the next get from running for an out-of-range position, since such positions
        // always leave the name empty.
        if(!TextUtils.isEmpty(state) && hasCount) {
            String stateKey = InfoStateUtils.getStateOrEmpty(states.get(position));
            if(counts.containsKey(stateKey)) {
                // For example, a name "Open" whose key maps to 5 becomes "Open: " followed by the
                // result of MyTextUtils.formatCount(5).
                state += ": " + MyTextUtils.formatCount(counts.get(stateKey).intValue());
            }
        }
        return state;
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
