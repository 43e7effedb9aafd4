/*
 * Spaces RecyclerView items apart by adding a left offset to every item except the first; the
 * offset is converted from dp to pixels once, in the constructor.
 */
package ru.allazo.ui.decorators;

import android.content.res.Resources;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class HorizontalSpaceItemDecorator extends RecyclerView.ItemDecoration {
    private int spacing;

    public HorizontalSpaceItemDecorator(float spaceDp, Resources resources) {
        // For example, 8 dp at a display density of 2.0 gives 16 pixels; the cast drops any
        // fractional part.
        spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, spaceDp, resources.getDisplayMetrics());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        //skip first element
        if (parent.getChildAdapterPosition(view) != 0) {
            outRect.left = spacing;
        }
    }
}
