/*
 * Toolbar that remembers its first vertical offset and then changes its title margins by how far
 * it has moved since, so the title shifts against the toolbar's own movement.
 */
package ru.allazo.ui;

import android.content.Context;
import android.support.v7.widget.Toolbar;
import android.util.AttributeSet;

public class CollapsingToolbar extends Toolbar {

    private Integer initialOffset = null;

    public CollapsingToolbar(Context context) {
        super(context);
    }

    public CollapsingToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollapsingToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void offsetTopAndBottom(int offset) {
        super.offsetTopAndBottom(offset);
        // Only the first offset is recorded; until then both margins fall back to the base values.
        if (initialOffset == null)
            initialOffset = offset;
    }

    @Override
    public int getTitleMarginTop() {
        // Top and bottom change by opposite amounts, so their sum stays fixed; for example, with
        // initialOffset 0 and top -40, the top margin grows by 40 and the bottom margin shrinks by
        // 40.
        return initialOffset == null ? super.getTitleMarginTop() : -getTop() + initialOffset + super.getTitleMarginTop();
    }

    @Override
    public int getTitleMarginBottom() {
        return initialOffset == null ? super.getTitleMarginBottom() : getTop() - initialOffset + super.getTitleMarginBottom();
    }
}
