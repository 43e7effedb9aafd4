/*
 * Draws image-loading progress for Fresco's progress bar slot as a ring: a full background circle
 * with a foreground arc on top, whose sweep is proportional to the drawable level out of 10000.
 * Nothing is drawn before loading starts or once it is complete. One Paint is recoloured before
 * each of the two draw steps.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v4.content.ContextCompat;

import com.facebook.drawee.drawable.ProgressBarDrawable;

import ru.allazo.R;

public class ImageLoadProgressBar extends ProgressBarDrawable {

    /**
     * Used for both the circle and the arc, so setAlpha and setColorFilter affect both; its colour
     * is overwritten on every draw.
     */
    private final Paint paint;
    private int color;
    private int backgroundColor;

    private int level; // Current level, meaning the amount of progress shown.
    /**
     * 10000 is the top of the Drawable level range, so that level means the image has fully
     * loaded.
     */
    private final int maxLevel; // Maximum level, meaning 100%.

    /**
     * Ring radius in pixels, 75 by default. It does not depend on the bounds, so a ring can be
     * larger than a small view.
     */
    private int radius;

    public ImageLoadProgressBar(Context context) {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        level = 0;

        radius = 75;

        maxLevel = 10000;

        backgroundColor = ContextCompat.getColor(context, R.color.divider);
        color = ContextCompat.getColor(context, R.color.progressForeround);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(7);
    }

    @Override
    public void setRadius(int radius) {
        // Does not call invalidateSelf, so a new radius only appears on the next redraw caused by
        // something else.
        this.radius = radius;
    }

    @Override
    public void setColor(int color) {
        if (this.color != color) {
            this.color = color;
            invalidateSelf();
        }
    }

    @Override
    public int getColor() {
        return color;
    }

    @Override
    public void setBackgroundColor(int color) {
        if (this.backgroundColor != color) {
            this.backgroundColor = color;
            invalidateSelf();
        }
    }

    @Override
    public int getBackgroundColor() {
        return backgroundColor;
    }

    @Override
    protected boolean onLevelChange(int level) {
        // Fresco reports loading progress through the level; invalidating makes draw run again
        // with the new sweep.
        this.level = level;
        invalidateSelf();
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Reads the alpha byte of the paint's current colour, which after a draw is the foreground
        // colour. For example, 0x80FFFFFF gives 0x80 and so TRANSLUCENT.
        final int alpha = paint.getColor() >>> 24;
        switch (alpha){
            case 0xFF:
                return PixelFormat.OPAQUE;
            case 0x0:
                return PixelFormat.TRANSPARENT;
            default:
                return PixelFormat.TRANSLUCENT;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Level 0 means loading has not started and maxLevel means it is complete; in both cases
        // the ring is hidden.
        if (level == 0 || level == maxLevel) return;

        drawBackgroundCircle(canvas, backgroundColor);
        drawProgressArc(canvas, level, color);
    }

    private void drawProgressArc(final Canvas canvas,
                                 final int level,
                                 final int color) {

        paint.setColor(color);

        final Rect bounds = getBounds();
        final int centerX = bounds.left + bounds.width() / 2;
        // Measured up from the bottom edge, so for an odd height the centre falls half a pixel
        // lower than top plus half the height.
        final int centerY = bounds.bottom - bounds.height() / 2;
        final float sweepAngle = 360f;
        // For example, level 2500 gives 360 × 0.25 = 90 degrees, a quarter ring from the top round
        // to the right side.
        final float progressSweepAngle = sweepAngle * (level / (float)maxLevel);

        canvas.drawArc(new RectF(centerX - radius,
                                 centerY - radius,
                                 centerX + radius,
                                 centerY + radius),

                        270, // Clockwise, from top.
                        progressSweepAngle,
                        false, // Don't draw the middle part of the arc.
                        paint);
    }

    private void drawBackgroundCircle(final Canvas canvas,
                                      final int color) {

        paint.setColor(color);

        final Rect bounds = getBounds();
        final int centerX = bounds.left + bounds.width() / 2;
        final int centerY = bounds.bottom - bounds.height() / 2;
        // Uses the same radius as the arc, so the background circle sits directly under the
        // progress ring.
        final int radius = this.radius;

        canvas.drawCircle(centerX, centerY, radius, paint);
    }
}
