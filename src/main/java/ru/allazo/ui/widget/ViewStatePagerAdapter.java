/*
 * Subclasses build each page view in createView. instantiateItem adds that view to the pager after
 * restoring any hierarchy state saved for its position. destroyItem saves the view's state under
 * its position before removing it. Saved states live as long as the adapter and are overwritten
 * each time the same position is destroyed again.
 */
package ru.allazo.ui.widget;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

/**
 * PagerAdapter of plain views that keeps each page's view state (scroll positions, inputs) while
 * the page is off screen, and gives it back when the page is created again.
 */
public abstract class ViewStatePagerAdapter extends PagerAdapter {

    /**
     * Maps a page position to that page's saved view hierarchy state; a position with no entry has
     * never been destroyed.
     */
    private final SparseArray<SparseArray<Parcelable>> detachedStates = new SparseArray<>();

    protected abstract View createView(ViewGroup container, int position);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = createView(container, position);
        SparseArray<Parcelable> state = detachedStates.get(position);
        if (state != null) {
            // Only child views with ids get state back, since hierarchy state is keyed by view id.
            view.restoreHierarchyState(state);
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        SparseArray<Parcelable> state = new SparseArray<>();
        view.saveHierarchyState(state);
        detachedStates.put(position, state);
        container.removeView(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page object returned by instantiateItem is the view itself.
        return view == object;
    }

    /**
     * Pages are created again on every data change, so their content follows the data.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
