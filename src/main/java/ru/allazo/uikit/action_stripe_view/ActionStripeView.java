/*
 * A horizontal strip with two slots, the left and right FrameLayouts from an inflated layout, each
 * showing at most one action view at a time. The add and set methods take a Gravity value to pick
 * the slot, clear it, and put a freshly inflated spinner, styled text or IconWithText view in it.
 * Text style, color resource and pixel size per side come from XML attributes, or from default
 * resources when none are given. setSpinnerAdapter must run before selectItem for that side, and a
 * left text must be added before setTextClickListener, because those calls use the stored child
 * views. Instance state is saved as a Bundle holding this view's own state plus its children's
 * states, gathered through ChildrenViewStateHelper.
 */
package ru.allazo.uikit.action_stripe_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import ru.allazo.uikit.ChildrenViewStateHelper;
import ru.allazo.uikit.R;
import ru.allazo.uikit.icon_with_text.IconWithText;

public class ActionStripeView extends LinearLayout {
    /**
     * Style per side, read from attributes in initViews and applied to the left text through
     * getTypefaceStyle.
     */
    private ActionTextStyle leftTextStyle = ActionTextStyle.Normal;
    private ActionTextStyle rightTextStyle = ActionTextStyle.Normal;

    /**
     * These hold color resource ids, not color values; addStyledText resolves them with
     * getResources().getColor, and the right one is passed to IconWithText as is.
     */
    private int leftTextColor = R.color.default_left_action_text_color;
    private int rightTextColor = R.color.default_right_action_text_color;
    private boolean shownFlag = true;

    /**
     * Sizes in pixels, filled in initViews and later applied with COMPLEX_UNIT_PX, so no further
     * scaling is done.
     */
    private float leftTextSize;
    private float rightTextSize;

    private FrameLayout leftContainer;
    private FrameLayout rightContainer;

    private Spinner leftSpinner;
    private Spinner rightSpinner;
    private IconWithText rightIconWithText;

    private TextView leftTextView;

    /**
     * Kept so that selectItem can reattach the listener after detaching it.
     */
    private AdapterView.OnItemSelectedListener leftItemListener;
    private AdapterView.OnItemSelectedListener rightItemListener;

    public ActionStripeView(Context context) {
        super(context);
        initViews(context, null);
    }

    public ActionStripeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public ActionStripeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        // The layout is attached to this view, and the two slot containers are looked up from it
        // by id.
        LayoutInflater.from(getContext()).inflate(R.layout.view_action_stripe, this, true);
        leftContainer = findViewById(R.id.flActionStripeLeft);
        rightContainer = findViewById(R.id.flActionStripeRight);

        if (attrs != null) {
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ActionStripeView, 0, 0);
            try {
                // The enum attribute's integer is used as an index into ActionTextStyle.values(),
                // so it must be 0 (Normal) or 1 (Bold); for example 1 gives Bold.
                int leftTextStyleValue = a.getInt(R.styleable.ActionStripeView_leftActionTextStyle, ActionTextStyle.Normal.ordinal());
                this.leftTextStyle = ActionTextStyle.values()[leftTextStyleValue];
                int rightTextStyleValue = a.getInt(R.styleable.ActionStripeView_rightActionTextStyle, ActionTextStyle.Normal.ordinal());
                this.rightTextStyle = ActionTextStyle.values()[rightTextStyleValue];
                // Without the attribute the field keeps its default color resource from the
                // initializer.
                if (a.hasValue(R.styleable.ActionStripeView_leftActionTextColor)) {
                    this.leftTextColor = a.getResourceId(R.styleable.ActionStripeView_leftActionTextColor, 0);
                }
                if (a.hasValue(R.styleable.ActionStripeView_rightActionTextColor)) {
                    this.rightTextColor = a.getResourceId(R.styleable.ActionStripeView_rightActionTextColor, 0);
                }
                // -1 is returned when the attribute is absent, which selects the default dimension
                // resource below.
                float defaultLeftTextSize = a.getDimensionPixelSize(R.styleable.ActionStripeView_leftActionTextSize, -1);
                if (defaultLeftTextSize != -1) {
                    this.leftTextSize = defaultLeftTextSize;
                } else {
                    this.leftTextSize = getResources().getDimensionPixelSize(R.dimen.default_left_action_text_size);
                }
                float defaultRightTextSize = a.getDimensionPixelSize(R.styleable.ActionStripeView_rightActionTextSize, -1);
                if (defaultRightTextSize != -1) {
                    this.rightTextSize = defaultRightTextSize;
                } else {
                    this.rightTextSize = getResources().getDimensionPixelSize(R.dimen.default_right_action_text_size);
                }
            } finally {
                // Recycled in finally so the TypedArray is returned even if a lookup throws.
                a.recycle();
            }
        } else {
            // With no attributes only the sizes need loading; styles and colors keep their field
            // initializers.
            leftTextSize = getResources().getDimensionPixelSize(R.dimen.default_left_action_text_size);
            rightTextSize = getResources().getDimensionPixelSize(R.dimen.default_right_action_text_size);
        }
    }

    @SuppressLint("RtlHardcoded")
    public void setSpinnerAdapter(Gravity action, BaseAdapter adapter, AdapterView.OnItemSelectedListener listener) {
        // Inflated without a parent, so the spinner has no container LayoutParams until
        // createLayoutParams is applied after it is added.
        Spinner dropdown = (Spinner) LayoutInflater.from(getContext()).inflate(R.layout.view_action_stripe_spinner, null, false);
        switch (action) {
            case Left:
                // Any earlier view in the slot, such as text or an older spinner, is replaced.
                leftContainer.removeAllViews();
                leftContainer.addView(dropdown);

                dropdown.setLayoutParams(createLayoutParams(action));
                leftSpinner = dropdown;
                leftSpinner.setGravity(android.view.Gravity.CENTER | android.view.Gravity.LEFT);
                leftSpinner.setAdapter(adapter);
                // The listener is attached here and stored so that selectItem can reattach it.
                leftItemListener = listener;
                leftSpinner.setOnItemSelectedListener(listener);
                break;
            case Right:
                rightContainer.removeAllViews();
                rightContainer.addView(dropdown);

                dropdown.setLayoutParams(createLayoutParams(action));
                rightSpinner = dropdown;
                rightSpinner.setGravity(android.view.Gravity.CENTER | android.view.Gravity.RIGHT);
                rightSpinner.setAdapter(adapter);
                rightItemListener = listener;
                rightSpinner.setOnItemSelectedListener(listener);
                break;
        }
    }

    /**
     * Requires setSpinnerAdapter to have been called for the same side, since the stored spinner
     * is used directly.
     */
    public void selectItem(Gravity action, int position) {
        // The listener is detached so that a programmatic selection does not fire it
        switch (action) {
            case Left:
                leftSpinner.setOnItemSelectedListener(null);
                // false turns off the selection animation.
                leftSpinner.setSelection(position, false);
                if (leftItemListener != null) leftSpinner.setOnItemSelectedListener(leftItemListener);
                break;
            case Right:
                rightSpinner.setOnItemSelectedListener(null);
                rightSpinner.setSelection(position, false);
                if (rightItemListener != null) rightSpinner.setOnItemSelectedListener(rightItemListener);
                break;
        }
    }

    /**
     * textColorRes is a color resource id and textSize is in pixels; the left slot's content is
     * replaced with a new TextView that becomes leftTextView, which setTextClickListener then
     * uses.
     */
    public void addStyledText(Gravity action, String text, Integer textColorRes, Float textSize) {
        TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.view_action_stripe_text, null, false);
        switch (action) {
            case Left:
                leftContainer.removeAllViews();
                leftContainer.addView(textView);

                textView.setLayoutParams(createLayoutParams(action));
                // Keeps the inflated typeface family and changes only its style, NORMAL or BOLD.
                textView.setTypeface(textView.getTypeface(), getTypefaceStyle(leftTextStyle));
                textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
                textView.setTextColor(getResources().getColor(textColorRes));

                this.leftTextView = textView;
                leftTextView.setText(text);
                break;
            case Right:
                break;
        }
    }

    public void addText(Gravity action, String text) {
        switch (action) {
            case Left:
                addStyledText(action, text, leftTextColor, leftTextSize);
                break;
            case Right:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    public void addTextWithCount(Gravity action, String text, Integer count, Integer colorRes) {
        switch (action) {
            case Left:
                // A null count leaves the text as is; for example "Items" with count 3 gives
                // "Items: 3", and with null gives "Items".
                addStyledText(action, text + (count == null ? "" : ": " + count), colorRes, leftTextSize);
                break;
            case Right:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    public void addTextWithIndex(Gravity action, String text, int index) {
        switch (action) {
            case Left:
                // -1 means no index; for example "Step" with 0 gives "Step: 0", and with -1 gives
                // "Step".
                addStyledText(action, text + (index == -1 ? "" : ": " + index), leftTextColor, leftTextSize);
                break;
            case Right:
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    public void addTextWithSubtitle(Gravity action, String text, String subtitle) {
        switch (action) {
            case Left:
                // A null or empty subtitle shows the text alone; "Title" with "Sub" gives "Title:
                // Sub".
                addStyledText(action, text + (TextUtils.isEmpty(subtitle) ? "" : ": " + subtitle), leftTextColor, leftTextSize);
                break;
            case Right:
                break;
        }
    }

    /**
     * Uses leftTextView, so a left text must already have been added; a listener underlines the
     * text and makes it clickable, null removes both.
     */
    public void setTextClickListener(Gravity action, @Nullable View.OnClickListener listener) {
        switch (action) {
            case Left:
                if (listener != null) {
                    // OR-ing keeps the existing paint flags and adds the underline.
                    leftTextView.setPaintFlags(leftTextView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    leftTextView.setClickable(true);
                    leftTextView.setOnClickListener(listener);
                } else {
                    // Paint flags are set to DITHER_FLAG alone, which drops the underline along
                    // with any other flag that was set.
                    leftTextView.setPaintFlags(Paint.DITHER_FLAG);
                    leftTextView.setOnClickListener(null);
                    leftTextView.setClickable(false);
                }
                break;
            case Right:
                break;
        }
    }

    /**
     * Same as addIconWithTextAnimated with animation turned on.
     */
    public void addIconWithText(Gravity action, @NonNull String text, @StringRes int newText, View.OnClickListener listener) {
        addIconWithTextAnimated(action, text, newText, true, listener);
    }

    @SuppressLint("RtlHardcoded")
    public void addIconWithTextAnimated(Gravity action, @NonNull String text, @StringRes int newText, boolean animated, View.OnClickListener listener) {
        IconWithText iconWithText = (IconWithText) LayoutInflater.from(getContext()).inflate(R.layout.view_action_stripe_icon_with_text, null, false);
        switch (action) {
            case Left:
                break;
            case Right:
                rightContainer.removeAllViews();
                rightContainer.addView(iconWithText);

                iconWithText.setLayoutParams(createLayoutParams(action));

                rightIconWithText = iconWithText;
                rightIconWithText.setGravity(android.view.Gravity.CENTER | android.view.Gravity.RIGHT);
                // rightTextColor is passed for both color arguments, and newText is resolved from
                // its string resource before the call.
                rightIconWithText.setIconAndTextEnabled(text, getResources().getString(newText), rightTextColor, rightTextColor, rightTextSize, animated);
                rightIconWithText.setOnClickListener(listener);
                break;
        }
    }

    public void clearAction(Gravity action) {
        switch (action) {
            case Left:
                leftContainer.removeAllViews();
                break;
            case Right:
                rightContainer.removeAllViews();
                break;
        }
    }

    /**
     * The animation runs on the slot container, so it moves whatever child the slot holds at that
     * moment.
     */
    public void startActionAnimation(Gravity action, Animation animation) {
        switch (action) {
            case Left:
                leftContainer.startAnimation(animation);
                break;
            case Right:
                rightContainer.startAnimation(animation);
                break;
        }
    }

    @SuppressLint("RtlHardcoded")
    private FrameLayout.LayoutParams createLayoutParams(Gravity action) {
        // Width wraps the content and height fills the slot; gravity centers vertically and pins
        // to the side of the slot.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        switch (action) {
            case Left:
                lp.gravity = android.view.Gravity.CENTER | android.view.Gravity.LEFT;
                break;
            case Right:
                lp.gravity = android.view.Gravity.CENTER | android.view.Gravity.RIGHT;
                break;
        }
        return lp;
    }

    /**
     * Any value other than Bold maps to NORMAL.
     */
    private int getTypefaceStyle(ActionTextStyle action) {
        switch (action) {
            case Normal:
                return Typeface.NORMAL;
            case Bold:
                return Typeface.BOLD;
            default:
                return Typeface.NORMAL;
        }
    }

    /**
     * Constant order matters because attribute integers are mapped to constants by ordinal.
     */
    enum ActionTextStyle {
        Normal, Bold
    }

    public enum Gravity {
        Left, Right
    }

    /**
     * The Bundle stores the superclass state under "superState" and the children's states under
     * the helper's key, which onRestoreInstanceState reads back.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        final Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY, ChildrenViewStateHelper.forViewGroup(this).saveChildrenState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state that is not a Bundle goes to the superclass unchanged.
        if (state instanceof Bundle) {
            final Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            ChildrenViewStateHelper.forViewGroup(this).restoreChildrenState(bundle.getSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    // Children state is kept in the bundle above, so only this view's own state is dispatched
    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }
}
