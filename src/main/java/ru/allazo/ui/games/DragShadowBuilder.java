/*
 * Drag shadow that draws the dragged view scaled by a fixed factor, with the finger anchored at
 * the shadow's bottom middle.
 */
package ru.allazo.ui.games;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.View;

public class DragShadowBuilder extends View.DragShadowBuilder {
    float scale;

    public DragShadowBuilder(View view, float scale) {
        super(view);
        this.scale = scale;
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        // Sizes round to whole pixels: a 100 by 80 view at scale 1.2 gives a 120 by 96 shadow and
        // touch point (60, 96).
        int width = Math.round(getView().getWidth() * scale);
        int height = Math.round(getView().getHeight() * scale);
        shadowSize.set(width, height);
        shadowTouchPoint.set(width / 2, height);
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        canvas.scale(scale, scale);
        getView().draw(canvas);
    }
}
