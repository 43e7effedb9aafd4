/*
 * Spinner adapter for a list of place view types, turning each type into a label through
 * PlaceFilterUtils.getViewTypeName. getView builds the closed spinner's view from
 * item_game_view_type_2 with an underlined title. getDropDownView builds the list rows from
 * item_game_view_type. Both reuse convertView when its tag holds their own holder type; otherwise
 * they inflate a new view and tag it with a new holder.
 */
package ru.allazo.ui.place.adapters;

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
import ru.allazo.ui.place.PlaceFilterUtils;
import ru.allazo.ui.place.PlaceParams;

public class PlaceViewTypeAdapter extends BaseAdapter {

    private List<PlaceParams.ViewType> placeTypes;
    private Context context;

    public PlaceViewTypeAdapter(Context context, List<PlaceParams.ViewType> placeTypes) {
        this.context = context;
        this.placeTypes = placeTypes;
    }

    @Override
    public int getCount() {
        return placeTypes.size();
    }

    @Override
    public Object getItem(int i) {
        return placeTypes.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Ids are just positions, so they change when the list changes and are not stable.
        return i;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownItemViewHolder holder;
        // The tag check keeps a view inflated by getView, which carries an ItemViewHolder, from
        // being reused as a drop-down row.
        if (convertView == null || !(convertView.getTag() instanceof DropDownItemViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_view_type, parent, false);
            holder = new DropDownItemViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (DropDownItemViewHolder) convertView.getTag();
        }
        holder.tvFilterSpinnerItemDropdown.setText(getLabel(position));
        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        // The same check in reverse stops a drop-down row from being reused as the closed view.
        if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_game_view_type_2, parent, false);
            holder = new ItemViewHolder(context, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        // OR adds the underline and keeps the other paint flags; repeating it on a reused view
        // changes nothing.
        holder.tvFilterSpinnerItemTitle.setPaintFlags(holder.tvFilterSpinnerItemTitle.getPaintFlags()
                | Paint.UNDERLINE_TEXT_FLAG);
        holder.tvFilterSpinnerItemTitle.setText(getLabel(position));
        return convertView;
    }

    private String getLabel(int position) {
        // Out-of-range positions such as -1 or getCount() give an empty label instead of an
        // exception.
        return position >= 0 && position < placeTypes.size() ? PlaceFilterUtils.getViewTypeName(placeTypes.get(position), context) : "";
    }

    static class ItemViewHolder {
        @BindView(R.id.tvFilterSpinnerItemTitle)
        TextView tvFilterSpinnerItemTitle;

        public ItemViewHolder(Context context, View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class DropDownItemViewHolder {
        @BindView(R.id.tvFilterSpinnerItemDropdown)
        TextView tvFilterSpinnerItemDropdown;

        public DropDownItemViewHolder(Context context, View view) {
            ButterKnife.bind(this, view);
        }
    }
}
