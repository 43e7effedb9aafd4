/*
 * The medium-size variant of BaseLoadingEditText; it differs from LoadingEditText only in
 * returning the w_loading_edit_text_medium layout.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import ru.allazo.R;

public class LoadingEditTextMedium extends BaseLoadingEditText {
    public LoadingEditTextMedium(Context context) {
        super(context);
    }

    public LoadingEditTextMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingEditTextMedium(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The base class inflates the layout returned here.
     */
    @Override
    public int getResLayout() {
        return R.layout.w_loading_edit_text_medium;
    }
}
