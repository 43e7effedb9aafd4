package ru.allazo.ui.widget.nachos.tokenizer;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.Spanned;
import android.util.Pair;

import java.util.List;

import ru.allazo.ui.widget.nachos.ChipConfiguration;
import ru.allazo.ui.widget.nachos.chip.Chip;

/**
 * Создатель Чипов из исходного текста и наоборот
 */
public interface ChipTokenizer {

    /**
     * Conversion from text to a chip
     *
     * @param text            input text to convert
     * @param associatedValue Object associated with the text, passed on to the created chip
     */
    CharSequence createChipText(CharSequence text, @Nullable Object associatedValue);

    /**
     * Finds token ranges {@code (start, end) in text}
     *
     * @return a List of Ranges. Indexes starts with 0.
     */
    @NonNull
    List<Pair<Integer, Integer>> findTokenRanges(CharSequence text);

    /**
     * Replaces plain text with chips.
     */
    void tokenizeAll(Editable text);

    /**
     * Recreates all chips with provided configuration.
     */
    void recreateChips(Editable text, ChipConfiguration configuration);

    /**
     * Replaces chip with a plain text
     */
    void replaceChipWithText(Chip chip, Editable text);

    /**
     * Returns the chips between specified indexes.
     */
    @NonNull
    Chip[] getChipsBetween(int start, int end, Spanned text);

    /**
     * Deletes a chip
     */
    void deleteChip(Chip chip, Editable text);

    /**
     * Removes the chip span and the text it covers
     * @param chip Chip to remove
     * @param text text containing the chip
     */
    void removeChipAndText(Chip chip, Editable text);

    /**
     * Returns the start, from beginning of {@link Editable} to the beginning of {@code chip}.
     */
    int getChipStart(Chip chip, Spanned text);

    /**
     * Returns the end, from beginning of {@link Editable} to the end of {@code chip}.
     */
    int getChipEnd(Chip chip, Spanned text);

    /**
     * Find the token's start. An inverse from {@link #findTokenEnd(CharSequence, int)}
     */
    int findTokenStart(CharSequence text, int cursor);

    /**
     * Find the token's end. An inverse from {@link #findTokenStart(CharSequence, int)}
     */
    int findTokenEnd(CharSequence text, int cursor);

}
