/*
 * Shows a titled list of labelled actions and reports the integer id of the tapped one to the
 * target fragment. A factory packs the icon, the title, the ordered id-to-label map and,
 * optionally, the disabled ids into the arguments. onActivityCreated splits the map into parallel
 * lists of ids and labels, turns disabled ids into row positions for ActionAdapter, and picks up
 * listeners from the target fragment. A row click maps its position back through actionIds, and
 * cancelling calls the cancel listener if one is set.
 */
package ru.allazo.ui.dialogs.action;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import butterknife.BindView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import ru.allazo.R;
import ru.allazo.ui.dialogs.BaseIconTitleDialogFragment;

public class ActionDialogFragment
        extends BaseIconTitleDialogFragment
        implements ActionAdapter.OnItemClickListener {

    @BindView(R.id.lw_actions)
    ListView lwActions;
    /**
     * Action ids in the same order as the adapter's labels, so a row position indexes straight
     * into this list; it stays null when the action map is empty.
     */
    private ArrayList<Integer> actionIds;

    private onActionDialogListener actionListener;
    private OnCancelActionDialogListener cancelListener;

    public static ActionDialogFragment newInstance(String icon, String title, LinkedHashMap<Integer, String> actions) {
        ActionDialogFragment dialog = new ActionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_DIALOG_ICON", icon);
        bundle.putString("ACTION_DIALOG_TITLE", title);
        bundle.putSerializable("ACTION_DIALOG_ACTIONS", actions);
        dialog.setArguments(bundle);
        return dialog;
    }

    public static ActionDialogFragment newInstanceWithDisabled(String icon, String title, LinkedHashMap<Integer, String> actions, List<Integer> disabledIds) {
        ActionDialogFragment dialog = new ActionDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_DIALOG_ICON", icon);
        bundle.putString("ACTION_DIALOG_TITLE", title);
        bundle.putSerializable("ACTION_DIALOG_ACTIONS", actions);
        bundle.putIntegerArrayList("ACTION_DIALOG_DISABLED_KEYS", (ArrayList<Integer>) disabledIds);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Bundle arguments = getArguments();
        // Copying into a LinkedHashMap keeps the entry order of the map that was passed in, and
        // that order fixes the row order.
        LinkedHashMap<Integer, String> actions = new LinkedHashMap<>((Map<Integer, String>) arguments.getSerializable("ACTION_DIALOG_ACTIONS"));
        ArrayList<String> treeSet = new ArrayList<>();
        if (actions.size() > 0) {
            actionIds = new ArrayList<>();

            int counter = 0;
            // Disabled ids are optional, because only newInstanceWithDisabled stores them; without
            // them every row is enabled.
            List<Integer> disabledIds = arguments.containsKey("ACTION_DIALOG_DISABLED_KEYS") ? arguments.getIntegerArrayList("ACTION_DIALOG_DISABLED_KEYS") : new ArrayList<Integer>();
            List<Integer> listDisabled = new ArrayList<>();

            for (Map.Entry<Integer, String> entry : actions.entrySet()) {
                Integer key = entry.getKey();
                String value = entry.getValue();
                actionIds.add(key);
                treeSet.add(value);
                // Disabled entries reach the adapter as row positions, not ids: with actions {10:
                // Edit, 20: Delete, 30: Share} and disabled [20], listDisabled becomes [1].
                if (disabledIds.contains(key)) {
                    listDisabled.add(counter);
                }
                counter++;
            }
            ActionAdapter adapter = new ActionAdapter(getActivity(), treeSet, listDisabled, this);
            lwActions.setAdapter(adapter);
        }

        // Listeners come only from the target fragment, and each is set only if the fragment
        // implements that interface, so either one may stay null.
        Fragment fragment = getTargetFragment();
        if (fragment != null) {
            if (fragment instanceof onActionDialogListener) {
                this.actionListener = (onActionDialogListener) fragment;
            }
            if (fragment instanceof OnCancelActionDialogListener) {
                this.cancelListener = (OnCancelActionDialogListener) fragment;
            }
        }
    }

    @Override
    protected String getDialogIcon() {
        return getArguments().getString("ACTION_DIALOG_ICON");
    }

    @Override
    protected String getDialogTitle() {
        return getArguments().getString("ACTION_DIALOG_TITLE");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dialog_action;
    }

    @Override
    public void onItemClick(int position) {
        // Positions outside the id list are ignored and leave the dialog open. With the example
        // above, position 2 reports id 30. The dialog is dismissed even when no action listener is
        // set.
        if (position >= 0 && position < actionIds.size()) {
            if (actionListener != null) {
                actionListener.onActionSelected(actionIds.get(position));
            }
            dismiss();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // This runs only when the dialog is cancelled, such as by the back button, and not after
        // dismiss() from a row click.
        if (cancelListener != null) cancelListener.onCancelAction();
    }

    public interface onActionDialogListener {
        void onActionSelected(int actionId);
    }

    public interface OnCancelActionDialogListener {
        void onCancelAction();
    }
}
