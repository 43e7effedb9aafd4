/*
 * List adapter over IconText actions. getView inflates the row layout only when it gets no
 * recycled view, then fills the icon and title for the position. Clicks are taken by the row's
 * root view, which calls the listener with the row position; item ids are simply positions.
 */
package ru.allazo.uikit.drop_down_action_view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.uikit.R;

/**
 * Rows of a DropDownActionView: icon and title; a row click reports its position.
 */
public class DropDownActionAdapter extends BaseAdapter {

    private Context context;
    private List<IconText> actions;
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public DropDownActionAdapter(Context context, List<IconText> actions, OnItemClickListener clickListener) {
        this.context = context;
        this.actions = actions;
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        return actions.size();
    }

    @Override
    public Object getItem(int position) {
        return actions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; everything below is set again, so it shows nothing
        // left over from its previous item.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_choose_single, parent, false);
        }
        IconText action = actions.get(position);

        IconTextView iconView = (IconTextView) convertView.findViewById(R.id.itvDialogChooseSingleIcon);
        iconView.setText(action.getIcon());
        // A null or empty icon hides the icon view, so only the title shows.
        iconView.setVisibility(!TextUtils.isEmpty(action.getIcon()) ? View.VISIBLE : View.GONE);
        ((TextView) convertView.findViewById(R.id.tvDialogChooseSingleName)).setText(action.getText());

        // A fresh listener on every bind, so a recycled row reports its current position, not the
        // one it was first built for.
        convertView.findViewById(R.id.llDialogChooseSingleRoot).setOnClickListener(v -> clickListener.onItemClick(position));
        return convertView;
    }
}
