/*
 * A PagerSlidingTabStrip that colours its tab titles: the TextView at the chosen position gets the
 * selected colour resource and every other TextView tab gets the normal one. The colouring waits
 * for the next global layout, and it reads the strip's single child container as the tab row.
 * setUpTabStrip can be called again to move the highlight. The colour setters only change fields,
 * which the pending or next setUpTabStrip pass then reads.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.ColorRes;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.astuetz.PagerSlidingTabStrip;
import ru.allazo.R;

public class CustomPagerSlidingTabStrip extends PagerSlidingTabStrip {

    /**
     * Defaults hold until the setters are called; the normal colour matches the text colour set in
     * init.
     */
    @ColorRes
    private int selectedTextColorRes = R.color.chat_unread_name_color;
    @ColorRes
    private int normalTextColorRes = R.color.chat_name_color;

    public CustomPagerSlidingTabStrip(Context context) {
        super(context);
        init();
    }

    public CustomPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setSelectedTextColorRes(@ColorRes int selectedTextColorRes) {
        this.selectedTextColorRes = selectedTextColorRes;
    }

    public void setNormalTextColorRes(@ColorRes int normalTextColorRes) {
        this.normalTextColorRes = normalTextColorRes;
    }

    private void init() {
        // The style argument 0 is Typeface.NORMAL.
        setTypeface(Typeface.DEFAULT, 0);
        setTextColorResource(R.color.chat_name_color);
        // getDimensionPixelSize yields whole pixels, which setTextSize receives.
        setTextSize(getResources().getDimensionPixelSize(R.dimen.custom_pager_sliding_tab_strip_size));

        // Highlights the first tab after the first layout. The listener reads the colour fields
        // when it fires, so setters called after construction but before that layout still apply.
        setUpTabStrip(0);
    }

    public void setUpTabStrip(final int selectedPosition) {
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed on its first run, so each setUpTabStrip call colours the tabs one time;
                // every call adds its own listener.
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Stops unless the strip holds exactly one child and it is a ViewGroup; then
                // nothing is coloured and the listener is already removed.
                if (getChildCount() != 1 || !(getChildAt(0) instanceof ViewGroup)) {
                    return;
                }

                ViewGroup viewGroup = (ViewGroup) getChildAt(0);

                for (int position = 0; position < viewGroup.getChildCount(); position++) {
                    View vSelector = viewGroup.getChildAt(position);

                    // Children that are not TextViews are skipped but still count, so
                    // selectedPosition indexes all children of the container; an out-of-range
                    // position leaves every tab in the normal colour.
                    if (vSelector instanceof TextView) {
                        TextView tvSelector = (TextView) vSelector;

                        if (position == selectedPosition) {
                            tvSelector.setTextColor(ContextCompat.getColor(
                                    getContext(), selectedTextColorRes));
                        } else {
                            tvSelector.setTextColor(ContextCompat.getColor(
                                    getContext(), normalTextColorRes));
                        }
                    }
                }
            }
        });
    }
}
