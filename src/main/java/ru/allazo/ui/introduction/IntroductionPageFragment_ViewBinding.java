/*
 * Binds the intro page's title, description and image views from the inflated layout for
 * ButterKnife and clears them on unbind.
 */
package ru.allazo.ui.introduction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import ru.allazo.uikit.R;
import ru.allazo.ui.widget.ScaleImageView;

public class IntroductionPageFragment_ViewBinding implements Unbinder {
    private IntroductionPageFragment target;

    @UiThread
    public IntroductionPageFragment_ViewBinding(IntroductionPageFragment target, View source) {
        this.target = target;

        // Each required lookup throws if the id is missing or of another type.
        target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tvTitle, "field 'tvTitle'", TextView.class);
        target.tvDescription = Utils.findRequiredViewAsType(source, R.id.tvDescription, "field 'tvDescription'", TextView.class);
        target.sivImage = Utils.findRequiredViewAsType(source, R.id.sivImage, "field 'sivImage'", ScaleImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        IntroductionPageFragment target = this.target;
        // A second unbind throws; the target is detached before its fields are nulled.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tvTitle = null;
        target.tvDescription = null;
        target.sivImage = null;
    }
}
