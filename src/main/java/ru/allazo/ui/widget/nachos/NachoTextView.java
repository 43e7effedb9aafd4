/*
 * Keeps chips in the text as spans, managed by a ChipTokenizer (by default a SpanChipTokenizer
 * with ChipSpans). A TextWatcher collects the chips overlapping each edit's replaced range in
 * beforeTextChanged. In afterTextChanged it removes any chip whose covered text no longer contains
 * the chip's text, and notifies the listener. ignoreTextChanges is raised around the view's own
 * edits (chipify, setText, the removals) so they do not set off the same check. The getters read
 * chips and plain tokens back through the tokenizer.
 */
package ru.allazo.ui.widget.nachos;

import android.content.Context;
import android.support.v7.widget.AppCompatMultiAutoCompleteTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Pair;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ru.allazo.ui.widget.nachos.chip.Chip;
import ru.allazo.ui.widget.nachos.chip.ChipSpan;
import ru.allazo.ui.widget.nachos.chip.ChipSpanChipCreator;
import ru.allazo.ui.widget.nachos.tokenizer.ChipTokenizer;
import ru.allazo.ui.widget.nachos.tokenizer.SpanChipTokenizer;

/**
 * Text field whose entries turn into chips. Text between chips stays plain tokens until it is
 * chipified; a chip removed from the text (by deleting into it) is reported to the listener and
 * its remaining text goes with it.
 */
public class NachoTextView extends AppCompatMultiAutoCompleteTextView {

    /**
     * Can be replaced through setChipTokenizer; every lookup, creation and removal uses whichever
     * tokenizer is set at that moment.
     */
    private ChipTokenizer chipTokenizer;
    private OnChipRemoveListener onChipRemoveListener;

    /** Chips touched by the edit in progress; checked once the edit is done. */
    private final List<Chip> chipsToCheck = new ArrayList<>();
    /**
     * True while the view itself edits the text; the watcher then skips both collecting and
     * checking.
     */
    private boolean ignoreTextChanges;

    public NachoTextView(Context context) {
        super(context);
        init(context);
    }

    public NachoTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NachoTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        chipTokenizer = new SpanChipTokenizer<>(context, new ChipSpanChipCreator(), ChipSpan.class);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // count == 0 is a pure insertion, which replaces no characters and so cannot
                // damage a chip.
                if (ignoreTextChanges || count == 0 || !(s instanceof Editable)) {
                    return;
                }
                // Only chips inside the range about to be replaced, start to start + count, can be
                // damaged: deleting one character at 5 looks at 5 to 6.
                chipsToCheck.addAll(Arrays.asList(chipTokenizer.getChipsBetween(start, start + count, (Editable) s)));
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (ignoreTextChanges || chipsToCheck.isEmpty()) {
                    return;
                }
                // Copied and cleared first, so the next edit starts collecting into an empty list.
                List<Chip> touched = new ArrayList<>(chipsToCheck);
                chipsToCheck.clear();
                ignoreTextChanges = true;
                for (Chip chip : touched) {
                    int start = chipTokenizer.getChipStart(chip, s);
                    int end = chipTokenizer.getChipEnd(chip, s);
                    // A chip counts as intact only if it is still found (a negative start is taken
                    // as gone) and its range still holds its full text. Deleting one character of
                    // "alpha" leaves "alph", which fails the check.
                    boolean intact = start >= 0 && s.subSequence(start, end).toString().contains(chip.getText());
                    if (!intact) {
                        // A chip still in the text is removed together with its leftover text; one
                        // already gone is only reported.
                        if (start >= 0) {
                            chipTokenizer.removeChipAndText(chip, s);
                        }
                        if (onChipRemoveListener != null) {
                            onChipRemoveListener.onChipRemove(chip);
                        }
                    }
                }
                ignoreTextChanges = false;
            }
        });
    }

    public ChipTokenizer getChipTokenizer() {
        return chipTokenizer;
    }

    public void setChipTokenizer(ChipTokenizer chipTokenizer) {
        this.chipTokenizer = chipTokenizer;
    }

    public void setOnChipRemoveListener(OnChipRemoveListener onChipRemoveListener) {
        this.onChipRemoveListener = onChipRemoveListener;
    }

    /**
     * Turns the text between start and end into one chip.
     */
    public void chipify(int start, int end) {
        Editable text = getText();
        // Ranges that are out of bounds or empty are ignored rather than thrown.
        if (text == null || start < 0 || end > text.length() || start >= end) {
            return;
        }
        // Null data: the chip carries only its text.
        CharSequence chipText = chipTokenizer.createChipText(text.subSequence(start, end), null);
        // Guarded so that replacing the range is not checked as a user deleting any chips inside
        // it.
        ignoreTextChanges = true;
        text.replace(start, end, chipText);
        ignoreTextChanges = false;
    }

    public List<Chip> getAllChips() {
        Editable text = getText();
        if (text == null) {
            return new ArrayList<>();
        }
        // A fresh mutable list on each call; changing it does not touch the text.
        return new ArrayList<>(Arrays.asList(chipTokenizer.getChipsBetween(0, text.length(), text)));
    }

    public List<String> getChipValues() {
        List<String> values = new ArrayList<>();
        for (Chip chip : getAllChips()) {
            values.add(chip.getText().toString());
        }
        return values;
    }

    /**
     * The plain text entries that are not chips yet.
     */
    public List<String> getTokenValues() {
        List<String> values = new ArrayList<>();
        Editable text = getText();
        if (text == null) {
            return values;
        }
        for (Pair<Integer, Integer> range : chipTokenizer.findTokenRanges(text)) {
            // Tokens are trimmed and blank ones dropped, so spaces between chips never show up as
            // values.
            String value = text.subSequence(range.first, range.second).toString().trim();
            if (!value.isEmpty()) {
                values.add(value);
            }
        }
        return values;
    }

    /**
     * Replaces the text with one chip for each value.
     */
    public void setText(List<String> chipValues) {
        // Clearing and appending are both guarded, so chips dropped by setText("") are not
        // reported as removed.
        ignoreTextChanges = true;
        setText("");
        Editable text = getText();
        if (text != null && chipValues != null) {
            for (String value : chipValues) {
                // Each value becomes its own chip, appended in list order; a null or empty list
                // leaves the field empty.
                text.append(chipTokenizer.createChipText(value, null));
            }
        }
        ignoreTextChanges = false;
    }

    public interface OnChipRemoveListener {
        void onChipRemove(Chip chip);
    }
}
