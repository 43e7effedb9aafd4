/*
 * A button-like layout that shows a text label or, while loading, an indeterminate spinner, and
 * disables itself while loading. init inflates the merged layout, then reads text, text size,
 * progress colour and text colour from styled attributes; when there are none it falls back to
 * white and the default text dimension. The text stored in the text field is what setLoading puts
 * back on the label.
 */
package ru.allazo.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import ru.allazo.R;

public class LoadingButton extends RelativeLayout {

    private ProgressBar progressBar;
    private TextView label;
    private Context context;
    /**
     * Last non-null text passed to setText; init and setLoading copy it back onto the label.
     */
    private String text;

    public LoadingButton(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public LoadingButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public LoadingButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    /**
     * mutate gives this spinner its own drawable state, so the colour filter does not tint other
     * progress bars that share the same drawable resource.
     */
    public void setProgressColor(int color) {
        progressBar.getIndeterminateDrawable()
                .mutate()
                .setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    /**
     * A null text is ignored, so the previous label and the stored text stay.
     */
    public void setText(String text) {
        if (text != null) {
            this.text = text;
            label.setText(text);
        }
    }

    /**
     * Uses INVISIBLE rather than GONE, so the hidden view still takes part in layout and the
     * button keeps its size when it switches state.
     */
    public void setLoading(boolean loading) {
        progressBar.setVisibility(loading ? VISIBLE : INVISIBLE);
        label.setVisibility(!loading ? VISIBLE : INVISIBLE);
        label.setText(text);
        setEnabled(!loading);
    }

    private void init(Context context, AttributeSet attributes) {
        // Read before anything else so it can serve as the fallback when the size attribute is
        // missing, or when there are no attributes at all.
        int defaultTextSize = getResources().getDimensionPixelSize(R.dimen.text);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        inflater.inflate(R.layout.merge_loading_button, this, true);

        progressBar = (ProgressBar) findViewById(R.id.button_progress_bar);
        label = (TextView) findViewById(R.id.button_text_label);

        if (attributes != null) {
            TypedArray typedArray = context.getTheme()
                    .obtainStyledAttributes(attributes, R.styleable.LoadingButton, 0, 0);

            try {
                // Indices within R.styleable.LoadingButton
                int textSize = typedArray.getDimensionPixelSize(3, defaultTextSize);
                // A missing text attribute gives null here, and setText ignores null.
                String text = typedArray.getString(1);

                setTextSize(textSize);

                setText(text);

                int defaultColor = ContextCompat.getColor(this.context, android.R.color.white);
                int progressColor = typedArray.getColor(0, defaultColor);
                int textColor = typedArray.getColor(2, defaultColor);

                setProgressColor(progressColor);

                setTextColor(textColor);
            } finally {
                // Recycling in finally returns the TypedArray even if one of the reads throws.
                typedArray.recycle();
            }
        } else {
            int defaultColor = ContextCompat.getColor(this.context, android.R.color.white);
            setProgressColor(defaultColor);
            setTextColor(defaultColor);
            setTextSize(defaultTextSize);
        }
        // Copies the stored text onto the label. With no text attribute the field is still null,
        // so any text from the layout file is cleared.
        label.setText(text);
    }

    /**
     * Sizes come from getDimensionPixelSize, so they are set as raw pixels; as sp they would be
     * scaled a second time.
     */
    private void setTextSize(float size) {
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    public void setTextColor(int color) {
        label.setTextColor(color);
    }

    public void setTextColorStateList(ColorStateList color) {
        label.setTextColor(color);
    }
}
