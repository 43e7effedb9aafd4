/*
 * Wraps a non-clickable AppCompatCheckBox in a FrameLayout, so the frame takes every click and
 * turns it into toggle(). The checked state lives only in the inner check box. toggle and the
 * two-argument setChecked both go through setChecked(boolean), which is the one place that changes
 * the state and notifies the single listener.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Checkable;
import android.widget.FrameLayout;

/**
 * Check box that toggles on a click anywhere in its bounds and reports changes with itself as the
 * source. The check mark is the platform's own check box.
 */
public class SmoothCheckBox extends FrameLayout implements Checkable {

    private AppCompatCheckBox checkBox;
    private OnCheckedChangeListener listener;

    public SmoothCheckBox(Context context) {
        super(context);
        init(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SmoothCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        checkBox = new AppCompatCheckBox(context);
        // The inner box must not take clicks or focus itself; otherwise a tap on the mark would
        // flip it directly, skipping setChecked and the listener.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        setOnClickListener(v -> toggle());
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the current state again does nothing, so the listener fires only on a real
        // change.
        if (checkBox.isChecked() == checked) {
            return;
        }
        checkBox.setChecked(checked);
        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    /**
     * Without animation the mark jumps to its new state at once.
     */
    public void setChecked(boolean checked, boolean animate) {
        setChecked(checked);
        // Runs after setChecked, so the drawable already has the new state it jumps to.
        if (!animate) {
            checkBox.jumpDrawablesToCurrentState();
        }
    }

    @Override
    public boolean isChecked() {
        return checkBox.isChecked();
    }

    @Override
    public void toggle() {
        setChecked(!isChecked());
    }

    /**
     * One listener at a time; passing null stops the notifications.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(SmoothCheckBox checkBox, boolean isChecked);
    }
}
