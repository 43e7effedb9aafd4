/*
 * Supplies a ListView with one checkable row per metro station from a list it shares with its
 * caller. The row is marked checked when the shared map contains the station id as a string. The
 * adapter reads the list and the map but never changes them; the caller owns both and calls
 * notifyDataSetChanged after edits. getView recycles rows through the ViewHolder tag, colors the
 * icon and sets the name through MetroStationUtils, and restores the checkbox silently; only user
 * toggles, from the box or the whole row, reach OnItemCheckListener with the row position.
 */
package ru.allazo.ui.dialogs.metro;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.LinkedHashMap;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.MetroStation;

public class ChooseMetroStationAdapter extends BaseAdapter {

    private List<MetroStation> stations;
    /**
     * Keyed by the station id turned into a string, so a station with id 42 is looked up under
     * "42".
     */
    private LinkedHashMap<String, MetroStation> checkedStations;

    private OnItemCheckListener listener;

    private Context context;

    public ChooseMetroStationAdapter(Context context,
                                     List<MetroStation> stations,
                                     LinkedHashMap<String, MetroStation> checkedStations,
                                     OnItemCheckListener listener) {
        this.stations = stations;
        this.checkedStations = checkedStations;
        this.context = context;

        this.listener = listener;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        return stations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the row position, so it does not stay with a station when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChooseMetroStationAdapter.ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_choose_metro_station, null);
            holder = new ChooseMetroStationAdapter.ViewHolder(convertView);

            convertView.setTag(holder);
        } else {
            holder = (ChooseMetroStationAdapter.ViewHolder) convertView.getTag();
        }

        MetroStation station = stations.get(position);

        // Only the icon's text color is set per row, taken from the station's line; its text is
        // not changed here.
        holder.itvChooseMetroStationName.setTextColor(MetroStationUtils.getLineColor(context, station));
        holder.tvChooseMetroStationName.setText(MetroStationUtils.getNameOrEmpty(station));

        // The listener is cleared before setChecked so that restoring the state of a recycled row
        // does not count as a user toggle; it is then attached again with this row's current
        // position.
        holder.chbChooseMetroStation.setOnCheckedChangeListener(null);
        holder.chbChooseMetroStation.setChecked(checkedStations.containsKey(String.valueOf(station.getId())));
        holder.chbChooseMetroStation.setOnCheckedChangeListener((buttonView, isChecked) -> listener.onItemChecked(position, isChecked));

        final ChooseMetroStationAdapter.ViewHolder finalHolder = holder;
        // A tap on the row flips the checkbox, and that change is reported through the listener
        // attached above.
        holder.llChooseMetroStationRoot.setOnClickListener(v -> finalHolder.chbChooseMetroStation.setChecked(!finalHolder.chbChooseMetroStation.isChecked()));

        return convertView;
    }

    /**
     * Holds one row's views, bound by ButterKnife, and is kept as the row's tag so a recycled row
     * reuses them.
     */
    static class ViewHolder {
        @BindView(R.id.chbChooseMetroStation)
        AppCompatCheckBox chbChooseMetroStation;

        @BindView(R.id.tvChooseMetroStationName)
        TextView tvChooseMetroStationName;

        @BindView(R.id.llChooseMetroStationRoot)
        LinearLayout llChooseMetroStationRoot;

        @BindView(R.id.itvChooseMetroStationName)
        IconTextView itvChooseMetroStationName;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemCheckListener {

        void onItemChecked(int position, boolean isChecked);

    }

}
