/*
 * Supplies UserSettingOption entries to a spinner-style widget as a BaseAdapter. The collapsed
 * view and the dropdown rows use different layouts and holder classes, and each is reused through
 * the view tag. Both show the text that getOptionTitle gets from
 * UserSettingOptionsUtils.getOptionName. The list passed in is stored by reference, so getCount
 * and getItem read its current contents.
 */
package ru.allazo.ui.user.adapters;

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
import ru.allazo.model.UserSettingOption;
import ru.allazo.ui.user.UserSettingOptionsUtils;

public class UserSettingOptionAdapter extends BaseAdapter {
    private Context context;
    private List<UserSettingOption> options;

    public UserSettingOptionAdapter(Context context, List<UserSettingOption> options) {
        this.context = context;
        this.options = options;
    }

    @Override
    public int getCount() {
        return options.size();
    }

    @Override
    public Object getItem(int position) {
        return options.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id moves with its index when the list changes.
        return position;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        DropDownItemViewHolder viewHolder;
        // A recycled view is reused only if its tag holds a dropdown holder. A view tagged with
        // the other holder type is inflated afresh, so the two layouts never get mixed.
        if (convertView == null || !(convertView.getTag() instanceof DropDownItemViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_setting_option, parent, false);
            viewHolder = new DropDownItemViewHolder(context, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (DropDownItemViewHolder) convertView.getTag();
        }
        viewHolder.tvUserSettingOptionSpinnerItemDropdown.setText(
                getOptionTitle(position));

        return convertView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder viewHolder;
        if (convertView == null || !(convertView.getTag() instanceof ItemViewHolder)) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_setting_option_2, parent, false);
            viewHolder = new ItemViewHolder(context, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ItemViewHolder) convertView.getTag();
        }
        // The underline is OR-ed into the existing flags, so other paint flags survive and
        // repeated binding leaves it set just once.
        viewHolder.tvUserSettingOptionSpinnerItemTitle.setPaintFlags(
                viewHolder.tvUserSettingOptionSpinnerItemTitle.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        viewHolder.tvUserSettingOptionSpinnerItemTitle.setText(
                getOptionTitle(position));

        return convertView;
    }

    /**
     * Returns an empty string for positions outside 0..size-1 instead of throwing. For example,
     * position 3 in a list of 3 gives "".
     */
    private String getOptionTitle(int position) {
        String title = "";
        if (position >= 0 && position < options.size()) {
            UserSettingOption userSettingOption = options.get(position);
            title = UserSettingOptionsUtils.getOptionName(userSettingOption);
        }
        return title;
    }

    static class ItemViewHolder {
        @BindView(R.id.tv_user_setting_option_spinner_item_title)
        TextView tvUserSettingOptionSpinnerItemTitle;

        public ItemViewHolder(Context context, View view) {
            ButterKnife.bind(this, view);
        }
    }

    static class DropDownItemViewHolder {
        @BindView(R.id.tv_user_setting_option_spinner_item_dropdown)
        TextView tvUserSettingOptionSpinnerItemDropdown;

        public DropDownItemViewHolder(Context context, View view) {
            ButterKnife.bind(this, view);
        }
    }
}
