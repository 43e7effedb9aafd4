/*
 * Builds a multiple-choice dialog list of PlaceInfrastructure rows, each a name from
 * PlaceInfrastructureUtils.getNameOrEmpty with a check box. On bind a row is checked when its id,
 * as a string, is a key of checkedItems. After that each toggle is reported through onItemChecked
 * with the position and the new state, including toggles caused by tapping the row. The map is
 * only read here, so the listener is responsible for adding and removing keys; otherwise a row
 * rebound after a scroll shows its old state.
 */
package ru.allazo.ui.dialogs.place_infrastructure;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.LinkedHashMap;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.PlaceInfrastructure;
/**
 * Row adapter for a multiple-choice list. A row is checked while its key is in checkedItems; the
 * listener keeps that map up to date, the adapter only reports the row's new state.
 */
public class ChoosePlaceInfrastructureAdapter extends BaseAdapter {

    private List<PlaceInfrastructure> items;
    /**
     * Keyed by the infrastructure id as a string, for example "12" for id 12; only containsKey is
     * used.
     */
    private LinkedHashMap<String, PlaceInfrastructure> checkedItems;
    private Context context;
    private OnItemCheckListener checkListener;

    public interface OnItemCheckListener {
        void onItemChecked(int position, boolean isChecked);
    }

    public ChoosePlaceInfrastructureAdapter(Context context, List<PlaceInfrastructure> items, LinkedHashMap<String, PlaceInfrastructure> checkedItems,
                OnItemCheckListener checkListener) {
        this.context = context;
        this.items = items;
        this.checkedItems = checkedItems;
        this.checkListener = checkListener;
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
        // Ids are row positions, not the infrastructure's own id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_choose_check, parent, false);
        }
        PlaceInfrastructure item = items.get(position);

        TextView name = (TextView) convertView.findViewById(R.id.tvDialogChooseCheckName);
        name.setText(PlaceInfrastructureUtils.getNameOrEmpty(item));

        AppCompatCheckBox checkBox = (AppCompatCheckBox) convertView.findViewById(R.id.chbDialogChooseCheck);
        // The old listener is removed first, so restoring the state of a recycled row reports nothing.
        checkBox.setOnCheckedChangeListener(null);
        // The lookup uses String.valueOf of the id, so an item with id 12 binds checked only when
        // the key "12" is present, whichever row's view it reuses.
        checkBox.setChecked(checkedItems.containsKey(String.valueOf(item.getId())));
        checkBox.setOnCheckedChangeListener((button, isChecked) -> checkListener.onItemChecked(position, isChecked));

        // Setting the box from the row tap fires onItemChecked through the listener bound above,
        // so both kinds of tap are reported the same way.
        convertView.findViewById(R.id.llDialogChooseCheckRoot).setOnClickListener(v -> checkBox.setChecked(!checkBox.isChecked()));
        return convertView;
    }
}
