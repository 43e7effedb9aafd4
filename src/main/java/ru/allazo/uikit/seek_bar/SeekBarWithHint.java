/*
 * Adds a text label above a seek bar's thumb. The constructor makes room by growing the top
 * padding, setHintTextArray supplies the labels, and onDraw picks the label for the current
 * progress and centres it over the thumb after the bar itself is drawn.
 */
package ru.allazo.uikit.seek_bar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatSeekBar;
import android.util.AttributeSet;
import android.util.TypedValue;

/**
 * Seek bar that writes a hint above its thumb. The range is cut into as many equal parts as
 * there are hints; the hint of the part the progress is in is shown.
 */
public class SeekBarWithHint extends AppCompatSeekBar {

    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private String[] hints;

    public SeekBarWithHint(Context context) {
        this(context, null);
    }

    public SeekBarWithHint(Context context, AttributeSet attrs) {
        super(context, attrs);
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        hintPaint.setColor(0xDE000000);
        // Reserves one and a half text heights above the bar so the label has room; a text size of
        // 28 px gives 42 px of extra top padding.
        int top = Math.round(hintPaint.getTextSize() * 1.5f);
        setPadding(getPaddingLeft(), getPaddingTop() + top, getPaddingRight(), getPaddingBottom());
    }

    public void setHintTextArray(String[] hints) {
        this.hints = hints;
        invalidate();
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // With no labels there is nothing to draw, and a max of zero would make the fraction below
        // divide by zero.
        if (hints == null || hints.length == 0 || getMax() <= 0) {
            return;
        }
        // Splits 0..max into hints.length equal buckets: with max 100 and 3 hints, progress 50
        // gives 150/101 = 1 and progress 100 gives 300/101 = 2; the min keeps the index within the
        // array.
        int index = Math.min(hints.length - 1, getProgress() * hints.length / (getMax() + 1));
        float fraction = (float) getProgress() / getMax();
        // Interpolates across the track between the paddings so the label follows the thumb; y is
        // the text size, which puts the baseline inside the reserved top padding.
        float x = getPaddingLeft() + fraction * (getWidth() - getPaddingLeft() - getPaddingRight());
        canvas.drawText(hints[index], x, hintPaint.getTextSize(), hintPaint);
    }
}
