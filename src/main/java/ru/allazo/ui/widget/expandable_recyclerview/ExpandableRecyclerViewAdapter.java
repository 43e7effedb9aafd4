/*
 * Maps flat RecyclerView positions onto groups and their children, using one expanded flag per
 * group index. locate walks the groups, counting each group's row plus its children when the group
 * is expanded. View types, binding and toggling all go through locate, and getItemCount and
 * flatPositionOf sum rows the same way. toggleGroup flips a flag and then tells RecyclerView
 * exactly which rows appeared or vanished, so the next count it reads matches. The flag array is
 * resized lazily whenever the group list's size stops matching it.
 */
package ru.allazo.ui.widget.expandable_recyclerview;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.List;

import ru.allazo.ui.widget.expandable_recyclerview.models.ExpandableGroup;
import ru.allazo.ui.widget.expandable_recyclerview.viewholders.ChildViewHolder;
import ru.allazo.ui.widget.expandable_recyclerview.viewholders.GroupViewHolder;

/**
 * RecyclerView adapter over groups whose children show while the group is expanded. Positions
 * given to subclasses are flat positions: a group's row followed by its visible child rows.
 * Groups start collapsed; the expanded state follows the group's index in the list.
 */
public abstract class ExpandableRecyclerViewAdapter<GVH extends GroupViewHolder, CVH extends ChildViewHolder>
        extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These values only tell group rows from child rows; either value is passed on to the
     * subclass's create method.
     */
    private static final int VIEW_TYPE_GROUP = 2;
    private static final int VIEW_TYPE_CHILD = 1;

    private final List<? extends ExpandableGroup> groups;
    /**
     * Indexed like groups; not final because syncExpanded swaps in a resized copy.
     */
    private boolean[] expanded;

    public ExpandableRecyclerViewAdapter(List<? extends ExpandableGroup> groups) {
        this.groups = groups;
        this.expanded = new boolean[groups.size()];
    }

    public abstract GVH onCreateGroupViewHolder(ViewGroup parent, int viewType);

    public abstract CVH onCreateChildViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindGroupViewHolder(GVH holder, int flatPosition, ExpandableGroup group);

    public abstract void onBindChildViewHolder(CVH holder, int flatPosition, ExpandableGroup group, int childIndex);

    public List<? extends ExpandableGroup> getGroups() {
        return groups;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any type other than the group type gets a child holder.
        return viewType == VIEW_TYPE_GROUP ? onCreateGroupViewHolder(parent, viewType) : onCreateChildViewHolder(parent, viewType);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int[] location = locate(position);
        ExpandableGroup group = groups.get(location[0]);
        // A child index of -1 marks the group's own row.
        if (location[1] < 0) {
            onBindGroupViewHolder((GVH) holder, position, group);
        } else {
            onBindChildViewHolder((CVH) holder, position, group, location[1]);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return locate(position)[1] < 0 ? VIEW_TYPE_GROUP : VIEW_TYPE_CHILD;
    }

    @Override
    public int getItemCount() {
        // Resized first so the loop never reads past the end of expanded after groups were added
        // elsewhere.
        syncExpanded();
        int count = 0;
        for (int i = 0; i < groups.size(); i++) {
            // Example: groups with 2 and 3 children, only the second expanded, give 1 + (1 + 3) =
            // 5 rows.
            count += 1 + (expanded[i] ? groups.get(i).getItemCount() : 0);
        }
        return count;
    }

    /**
     * Index of the group that the row at this flat position belongs to (its own row or a child's).
     */
    public int getGroupIndex(int flatPosition) {
        return locate(flatPosition)[0];
    }

    public boolean isGroupExpanded(ExpandableGroup group) {
        syncExpanded();
        int index = groups.indexOf(group);
        return index >= 0 && expanded[index];
    }

    /**
     * Expands a collapsed group or collapses an expanded one; the flat position may be the group's
     * row or one of its children. Returns true when the group is expanded afterwards.
     */
    public boolean toggleGroup(int flatPosition) {
        int groupIndex = getGroupIndex(flatPosition);
        // Computed before the flag flips; earlier groups are unchanged, so this is the group's row
        // both before and after the toggle.
        int groupFlatPosition = flatPositionOf(groupIndex);
        int childCount = groups.get(groupIndex).getItemCount();
        expanded[groupIndex] = !expanded[groupIndex];
        // Rebinds the group row so it can show its new state.
        notifyItemChanged(groupFlatPosition);
        // The insert or remove range must match the children exactly. Expanding a group at flat 1
        // with 3 children inserts rows 2 to 4, and collapsing it removes the same rows. A group
        // with no children gives an empty range.
        if (expanded[groupIndex]) {
            notifyItemRangeInserted(groupFlatPosition + 1, childCount);
        } else {
            notifyItemRangeRemoved(groupFlatPosition + 1, childCount);
        }
        return expanded[groupIndex];
    }

    /**
     * Counts the rows before the group: each earlier group's row plus its children if expanded.
     * With the groups above, group 1 starts at 1.
     */
    private int flatPositionOf(int groupIndex) {
        int position = 0;
        for (int i = 0; i < groupIndex; i++) {
            position += 1 + (expanded[i] ? groups.get(i).getItemCount() : 0);
        }
        return position;
    }

    /**
     * {group index, child index}; the child index is -1 for the group's own row.
     */
    private int[] locate(int flatPosition) {
        syncExpanded();
        // Trace with groups of 2 children (expanded) and 3 (collapsed). Flat 0 gives {0, -1}. Flat
        // 2 drops to 1 after the group row, which is below 2, so it gives {0, 1}. Flat 3 passes
        // both children and reaches 0 at group 1, giving {1, -1}.
        int position = flatPosition;
        for (int i = 0; i < groups.size(); i++) {
            if (position == 0) {
                return new int[]{i, -1};
            }
            position--;
            int children = expanded[i] ? groups.get(i).getItemCount() : 0;
            if (position < children) {
                return new int[]{i, position};
            }
            position -= children;
        }
        // Reached for any flat position at or past getItemCount().
        throw new IndexOutOfBoundsException("No row at " + flatPosition);
    }

    /**
     * The group list may change size from outside; new groups start collapsed.
     */
    private void syncExpanded() {
        // Flags keep their indices. When the list shrinks the tail is dropped; when it grows the
        // added entries are false.
        if (expanded.length != groups.size()) {
            boolean[] resized = new boolean[groups.size()];
            System.arraycopy(expanded, 0, resized, 0, Math.min(expanded.length, resized.length));
            expanded = resized;
        }
    }
}
