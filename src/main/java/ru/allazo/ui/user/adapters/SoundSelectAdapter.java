/*
 * Shows text items as radio buttons, with one position drawn as selected; that position comes from
 * the constructor or from setSelectedPosition. A tap does not store a selection here: it reports
 * the position to OnItemClickListener, and the caller decides whether to call setSelectedPosition
 * and refresh the list.
 */
package ru.allazo.ui.user.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.AppCompatRadioButton;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import ru.allazo.uikit.R;

public class SoundSelectAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    private List<String> items;
    /**
     * Compared with each bound position; a value outside the list, such as -1, leaves every row
     * unselected.
     */
    private int selectedPosition;
    private OnItemClickListener clickListener;

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        return inflateViewHolder(parent, viewType);
    }

    public interface OnItemClickListener {

        void onItemClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rb_sound_select)
        AppCompatRadioButton rbSoundSelect;
        @BindView(R.id.ll_sound_select_root)
        LinearLayout llSoundSelectRoot;

        public ViewHolder(final View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }
    }

    public SoundSelectAdapter(final List<String> items, final int selectedPosition, final OnItemClickListener clickListener) {
        this.items = items;
        this.selectedPosition = selectedPosition;
        this.clickListener = clickListener;
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_sound_select, parent, false);

        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ViewHolder) {
            final String item = items.get(position);
            final ViewHolder userHolder = (ViewHolder) holder;

            userHolder.rbSoundSelect.setText(item);
            // Cleared first so that setChecked on a recycled row does not report a click for it.
            userHolder.rbSoundSelect.setOnCheckedChangeListener(null);
            userHolder.rbSoundSelect.setChecked(selectedPosition == position);
            // Reports the position on any change of state. Tapping an already checked radio button
            // leaves it checked, so tapping the selected row reports nothing.
            userHolder.rbSoundSelect.setOnCheckedChangeListener((button, state) -> clickListener.onItemClick(position));
            userHolder.llSoundSelectRoot.setClickable(true);
            // Tapping anywhere on the row checks the radio button, which reports through the same
            // listener above.
            userHolder.llSoundSelectRoot.setOnClickListener((view) -> userHolder.rbSoundSelect.setChecked(true));
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Only stores the value; rows already on screen keep their look until they are bound again.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
