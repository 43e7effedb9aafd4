/*
 * Saves and restores the view state of each direct child of one ViewGroup, keyed by child index.
 * saveChildrenState wraps each child's hierarchy state in a Bundle under CHILDREN_STATE_KEY.
 * restoreChildrenState reads these back by the same index, so every current child index needs a
 * saved entry.
 */
package ru.allazo.uikit;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.ViewGroup;

/**
 * Helper for backup / restore states of view children of any {@code ViewGroup}
 */
public class ChildrenViewStateHelper {
    public static final String CHILDREN_STATE_KEY = ChildrenViewStateHelper.class.getSimpleName() + ".childrenState";

    private ViewGroup viewGroup;

    public static ChildrenViewStateHelper forViewGroup(@NonNull ViewGroup viewGroup) {
        ChildrenViewStateHelper helper = new ChildrenViewStateHelper();
        helper.viewGroup = viewGroup;
        return helper;
    }

    /**
     * Kept private so that instances come only from forViewGroup, which sets viewGroup.
     */
    private ChildrenViewStateHelper() {
        // an empty constructor
    }

    public SparseArray<Parcelable> saveChildrenState() {
        SparseArray<Parcelable> savedState = new SparseArray<>();
        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            Bundle childBundle = new Bundle();

            SparseArray<Parcelable> state = new SparseArray<>();
            // Each child gets its own array, so views with equal ids in different children do not
            // overwrite each other.
            viewGroup.getChildAt(i).saveHierarchyState(state);

            childBundle.putSparseParcelableArray(CHILDREN_STATE_KEY, state);
            savedState.append(i, childBundle);
        }
        return savedState;
    }

    public void restoreChildrenState(@Nullable SparseArray<Parcelable> savedState) {
        // A null state, such as when nothing was saved, makes this a no-op.
        if (savedState == null) {
            return;
        }

        for (int i = 0; i < viewGroup.getChildCount(); i++) {
            Bundle childBundle = (Bundle) savedState.get(i);
            SparseArray<Parcelable> state = childBundle.getSparseParcelableArray(CHILDREN_STATE_KEY);

            viewGroup.getChildAt(i).restoreHierarchyState(state);
        }
    }

}
