/*
 * Adapts a shared list of activities into checkbox rows for the multi-select dialog. It reads the
 * checked and not checkable maps, both keyed by id as text, to set each row's state. It reports
 * user toggles back by position through OnItemCheckListener and leaves changing the maps to that
 * listener.
 */
package ru.allazo.ui.dialogs.activity;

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

import java.util.LinkedHashMap;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Activity;
import ru.allazo.ui.games.ActivityUtils;

public class ChooseActivityAdapter
        extends BaseAdapter {

    /**
     * These are the caller's own list and maps, not copies, so changes the dialog makes show up
     * after notifyDataSetChanged.
     */
    private List<Activity> activities;
    private LinkedHashMap<String, Activity> checkedActivities;
    private LinkedHashMap<String, Activity> notCheckableActivities;
    private Context context;
    private OnItemCheckListener checkListener;

    public ChooseActivityAdapter(Context context, List<Activity> activities, LinkedHashMap<String, Activity> checkedActivities, LinkedHashMap<String, Activity> notCheckableActivities, OnItemCheckListener checkListener) {
        this.activities = activities;
        this.checkedActivities = checkedActivities;
        this.notCheckableActivities = notCheckableActivities;
        this.context = context;
        this.checkListener = checkListener;
    }

    @Override
    public int getCount() {
        return activities.size();
    }

    @Override
    public Object getItem(int position) {
        return activities.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The row position doubles as the id, so ids do not stay the same across reloads or
        // resorting.
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row reuses the holder stored in its tag, so the views of each row are looked
        // up only once.
        if (view == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            view = inflater.inflate(R.layout.item_choose_activity, null);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        Activity item = activities.get(position);
        holder.tvChooseActivityName.setText(ActivityUtils.getActivityName(item));

        // The old listener is removed before setChecked, because a recycled row still carries the
        // listener for its previous position and would otherwise report a change for the wrong
        // item.
        holder.chbChooseActivity.setOnCheckedChangeListener(null);
        holder.chbChooseActivity.setChecked(checkedActivities.containsKey(String.valueOf(item.getId())));
        // Not checkable rows keep their space but hide the checkbox, and both listeners below
        // ignore them, so these rows can't be toggled.
        holder.chbChooseActivity.setVisibility(notCheckableActivities.containsKey(String.valueOf(item.getId()))
                ? View.INVISIBLE : View.VISIBLE);
        holder.chbChooseActivity.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (!notCheckableActivities.containsKey(String.valueOf(item.getId())))
                checkListener.onItemCheckChanged(position, isChecked);
        });
        // Tapping anywhere on the row flips the checkbox, which fires the listener above and
        // reports the change.
        holder.llChooseActivityRoot.setOnClickListener((v) -> {
            if (!notCheckableActivities.containsKey(String.valueOf(item.getId()))) {
                holder.chbChooseActivity.setChecked(!holder.chbChooseActivity.isChecked());
            }
        });
        return view;
    }

    public interface OnItemCheckListener {
        void onItemCheckChanged(int position, boolean checked);
    }

    static class ViewHolder {

        @BindView(R.id.chb_choose_activity)
        AppCompatCheckBox chbChooseActivity;
        @BindView(R.id.tv_choose_activity_name)
        TextView tvChooseActivityName;
        @BindView(R.id.ll_choose_activity_root)
        LinearLayout llChooseActivityRoot;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }
}
