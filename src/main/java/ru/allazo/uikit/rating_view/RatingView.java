/*
 * Draws five evenly spaced circles and colours the leftmost ones by a rating clamped to 0..1.
 * setPercent stores the value and asks for a redraw, and onDraw works out the cell width, radius
 * and filled count from the current size on every draw.
 */
package ru.allazo.uikit.rating_view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Five circles filled from the left in proportion to a rating between 0 and 1.
 */
public class RatingView extends View {

    private static final int COUNT = 5;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float percent;

    public RatingView(Context context) {
        this(context, null);
    }

    public RatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(Color.LTGRAY);
        filledPaint.setColor(0xFFFF9800);
    }

    /**
     * Shows the rating. The mode says how the change came: 0 when a touch has just begun, any
     * other value for a continuing change; both redraw at once.
     */
    public void setPercent(int mode, float percent) {
        // Clamping makes out-of-range input draw as all empty or all filled: 1.4 becomes 1 and
        // -0.2 becomes 0.
        this.percent = Math.max(0f, Math.min(1f, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = (float) getWidth() / COUNT;
        // Takes a third of the smaller of cell width and height, so a circle fits its cell either
        // way; a 500x60 view gives cells of 100 and a radius of 20.
        float radius = Math.min(cell, getHeight()) / 3f;
        float cy = getHeight() / 2f;
        // Rounds to whole circles: 0.5 gives round(2.5) = 3 filled, and 0.45 gives round(2.25) =
        // 2.
        int filled = Math.round(percent * COUNT);
        for (int i = 0; i < COUNT; i++) {
            canvas.drawCircle(cell * i + cell / 2f, cy, radius, i < filled ? filledPaint : emptyPaint);
        }
    }
}
