/*
 * A ProgressBar that tints its indeterminate drawable with the colour the current theme gives for
 * colorControlActivated. Each of the four constructors calls the same private step right after its
 * super call, so bars inflated from XML and bars built in code are tinted the same way.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ProgressBar;

import com.facebook.R;

public class AccentProgressBar extends ProgressBar {

    public AccentProgressBar(Context context) {
        super(context);
        tintIndeterminate(context);
    }

    public AccentProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        tintIndeterminate(context);
    }

    public AccentProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        tintIndeterminate(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AccentProgressBar(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        tintIndeterminate(context);
    }

    private void tintIndeterminate(Context context) {
        // Bars with no indeterminate drawable are left untinted.
        if (getIndeterminateDrawable() != null) {
            TypedValue colorPrimary = new TypedValue();
            // The attribute id comes from the com.facebook R class imported above. With
            // resolveRefs true, resourceId receives the colour resource the theme points at, so
            // the theme must set this attribute through a colour resource for getColor to find
            // one.
            context.getTheme().resolveAttribute(R.attr.colorControlActivated, colorPrimary, true);
            // SRC_IN keeps the drawable's shape and alpha and replaces only its colour.
            getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, colorPrimary.resourceId),
                    PorterDuff.Mode.SRC_IN);
        }
    }
}
