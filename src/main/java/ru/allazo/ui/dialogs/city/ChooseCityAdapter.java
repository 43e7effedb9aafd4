/*
 * Supplies the rows of the city dialog list, one text row per City, with the label taken from
 * CityUtils.getCityName. Item ids equal positions, so the position and the id passed to a ListView
 * item click both index the same city list.
 */
package ru.allazo.ui.dialogs.city;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.City;

/**
 * City names for the city dialog. Clicks go through the ListView's own item click listener.
 */
public class ChooseCityAdapter extends BaseAdapter {

    private Context context;
    private List<City> cities;

    public ChooseCityAdapter(Context context, List<City> cities) {
        this.context = context;
        this.cities = cities;
    }

    @Override
    public int getCount() {
        return cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_choose_city, parent, false);
        }
        ((TextView) convertView).setText(CityUtils.getCityName(cities.get(position)));
        return convertView;
    }
}
