/*
 * Builds a custom action-bar view in code from two rows. The top row holds a single-line title, a
 * square suffix image and an Iconify logo; the second row is a subtitle. The suffix and the logo
 * start hidden, and their setters show them only for non-empty input.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;

/**
 * Custom action bar view: a title with an Iconify logo after it and a subtitle below. The title
 * may be followed by a suffix image tinted in its own colour.
 */
public class PhotoTitleIconSubTitleToolbar extends LinearLayout {

    private TextView titleView;
    private SimpleDraweeView suffixView;
    private IconTextView logoView;
    private TextView subTitleView;

    public PhotoTitleIconSubTitleToolbar(Context context) {
        super(context);
        init(context);
    }

    public PhotoTitleIconSubTitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * The views are created here rather than inflated, so both constructors give the same layout.
     */
    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 lets the title take the space the suffix and logo leave, and
        // ellipsize when that space is short, so the title never pushes them off the row.
        titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        suffixView = new SimpleDraweeView(context);
        suffixView.setVisibility(GONE);
        // The suffix is a square whose side comes from the toolbar menu icon size.
        int suffixSize = getResources().getDimensionPixelSize(R.dimen.toolbar_menu_icon_size);
        titleRow.addView(suffixView, new LayoutParams(suffixSize, suffixSize));

        logoView = new IconTextView(context);
        logoView.setVisibility(GONE);
        titleRow.addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        subTitleView = new TextView(context);
        subTitleView.setSingleLine(true);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(subTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    /**
     * Shows the image at the suffix address after the title, tinted in the given colour; an empty
     * address hides it.
     */
    public void setTitleSuffix(Context context, String suffixUri, @ColorRes int colorResId) {
        suffixView.setVisibility(TextUtils.isEmpty(suffixUri) ? GONE : VISIBLE);
        // The tint is applied even when the suffix is hidden, so the colour resource must exist
        // whatever suffixUri is.
        suffixView.setColorFilter(ContextCompat.getColor(context, colorResId));
        suffixView.setImageURI(suffixUri);
    }

    public void setTitleTextSize(Context context, @DimenRes int dimenResId) {
        // getDimension returns pixels, so the size is set in pixel units and is not scaled a
        // second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(dimenResId));
    }

    /**
     * Iconify markup of the logo; an empty one hides it.
     */
    public void setLogo(String logo) {
        logoView.setVisibility(TextUtils.isEmpty(logo) ? GONE : VISIBLE);
        logoView.setText(logo);
    }

    public void setSubTitle(CharSequence subTitle) {
        subTitleView.setText(subTitle);
    }

    public void setSubTitleVisible(int visibility) {
        // Takes a View visibility constant such as VISIBLE or GONE.
        subTitleView.setVisibility(visibility);
    }
}
