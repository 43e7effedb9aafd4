/*
 * Shows one text row per action string with its icon hidden, and marks a row disabled when its
 * position appears in disabledPositions. getView applies that same isEnabled result to the text's
 * dimmed state and to the root's click handling, so the list's own enabled check and the row's
 * listener always agree.
 */
package ru.allazo.ui.dialogs.action;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import ru.allazo.R;

/**
 * Rows of action titles. A disabled row (its position is in disabledPositions) is shown dimmed
 * and ignores clicks; an enabled row reports its position.
 */
public class ActionAdapter extends BaseAdapter {

    private Context context;
    private List<String> actions;
    private List<Integer> disabledPositions;
    private OnItemClickListener clickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * The lists are stored by reference, not copied.
     */
    public ActionAdapter(Context context, List<String> actions, List<Integer> disabledPositions, OnItemClickListener clickListener) {
        this.context = context;
        this.actions = actions;
        this.disabledPositions = disabledPositions;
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
    public boolean isEnabled(int position) {
        // The int is autoboxed, so contains matches by value; with disabledPositions [1], row 1 is
        // disabled, and an empty list leaves every row enabled.
        return !disabledPositions.contains(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view may carry another row's state, so every attribute below is set on every
        // call.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_dialog_choose_single, parent, false);
        }
        boolean enabled = isEnabled(position);

        TextView name = (TextView) convertView.findViewById(R.id.tvDialogChooseSingleName);
        name.setText(actions.get(position));
        name.setEnabled(enabled);
        convertView.findViewById(R.id.itvDialogChooseSingleIcon).setVisibility(View.GONE);

        View root = convertView.findViewById(R.id.llDialogChooseSingleRoot);
        // A disabled row gets a null listener so a recycled view never keeps a stale callback; the
        // lambda captures this row's position.
        root.setOnClickListener(enabled ? v -> clickListener.onItemClick(position) : null);
        // Setting any listener, even null, turns clickable on, so this call must come after it.
        root.setClickable(enabled);
        return convertView;
    }
}
