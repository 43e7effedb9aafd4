/*
 * Scroll listener that asks for the next page once the last visible row comes within five rows of
 * the end. After each request it stays blocked until setLoading(false) is called, so a page is
 * requested only once.
 */
package ru.allazo.ui;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    private int visibleThreshold = 5;
    int lastVisiblePosition;
    int totalItemCount;
    int childCount;
    private int currentPage = 0;
    private LinearLayoutManager layoutManager;
    private boolean loading;

    public EndlessRecyclerOnScrollListener(LinearLayoutManager layoutManager, boolean loading) {
        this.layoutManager = layoutManager;
        this.loading = loading;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

        super.onScrolled(recyclerView, dx, dy);

        // Scrolling toward the start of the list, allowing for reverse layouts, never triggers a
        // load.
        if (
                (!layoutManager.getReverseLayout() && dy < 0) ||
                (layoutManager.getReverseLayout() && dy > 0)
            )
            return;

        totalItemCount = layoutManager.getItemCount();
        lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        childCount = recyclerView.getChildCount();
        // For example, with 20 items the load fires once the last visible position reaches 15,
        // because 15 + 5 >= 20.
        if (!loading && (lastVisiblePosition + visibleThreshold) >= totalItemCount) {
            loading = true;
            // Pages start at 1 on the first request, and the count only goes up.
            currentPage++;
            onLoadMore(currentPage);
        }
    }


    public abstract void onLoadMore(int page);

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

}
