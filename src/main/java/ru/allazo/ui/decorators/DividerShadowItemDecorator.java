/*
 * Puts a shadow strip between RecyclerView rows. getItemOffsets reserves shadowHeight pixels above
 * every row but the first, and onDraw paints the shadow into that gap below each visible row
 * except the last. Both use the same height, so the strip exactly fills the reserved space.
 * Drawing in onDraw places it beneath the row content.
 */
package ru.allazo.ui.decorators;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import ru.allazo.uikit.R;

public class DividerShadowItemDecorator extends RecyclerView.ItemDecoration {

    private Drawable shadow;
    private int shadowHeight;

    public DividerShadowItemDecorator(Context context) {
        shadow = ContextCompat.getDrawable(context, R.drawable.shadow);
        shadowHeight = context.getResources().getDimensionPixelSize(R.dimen.shadow_height);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view that is being
        // removed; that value is not 0, so such a view still gets the top offset.
        int position = parent.getChildAdapterPosition(view);
        // no offset above the first item
        if (position == 0) {
            return;
        }

        outRect.top = shadowHeight;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        int childCount = parent.getChildCount();
        // The last visible child is skipped, so no shadow appears under the bottom row; the gap
        // above row i+1 is painted from the bottom of row i.
        for (int i = 0; i < childCount - 1; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin + (int) child.getTranslationY();
            int bottom = top + shadowHeight;
            shadow.setBounds(left, top, right, bottom);
            shadow.draw(c);
        }
    }
}
