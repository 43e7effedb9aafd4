package ru.allazo.uikit.icon_with_text;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.uikit.ChildrenViewStateHelper;
import ru.allazo.uikit.R;

/**
 * Группа виджетов, состоящая из иконки и текста.
 *
 * Обработчик, установленный через {@link ru.allazo.uikit.icon_with_text.IconWithText#setOnClickListener(View.OnClickListener)},
 * ставится на корневой layout виджета, а текст при этом подчеркивается.
 */
public class IconWithText extends LinearLayout{

    /**
     * Only setTextAndStyle notifies this listener. It fires on text set after registration, not on
     * later layout or maxLines changes.
     */
    private OnLineCountChangeListener lineCountListener;

    /**
     * The size is in pixels and is applied with COMPLEX_UNIT_PX, so no further scaling happens.
     */
    private float textSize;
    private int textColorRes = R.color.default_icon_with_text_text_color;
    private int maxLines;
    private IconWithTextGravity gravity;

    private FrameLayout iconContainer;
    private LinearLayout rootLayout;
    private IconTextView iconView;
    private TextView textView;
    /**
     * Read only from attributes. It stays 0 without attributes, and setTextMarginTop does not
     * update it.
     */
    private float textMarginTop;

    public interface OnLineCountChangeListener {
        /**
         * @param linesCountOverLimit true - если текст не влезает в maxLines, иначе false
         */
        void onLineCountChanged(boolean linesCountOverLimit);
    }

    public IconWithText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    public IconWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public IconWithText(Context context) {
        super(context);
        initViews(context, null);
    }

    private void initViews(Context context, AttributeSet attributeSet) {
        // Children are attached to this view and looked up right away; every later call expects
        // these four views.
        LayoutInflater.from(getContext()).inflate(R.layout.view_icon_with_text, this, true);

        rootLayout = (LinearLayout) findViewById(R.id.llIconWithTextIconRoot);
        iconContainer = (FrameLayout) findViewById(R.id.flIconWithTextIcon);
        iconView = (IconTextView) findViewById(R.id.itvIconWithTextIcon);
        textView = (TextView) findViewById(R.id.tvIconWithTextText);

        String text;
        String icon;

        if (attributeSet != null) {
            TypedArray ta = context.getTheme().obtainStyledAttributes(attributeSet, R.styleable.IconWithText, 0, 0);
            try {

                if (ta.hasValue(R.styleable.IconWithText_iwtTextColor)) {
                    textColorRes = ta.getResourceId(R.styleable.IconWithText_iwtTextColor, 0);
                }

                // -1 marks an absent attribute; any real pixel size replaces the default
                // dimension.
                float textSizeInPx = ta.getDimensionPixelSize(R.styleable.IconWithText_iwtTextSize, -1);
                textSize = textSizeInPx != -1 ? textSizeInPx : getResources().getDimensionPixelSize(R.dimen.default_icon_with_text_text_size);

                text = ta.getString(R.styleable.IconWithText_iwtText);
                icon = ta.getString(R.styleable.IconWithText_iwtIcon);
                // Runs after color and size are read, because setIconAndText takes them from the
                // fields; calling it earlier would apply the defaults.
                setIconAndText(icon, text);

                maxLines = ta.getInteger(R.styleable.IconWithText_iwtMaxLinesCount, 1);

                // The attribute value is used as an enum ordinal: 0 is Top, 1 is CenterVertical.
                int gravityInt = ta.getInt(R.styleable.IconWithText_iwtGravity, IconWithTextGravity.CenterVertical.ordinal());
                gravity = IconWithTextGravity.values()[gravityInt];

                textMarginTop = ta.getDimensionPixelSize(R.styleable.IconWithText_iwtTextMarginTop, 0);


            } finally {
                // The TypedArray is recycled even if reading an attribute throws.
                ta.recycle();
            }
        } else {
            // Without attributes no text or icon is set, so both stay as the inflated layout
            // defines them.
            textSize = getResources().getDimensionPixelSize(R.dimen.default_icon_with_text_text_size);
            maxLines = 1;
            gravity = IconWithTextGravity.CenterVertical;
        }

        // Pushes the stored values into the child views; the attribute branch only read them.
        setTextMaxLines(maxLines);
        setIconWithTextGravity(gravity);
        setTextMarginTop(textMarginTop);
    }


    /**
     * Установка иконки и текст с использованием {@link IconWithText#textColorRes} и {@link IconWithText#textSize}
     * @param icon иконка
     * @param text текст
     */
    public void setIconAndText(@Nullable String icon, @Nullable String text) {
        setIconAndTextStyled(icon, text, textColorRes, textSize);
    }


    /**
     * Установка иконки и текст с дополнительным стилем @textSize
     * @param icon иконка
     * @param text текст
     * @param textColorRes цвет текста
     * @param textSize размер текста
     */
    public void setIconAndTextStyled(@Nullable String icon, @Nullable String text, int textColorRes, float textSize) {
        // Passes icon color 0, so the icon keeps its current color.
        setIconAndTextColored(icon, text, textColorRes, 0, textSize);
    }

    /**
     * Установка иконки и текст с дополнительным стилем @textSize и иконкой с цветом @iconColor
     * @param icon иконка
     * @param text текст
     * @param textColorRes цвет текста
     * @param iconColorRes цвет иконки
     * @param textSize размер текста
     */
    public void setIconAndTextColored(@Nullable String icon, @Nullable String text, int textColorRes, int iconColorRes, float textSize) {
        setIconAndTextEnabled(icon, text, textColorRes, iconColorRes, textSize, true);
    }

    /**
     * Установка иконки и текст с дополнительным стилем
     * @param icon иконка
     * @param text текст
     * @param textColorRes цвет текста
     * @param iconColorRes цвет иконки
     * @param textSize размер текста
     * @param enabled состояние enabled корневого layout
     */
    public void setIconAndTextEnabled(@Nullable String icon, @Nullable String text, int textColorRes, int iconColorRes, float textSize, boolean enabled) {
        if (!TextUtils.isEmpty(icon)) {
            iconView.setText(icon);

            // Only a positive resource id recolors the icon; 0 keeps whatever color it already
            // has.
            if (iconColorRes > 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    iconView.setTextColor(getResources().getColorStateList(iconColorRes, null));
                } else {
                    // for pre-23 resources
                    iconView.setTextColor(getResources().getColorStateList(iconColorRes));
                }
            }

            iconContainer.setVisibility(VISIBLE);
        } else {
            // A null or empty icon hides the whole container, not only the glyph.
            iconContainer.setVisibility(GONE);
        }

        setTextAndStyle(text, textColorRes, textSize);

        // Enabled state goes to the root layout, which also holds the click listener.
        rootLayout.setEnabled(enabled);
    }

    /**
     * Установка текста с текущими цветом и размером
     * @param text текст
     */
    public void setText(@NonNull String text) {
        // Null or empty text hides the TextView instead of clearing it.
        setTextAndStyle(text, textColorRes, textSize);
    }

    /**
     * Установка текста с размером и цветом. При пустом тексте TextView скрывается
     *
     * @param text строка
     */
    private void setTextAndStyle (@NonNull String text, int textColorRes, float textSize) {
        // A hidden TextView keeps its old text, color and size; the next non-empty text replaces
        // all three.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                textView.setTextColor(getResources().getColorStateList(textColorRes, null));
            } else {
                textView.setTextColor(getResources().getColorStateList(textColorRes));
            }

            textView.setVisibility(VISIBLE);

            // Truncation is reported only for shown text; hiding the text sends nothing.
            if (lineCountListener != null) {
                notifyLineCountChanged();
            }
        } else {
            textView.setVisibility(GONE);
        }

    }

    /**
     * Установка обработчика нажатия. Обработчик ставится на корневой layout виджета
     *
     * @param listener обработчик
     */
    @Override
    public void setOnClickListener(@Nullable OnClickListener listener) {
        if (listener != null) {
            // OR keeps the existing paint flags and adds the underline.
            textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

            // Обработчик на всем виджете
            rootLayout.setClickable(true);
            rootLayout.setOnClickListener(listener);
        } else {
            // Replaces all paint flags with DITHER_FLAG alone, dropping the underline together
            // with any other flag set earlier.
            textView.setPaintFlags(Paint.DITHER_FLAG);

            rootLayout.setOnClickListener(null);
            rootLayout.setClickable(false);
        }
    }

    /**
     * Установка максимального количества строк
     * @param maxLines количество строк
     */
    public void setTextMaxLines(int maxLines) {
        this.maxLines = maxLines;
        textView.setMaxLines(maxLines);
    }

    /**
     * Установка обработчика изменения количества строк
     * @param listener обработчик
     */
    public void setOnLineCountChangeListener(@Nullable OnLineCountChangeListener listener) {
        this.lineCountListener = listener;
    }

    public void setIconWithTextGravity(IconWithTextGravity iconGravity) {
        this.gravity = iconGravity;

        // Icon and text always get the same gravity. With no default branch, a value added to the
        // enum changes nothing here.
        switch (gravity) {
            case Top:
                LayoutParams iconParams = (LayoutParams) iconContainer.getLayoutParams();
                iconParams.gravity = Gravity.TOP;
                iconContainer.setLayoutParams(iconParams);

                LayoutParams textParams = (LayoutParams) textView.getLayoutParams();
                textParams.gravity = Gravity.TOP;
                textView.setLayoutParams(textParams);
                break;

            case CenterVertical:
                LayoutParams centerIconParams = (LayoutParams) iconContainer.getLayoutParams();
                centerIconParams.gravity = Gravity.CENTER_VERTICAL;
                iconContainer.setLayoutParams(centerIconParams);

                LayoutParams centerTextParams = (LayoutParams) textView.getLayoutParams();
                centerTextParams.gravity = Gravity.CENTER_VERTICAL;
                textView.setLayoutParams(centerTextParams);
                break;
        }
    }

    public enum IconWithTextGravity {
        Top,
        CenterVertical
    }


    /**
     * Сообщает обработчику, обрезан ли текст. Если TextView еще не размечен,
     * ждет ближайшего изменения разметки
     */
    private void notifyLineCountChanged() {

        // A line count of 0 with non-empty text means the TextView has not been laid out yet.
        if (textView.getLineCount() == 0 && textView.getText().length() != 0) {
            // The listener removes itself on the first layout change, so each call reports once.
            textView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                //уберем текущий обработчика
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    textView.removeOnLayoutChangeListener(this);
                    // The text counts as cut when the laid-out text differs from the full text.
                    lineCountListener.onLineCountChanged(!textView.getLayout().getText().toString().equals(textView.getText().toString()));
                }
            });
        } else {
            lineCountListener.onLineCountChanged(!textView.getLayout().getText().toString().equals(textView.getText().toString()));
        }
    }


    public void setTextMarginTop(float textMarginTop) {
        LayoutParams textParams = (LayoutParams) textView.getLayoutParams();
        // Fractional pixels are truncated: 4.7 becomes 4.
        textParams.topMargin = (int) textMarginTop;
        textView.setLayoutParams(textParams);
    }


    /**
     * Save all child views state
     */
    @Override protected Parcelable onSaveInstanceState() {
        // Children are saved into this bundle rather than the shared container. Instances inflated
        // from the same layout share child ids and would overwrite each other's state.
        Bundle bundle = new Bundle();
        // Framework state is kept under its own key so onRestoreInstanceState can hand it back to
        // super.
        bundle.putParcelable("superState", super.onSaveInstanceState());

        //save state for children
        bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY, ChildrenViewStateHelper.forViewGroup(this).saveChildrenState());

        return bundle;
    }

    /**
     * Restore state of child views
     */
    @Override protected void onRestoreInstanceState(Parcelable state) {
        // A non-Bundle state did not come from onSaveInstanceState above and goes to super
        // unchanged.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            Parcelable superState = bundle.getParcelable("superState");
            super.onRestoreInstanceState(superState);

            //restore state for children
            ChildrenViewStateHelper.forViewGroup(this).restoreChildrenState(bundle.getSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY));

        } else {

            super.onRestoreInstanceState(state);
        }
    }

    /**
     * Don't dispatch state for children. We will do it by ourselves
     */
    @Override protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Pairs with onSaveInstanceState: children skip the shared container, so their state
        // exists only in this view's bundle.
        dispatchFreezeSelfOnly(container);
    }

    /**
     * Don't dispatch state for children. We will do it by ourselves
     */
    @Override protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }


}
