/*
 * A BaseLoadingEditText that supplies the standard w_loading_edit_text layout through
 * getResLayout; all other behaviour comes from the base class.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import ru.allazo.R;

public class LoadingEditText extends BaseLoadingEditText {

    public LoadingEditText(Context context) {
        super(context);
    }

    public LoadingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The base class inflates the layout returned here.
     */
    @Override
    public int getResLayout() {
        return R.layout.w_loading_edit_text;
    }
}
