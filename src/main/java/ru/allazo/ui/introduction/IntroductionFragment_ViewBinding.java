/*
 * Binds the intro fragment's pager, indicator, shadow, background and start controls for
 * ButterKnife, and routes taps on both start controls to onStartClick.
 */
package ru.allazo.ui.introduction;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;

import me.relex.circleindicator.CircleIndicator;

import ru.allazo.uikit.R;

public class IntroductionFragment_ViewBinding implements Unbinder {
    private IntroductionFragment target;

    /**
     * Kept so unbind can detach the click listeners set on these two views.
     */
    private View startTopView;
    private View startBottomView;

    @UiThread
    public IntroductionFragment_ViewBinding(final IntroductionFragment target, View source) {
        this.target = target;

        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vpIntroduction, "field 'mViewPager'", ViewPager.class);
        target.mIndicator = Utils.findRequiredViewAsType(source, R.id.ciIndicator, "field 'mIndicator'", CircleIndicator.class);
        // Required lookups throw if the id is absent; this one needs only a plain View.
        target.mShadow = Utils.findRequiredView(source, R.id.vwShadow, "field 'mShadow'");
        target.mBackground = Utils.findRequiredViewAsType(source, R.id.sdvBackground, "field 'mBackground'", SimpleDraweeView.class);
        target.mStartBottomContainer = Utils.findRequiredViewAsType(source, R.id.llStartBottomContainer, "field 'mStartBottomContainer'", FrameLayout.class);
        View view;
        // The same view is bound to a field and a click handler, so it is looked up once and then
        // cast.
        view = Utils.findRequiredView(source, R.id.tvStartTop, "field 'mStartTop' and method 'onStartClick'");
        target.mStartTop = Utils.castView(view, R.id.tvStartTop, "field 'mStartTop'", TextView.class);
        startTopView = view;
        // The debouncing listener drops taps arriving too quickly after another, so onStartClick
        // does not run twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.btnStartBottom, "field 'mStartBottom' and method 'onStartClick'");
        target.mStartBottom = Utils.castView(view, R.id.btnStartBottom, "field 'mStartBottom'", Button.class);
        startBottomView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onStartClick(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        IntroductionFragment target = this.target;
        // A second unbind throws; the target is detached first so later calls fail fast.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mViewPager = null;
        target.mIndicator = null;
        target.mShadow = null;
        target.mBackground = null;
        target.mStartBottomContainer = null;
        target.mStartTop = null;
        target.mStartBottom = null;

        // Listeners are removed so the views no longer reach the fragment after unbinding.
        startTopView.setOnClickListener(null);
        startTopView = null;
        startBottomView.setOnClickListener(null);
        startBottomView = null;
    }
}
