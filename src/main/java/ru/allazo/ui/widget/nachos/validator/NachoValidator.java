package ru.allazo.ui.widget.nachos.validator;

import android.support.annotation.NonNull;

import ru.allazo.ui.widget.nachos.tokenizer.ChipTokenizer;

/**
 * An interface for validating text entered by the user
 */
public interface NachoValidator {
    /**
     * Checks if {@code text} is valid
     *
     * @return {@code true} if {@code text} is valid, and {@code false} otherwise
     */
    boolean isValid(@NonNull ChipTokenizer chipTokenizer, CharSequence text);

    /**
     * Fixes text, which is not valid.
     * Result will be used as a valid text
     */
    CharSequence fixText(@NonNull ChipTokenizer chipTokenizer, CharSequence invalidText);
}
