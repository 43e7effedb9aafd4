package ru.allazo.ui.widget.nachos.tokenizer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.Pair;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.allazo.ui.widget.nachos.ChipConfiguration;
import ru.allazo.ui.widget.nachos.chip.Chip;
import ru.allazo.ui.widget.nachos.chip.ChipCreator;

public class SpanChipTokenizer<C extends Chip> implements ChipTokenizer {

    /**
     * Orders ranges by descending start
     */
    @NonNull
    private Comparator<Pair<Integer, Integer>> comparator = (o1, o2) -> o2.first - o1.first;

    /**
     * Stays null until recreateChips is called, and while it is null createChipSpannable leaves
     * new chips unconfigured.
     */
    @Nullable
    private ChipConfiguration configuration;

    @NonNull
    private ChipCreator<C> chipCreator;

    /**
     * Used to query chip spans and to build a correctly typed empty array.
     */
    @NonNull
    private Class<C> chipClass;
    private Context context;

    public SpanChipTokenizer(Context context, @NonNull ChipCreator<C> chipCreator, @NonNull Class<C> chipClass) {
        this.context = context;
        this.chipCreator = chipCreator;
        this.chipClass = chipClass;
    }

    @Override
    public void recreateChips(Editable text, ChipConfiguration configuration) {
        // Stored before the loop so that createChipSpannable configures each recreated chip with
        // the new configuration.
        this.configuration = configuration;
        int textLength = text.length();

        // The chip array is fetched once, so the removals and inserts inside the loop do not
        // change which chips are visited, and each start is re-read from the current text.
        for (Chip chip : getChipsBetween(0, textLength, text)) {
            int start = getChipStart(chip, text);
            removeChipAndText(chip, text);
            // insert a recreated chip at the same position
            text.insert(start, createChipSpannable((C) ((ChipCreator) chipCreator).createChip(context, chip)));
        }
    }

    /**
     * Finds the token's start.
     */
    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        int i = cursor;
        // '\u001f' is the chip placeholder
        while (i > 0 && text.charAt(i - 1) != '\u001f') {
            i--;
        }
        while (i > 0 && i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return i;
    }

    /**
     * Finds the token's end.
     */
    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int i = cursor, len = text.length();
        while (i < len) {
            if (text.charAt(i) == '\u001f') {
                return i-1;
            } else {
                i++;
            }
        }

        return len;
    }

    /**
     * Finds tokens ranges in text {@code (start, end) in text}
     *
     * @return a List of Ranges. Indexes starts with 0.
     */
    @Override
    @NonNull
    public List<Pair<Integer, Integer>> findTokenRanges(CharSequence text) {
        List<Pair<Integer, Integer>> textRanges = new ArrayList<>();

        int end = text.length() - 1;

        // The text is scanned backwards, so the first placeholder met is the one that closes a
        // chip, and each later one toggles the state.
        boolean insideChip = false;
        for (int cursor = end; cursor >= 0; cursor--) {
            char currentChar = text.charAt(cursor);

            if (currentChar == '\u001f') {
                // entering or leaving a chip
                insideChip = !insideChip;
                continue;
            }

            boolean lastCharIsSpace = Character.isWhitespace(currentChar);
            // Only placeholders split tokens, not whitespace. "ab cd" yields the single range (0,
            // 5).
            if (!lastCharIsSpace && !insideChip) {
                int start = findTokenStart(text, cursor);
                end = findTokenEnd(text, cursor);
                // Skips empty ranges, such as a char directly followed by a placeholder, where end
                // equals start.
                if (end - start >= 1) {
                    textRanges.add(new Pair<>(start, end));
                    // To avoid tokenizing piece of the previous token
                    cursor = start;
                }
            }
        }
        return textRanges;
    }

    @Override
    public CharSequence createChipText(CharSequence text, @Nullable Object value) {
        // Trims surrounding whitespace before the chip is built, and the associated value is
        // passed on unchanged.
        String chipText = text.toString().trim();
        return createChipSpannable(chipCreator.createChip(context, chipText, value));
    }

    /**
     * Creates a Spannable following the pattern: {@code SPACE + PLACEHOLDER + CHIP + PLACEHOLDER + SPACE}
     * <p/>
     * The placeholders mark the boundaries of the chip.
     */
    private CharSequence createChipSpannable(C chip) {
        String placeholder = Character.toString('\u001f');
        String space = Character.toString(' ');

        String sequenceStr = space + placeholder + chip.getText() + placeholder + space;
        SpannableString spannableString = new SpannableString(sequenceStr);

        if (configuration != null) {
            chipCreator.configureChip(chip, configuration);
        }

        // With exclusive-exclusive flags, text typed at either edge does not extend the chip span.
        spannableString.setSpan(chip, 0, sequenceStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public void tokenizeAll(Editable text) {
        List<Pair<Integer, Integer>> tokenRanges = findTokenRanges(text);
        // Replacing a token makes the text longer. Processing ranges by descending start keeps the
        // offsets of ranges further left unchanged.
        Collections.sort(tokenRanges, comparator);

        for (Pair<Integer, Integer> pair : tokenRanges) {
            int tokenStart = pair.first;
            int tokenEnd = pair.second;

            text.replace(tokenStart, tokenEnd, createChipText(text.subSequence(tokenStart, tokenEnd), null));
        }
    }

    @Override
    public int getChipStart(Chip chip, Spanned spanned) {
        return spanned.getSpanStart(chip);
    }

    @Override
    public int getChipEnd(Chip chip, Spanned spanned) {
        return spanned.getSpanEnd(chip);
    }

    @Override
    @NonNull
    public C[] getChipsBetween(int start, int end, Spanned spanned) {
        Chip[] spans = spanned.getSpans(start, end, chipClass);
        if (spans == null) {
            // A null result is turned into an empty array, so callers can always iterate.
            return (C[]) Array.newInstance(chipClass, 0);
        }
        return (C[]) spans;
    }

    @Override
    public void replaceChipWithText(Chip chip, Editable text) {
        // Bounds are read before removeSpan, because a detached span reports -1.
        int start = getChipStart(chip, text);
        int end = getChipEnd(chip, text);
        // First removes the span
        text.removeSpan(chip);
        // Then replaces the text using the chip's text as data.
        text.replace(start, end, chip.getText());
    }

    @Override
    public void removeChipAndText(Chip chip, Editable text) {
        // Reads both bounds first, because they cannot be found once the span is removed.
        int start = getChipStart(chip, text);
        int end = getChipEnd(chip, text);
        // First removes the span
        text.removeSpan(chip);
        // A chip not attached to the text gives -1 for both bounds, so nothing is deleted.
        if (start != end) {
            // Then removes the text
            text.delete(start, end);
        }
    }

    @Override
    public void deleteChip(Chip chip, Editable text) {
        removeChipAndText(chip, text);
    }
}
