/*
 * Draws a divider under each visible RecyclerView row except the last one on screen, inset on both
 * sides by a dimension resource. Drawing in onDrawOver puts the dividers on top of row content. No
 * item offsets are added, so each divider overlaps whatever lies just below its row.
 */
package ru.allazo.ui.decorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.allazo.uikit.R;

public class DividerItemDecorator extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private Context context;
    private int horizontalInset;

    public DividerItemDecorator(Context context) {
        divider = ContextCompat.getDrawable(context, R.drawable.item_divider);
        horizontalInset = context.getResources().getDimensionPixelSize(R.dimen.divider_horizontal_inset);
        this.context = context;
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // The loop stops one short of the visible child count so no line follows the bottom row;
        // with zero or one child it draws nothing.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // Adding translationY keeps the divider attached to a row while it moves; for example,
            // a row ending at 200 px with a 4 px margin and a -10 px translation gets its divider
            // at 194.
            int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left + horizontalInset, top, right - horizontalInset, bottom);
            divider.draw(c);
        }
    }
}
