/*
 * Builds its children in code on construction: a vertical layout with a row holding the title and
 * logo, and the subtitle below. The plain title is kept in a field so setTitleSuffix can rebuild
 * the text from it. Each suffix call starts from that title, so suffixes never pile up. Calling
 * setTitleSuffix before setTitle puts the suffix after an empty title and a space.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.support.annotation.ColorRes;
import android.support.annotation.DimenRes;
import android.support.v4.content.ContextCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

/**
 * Custom action bar view: a title with an Iconify logo after it and a subtitle below. The title
 * may end with a suffix in its own colour.
 */
public class PhotoTitleIconSubTitleToolbar extends LinearLayout {

    private TextView titleView;
    private IconTextView logoView;
    private TextView subTitleView;

    /**
     * Holds the title without any suffix; it is the base that setTitleSuffix appends to.
     */
    private CharSequence title = "";

    public PhotoTitleIconSubTitleToolbar(Context context) {
        super(context);
        init(context);
    }

    public PhotoTitleIconSubTitleToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_VERTICAL);

        LinearLayout titleRow = new LinearLayout(context);
        titleRow.setOrientation(HORIZONTAL);
        titleRow.setGravity(Gravity.CENTER_VERTICAL);

        titleView = new TextView(context);
        titleView.setSingleLine(true);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        // Width 0 and weight 1 give the title the space the logo leaves, and it ellipsizes at the
        // end, so a long title never pushes the logo out.
        titleRow.addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));

        logoView = new IconTextView(context);
        // The logo stays hidden until setLogo receives non-empty markup.
        logoView.setVisibility(GONE);
        titleRow.addView(logoView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        addView(titleRow, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        subTitleView = new TextView(context);
        subTitleView.setSingleLine(true);
        subTitleView.setEllipsize(TextUtils.TruncateAt.END);
        addView(subTitleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setTitle(CharSequence title) {
        this.title = title;
        titleView.setText(title);
    }

    /**
     * Shows the title followed by a space and the suffix in the given colour.
     */
    public void setTitleSuffix(Context context, String suffix, @ColorRes int colorResId) {
        if (TextUtils.isEmpty(suffix)) {
            // An empty or null suffix shows the plain title again, which drops any earlier suffix.
            titleView.setText(title);
            return;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(title).append(' ');
        // start is taken after the space, so only the suffix is coloured; e.g. the title "Chat"
        // gives "Chat " of length 5, and the span runs from 5 to the end.
        int start = text.length();
        text.append(suffix);
        text.setSpan(new ForegroundColorSpan(ContextCompat.getColor(context, colorResId)), start, text.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        titleView.setText(text);
    }

    public void setTitleTextSize(Context context, @DimenRes int dimenResId) {
        // getDimension already returns pixels, so the size is set in px to avoid scaling it a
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

    /**
     * Takes a View visibility constant such as VISIBLE or GONE.
     */
    public void setSubTitleVisible(int visibility) {
        subTitleView.setVisibility(visibility);
    }
}
