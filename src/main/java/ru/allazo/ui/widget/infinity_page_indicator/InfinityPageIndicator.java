/*
 * Rebuilds all its dots from scratch in refresh. refresh runs when a pager is attached, on every
 * page selection and on every data change of the adapter present at attach time. Each dot is a
 * plain View with an oval GradientDrawable background, dark for the current item and light for the
 * rest, sized in dp.
 */
package ru.allazo.ui.widget.infinity_page_indicator;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Row of dots for a ViewPager's pages, the current one highlighted. It follows page changes and
 * changes of the adapter's count.
 */
public class InfinityPageIndicator extends LinearLayout {

    /**
     * Dot diameter in dp; the spacing is derived from it as half a dot on each side.
     */
    private static final int DOT_SIZE_DP = 6;

    /**
     * Null until setViewPager; refresh shows no dots while it is null.
     */
    private ViewPager viewPager;

    public InfinityPageIndicator(Context context) {
        super(context);
        init();
    }

    public InfinityPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Only page selection redraws; scrolling between pages leaves the dots as they are.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                refresh();
            }
        });
        // The observer goes on the adapter the pager has at this moment; an adapter set on the
        // pager later is not observed.
        if (viewPager.getAdapter() != null) {
            viewPager.getAdapter().registerDataSetObserver(new android.database.DataSetObserver() {
                @Override
                public void onChanged() {
                    refresh();
                }
            });
        }
        refresh();
    }

    private void refresh() {
        // Dots are removed first, so with no pager or no adapter the indicator ends up empty.
        removeAllViews();
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        int current = viewPager.getCurrentItem();
        // Converts dp to pixels for the screen density: 6 dp at density 2.0 gives 12 px.
        int size = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, DOT_SIZE_DP, getResources().getDisplayMetrics()));
        for (int i = 0; i < count; i++) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            View dotView = new View(getContext());
            dotView.setBackground(dot);
            LayoutParams params = new LayoutParams(size, size);
            // Half a dot of margin on each side puts one full dot width between neighbours: 12 px
            // dots get 6 px per side.
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dotView, params);
        }
    }
}
