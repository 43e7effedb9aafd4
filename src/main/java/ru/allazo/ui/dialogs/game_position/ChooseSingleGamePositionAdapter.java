/*
 * Shows GamePosition values as rows of a single-choice dialog, using
 * GamePositionUtils.getPositionName for the label. Each getView call reuses or inflates a row,
 * refreshes its name and icon state, and rebinds the row root's click to report that row's
 * position. The listener owns the mapping from position back to the GamePosition list.
 */
package ru.allazo.ui.dialogs.game_position;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.GamePosition;
import ru.allazo.ui.games.GamePositionUtils;
/**
 * Row adapter for a single-choice list. A row click reports its position to the listener.
 */
public class ChooseSingleGamePositionAdapter extends BaseAdapter {

    /**
     * Not copied, so the positions reported to the listener index the caller's own list.
     */
    private List<GamePosition> items;
    private Context context;
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        /**
         * Receives the position of the tapped row in the adapter's list.
         */
        void onItemClick(int position);
    }

    public ChooseSingleGamePositionAdapter(Context context, List<GamePosition> items, OnItemClickListener clickListener) {
        this.items = items;
        this.context = context;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id; there is no id from the GamePosition itself.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The ListView recycles rows, so inflation happens only for the first rows on screen.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_choose_single, parent, false);
        }
        GamePosition item = items.get(position);

        TextView name = (TextView) convertView.findViewById(R.id.tvDialogChooseSingleName);
        name.setText(GamePositionUtils.getPositionName(item));

        String icon = "";
        IconTextView iconView = (IconTextView) convertView.findViewById(R.id.itvDialogChooseSingleIcon);
        iconView.setText(icon);
        // An empty icon string, as here, sets the icon view to GONE; any text would make it
        // VISIBLE.
        iconView.setVisibility(!TextUtils.isEmpty(icon) ? View.VISIBLE : View.GONE);

        // The listener is set again on each bind, so a recycled row reports its current position.
        convertView.findViewById(R.id.llDialogChooseSingleRoot).setOnClickListener(v -> clickListener.onItemClick(position));
        return convertView;
    }
}
