/*
 * Shows text limited to four lines, and each click on the view flips between that limit and no
 * limit; the expanded flag records which state is showing.
 */
package ru.allazo.uikit.read_more_text;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Long text shown collapsed to a few lines; a tap on the text shows it whole, another tap
 * collapses it again.
 */
public class ReadMoreTextView extends AppCompatTextView {

    private static final int COLLAPSED_MAX_LINES = 4;

    private boolean expanded;

    public ReadMoreTextView(Context context) {
        super(context);
        init();
    }

    public ReadMoreTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ReadMoreTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Every constructor calls this, so the collapsed limit and the toggle apply however the view
     * is made; a click listener set later by a caller replaces this toggle.
     */
    private void init() {
        setMaxLines(COLLAPSED_MAX_LINES);
        setOnClickListener(v -> {
            expanded = !expanded;
            setMaxLines(expanded ? Integer.MAX_VALUE : COLLAPSED_MAX_LINES);
        });
    }
}
