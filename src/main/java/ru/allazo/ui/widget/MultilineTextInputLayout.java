/*
 * Adds setupMultiline to TextInputLayout, to be run once the EditText is inside the layout. Before
 * then getEditText returns null, and only the hint refresh happens. The new input and IME flags
 * are OR-ed onto the existing ones, so flags already set on the EditText survive.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * TextInputLayout for a multi-line text: its EditText wraps lines instead of scrolling sideways,
 * keeps the Enter key for new lines, and the floating hint follows text set from code.
 */
public class MultilineTextInputLayout extends TextInputLayout {

    public MultilineTextInputLayout(Context context) {
        super(context);
    }

    public MultilineTextInputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultilineTextInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Turns the EditText into a multi-line field and refreshes the hint, so a text set before
     * this call shows the hint collapsed above it.
     */
    public void setupMultiline() {
        EditText editText = getEditText();
        if (editText != null) {
            // OR keeps the existing class and variation bits, such as a capitalisation flag, and
            // adds only the multi-line flag.
            editText.setInputType(editText.getInputType() | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
            editText.setImeOptions(editText.getImeOptions() | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
            // Without turning off horizontal scrolling and lifting the line limit, long text would
            // stay on one scrolling line.
            editText.setHorizontallyScrolling(false);
            editText.setMaxLines(Integer.MAX_VALUE);
        }
        // The hint is read before it is cleared, so the same value is restored.
        CharSequence hint = getHint();
        setHint(null);
        setHint(hint);
    }
}
