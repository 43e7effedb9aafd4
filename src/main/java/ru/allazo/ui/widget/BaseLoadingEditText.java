/*
 * A RelativeLayout that inflates a layout chosen by the subclass and treats its TextInputLayout,
 * EditText, AccentProgressBar and IconTextView as one field with a loading spinner, a status icon
 * and error text. Each constructor stores the context and runs init, which finds the children by
 * id, makes this view the EditText's TextWatcher and applies XML attributes. Edits reach the
 * OnTextChangedListener from afterTextChanged, but only once its delayed assignment has run. While
 * loading is true the warning and checkmark calls do nothing, and the children's instance state is
 * saved inside this view's own bundle rather than under each child's id.
 */
package ru.allazo.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.annotation.ColorRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.joanzapata.iconify.widget.IconTextView;

import ru.allazo.R;
import ru.allazo.uikit.ChildrenViewStateHelper;

public abstract class BaseLoadingEditText extends RelativeLayout implements TextWatcher {

    /**
     * Stays null until 100 ms after setOnTextChangedListener, so text changes before then are not
     * reported.
     */
    private OnTextChangedListener textChangedListener;
    private TextInputLayout inputLayout;
    private AccentProgressBar progressBar;
    private IconTextView iconView;
    private EditText editText;
    /**
     * Set only by setLoading; showWarning and showCheckmark check it.
     */
    private boolean loading;
    private Context context;

    public BaseLoadingEditText(Context context) {
        super(context);
        this.context = context;
        init(context, null);
    }

    public BaseLoadingEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init(context, attrs);
    }

    public BaseLoadingEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init(context, attrs);
    }

    public void setOnTextChangedListener(final OnTextChangedListener textChangedListener) {
        // Posts the assignment on the calling thread's Looper, so text set right after this call,
        // for example by setText or state restore, does not reach the new listener. A thread with
        // no Looper throws when the Handler is built.
        new Handler().postDelayed(() -> this.textChangedListener = textChangedListener, 100);
    }

    private void init(Context context, AttributeSet attrs) {
        loading = false;

        // getResLayout runs during the constructor, before subclass fields are initialised, so it
        // must return a value that does not depend on them.
        LayoutInflater.from(getContext()).inflate(getResLayout(), this, true);

        // The inflated layout must contain all four ids; the later calls on these fields assume
        // each was found.
        inputLayout = findViewById(R.id.flLoadingEditText);
        editText = findViewById(R.id.etLoadingEditText);
        progressBar = findViewById(R.id.pbLoadingEditText);
        iconView = findViewById(R.id.itvLoadingEditText);

        // Every edit, including setText, goes through afterTextChanged below.
        editText.addTextChangedListener(this);

        if (attrs != null) {
            // get EditTextLoading styleable attributes from XML file
            TypedArray typedArrayLoadingEditText =
                    context.getTheme().obtainStyledAttributes(attrs, R.styleable.LoadingEditText, 0, 0);

            try {
                // apply the attributes, falling back to defaults
                setInputType(typedArrayLoadingEditText.getInt(1, InputType.TYPE_TEXT_FLAG_CAP_SENTENCES));
                setHint(typedArrayLoadingEditText.getString(0));
                setImeOptions(typedArrayLoadingEditText.getInt(2, EditorInfo.IME_ACTION_NEXT));
                // When the attribute is absent getString returns null, which setContentDescription
                // turns into "etnull" and "itvnull".
                setContentDescription(typedArrayLoadingEditText.getString(3));
            } finally {
                // Recycling in finally releases the TypedArray even if a setter throws.
                typedArrayLoadingEditText.recycle();
            }
        } else {
            // Without XML attributes no hint and no content description are set, only the two
            // defaults.
            setInputType(InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
            setImeOptions(EditorInfo.IME_ACTION_NEXT);
        }
    }

    @LayoutRes
    public abstract int getResLayout();

    public void setLoading(boolean loading) {
        this.loading = loading;

        // INVISIBLE rather than GONE keeps the spinner's space in the layout, so the field does
        // not shift when loading toggles.
        progressBar.setVisibility(loading ? VISIBLE : INVISIBLE);

        // The status icon is hidden on every change of loading, in either direction, so callers
        // must show the warning or checkmark again after loading ends.
        iconView.setVisibility(INVISIBLE);
    }

    public void showError(@NonNull CharSequence error) {
        setError(error.toString());
    }

    public void clearError() {
        // An empty string makes setError hide the layout's second child.
        setError("");
    }

    private void setError(final String error) {
        // Show the layout's second child only while there is an error
        if (inputLayout.getChildCount() > 1) {
            View imageView = inputLayout.getChildAt(1);
            if (imageView != null) {
                imageView.setVisibility(TextUtils.isEmpty(error) ? GONE : VISIBLE);
            }
        }
        // The text goes to the TextInputLayout after the child's visibility is updated.
        inputLayout.setError(error);
    }

    @SuppressLint("SetTextI18n")
    public void showWarning() {
        // A call made while loading is dropped, not deferred until loading ends.
        if (!loading) {
            // The braces are icon markup that IconTextView renders as a glyph.
            iconView.setText("{icon-warning}");
            iconView.setTextColor(ContextCompat.getColor(context, R.color.chat_member_not_active_color));
            iconView.setVisibility(VISIBLE);
        }
    }

    public void hideIcon() {
        iconView.setVisibility(INVISIBLE);
    }

    @SuppressLint("SetTextI18n")
    public void showCheckmark(@ColorRes int colorCheckMark) {
        if (!loading) {
            iconView.setText("{icon-checkmark-correctly}");
            iconView.setTextColor(ContextCompat.getColor(context, colorCheckMark));
            iconView.setVisibility(VISIBLE);
        }
    }

    public String getEditTextString() {
        return editText.getText().toString();
    }

    public void setInputType(int type) {
        editText.setInputType(type);
    }

    public void setHint(String hint) {
        inputLayout.setHint(hint);
    }

    public void setImeOptions(int ImeOptions) {
        editText.setImeOptions(ImeOptions);
    }

    public void setTransformationMethod(TransformationMethod transformationMethod) {
        editText.setTransformationMethod(transformationMethod);
    }

    public void setSelection(int position) {
        editText.setSelection(position);
    }

    public void setText(String text) {
        editText.setText(text);
        // The cursor moves to the end, e.g. "abc" puts it at 3. text must not be null because
        // length() is called. The change also fires afterTextChanged.
        editText.setSelection(text.length());
    }

    private void setContentDescription(String description) {
        // The prefixes give the two children different descriptions, e.g. "Email" becomes
        // "etEmail" and "itvEmail".
        editText.setContentDescription("et" + description);
        iconView.setContentDescription("itv" + description);
    }

    public void setUIEnabled(boolean uiEnabled) {
        // Only the EditText is disabled; the spinner and icon keep their state.
        editText.setEnabled(uiEnabled);
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener actionListener) {
        editText.setOnEditorActionListener(actionListener);
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (textChangedListener != null) {
            textChangedListener.onTextEdited(this, s.toString());
        }
    }

    /**
     * Several instances inflate the same child ids, so all children's states are packed into this
     * view's bundle instead of the window's shared array, where equal ids would overwrite each
     * other.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Bundle bundle = new Bundle();

        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY,
                ChildrenViewStateHelper.forViewGroup(this).saveChildrenState());
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // A state not produced by onSaveInstanceState above goes straight to the superclass.
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            super.onRestoreInstanceState(bundle.getParcelable("superState"));
            ChildrenViewStateHelper.forViewGroup(this)
                    .restoreChildrenState(bundle.getSparseParcelableArray(ChildrenViewStateHelper.CHILDREN_STATE_KEY));
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // Saves only this view's own state, which already holds the children's states, so no child
        // writes under its own id.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        // Mirrors the save side: children get their state back from this view's bundle in
        // onRestoreInstanceState.
        dispatchThawSelfOnly(container);
    }

    /**
     * textView is the BaseLoadingEditText itself, and text is its full current content.
     */
    public interface OnTextChangedListener {
        void onTextEdited(View textView, String text);
    }
}
