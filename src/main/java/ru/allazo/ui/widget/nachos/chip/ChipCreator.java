/*
 * C is the concrete chip type, which is why NachoTextView pairs ChipSpanChipCreator with
 * ChipSpan.class when it builds its tokenizer.
 */
package ru.allazo.ui.widget.nachos.chip;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.allazo.ui.widget.nachos.ChipConfiguration;

/**
 * Makes the chips a ChipTokenizer puts into the text, and applies a ChipConfiguration to them.
 */
public interface ChipCreator<C extends Chip> {

    /**
     * With null data the chip carries only its text.
     */
    C createChip(@NonNull Context context, @NonNull CharSequence text, @Nullable Object data);

    /**
     * A new chip with the same text and data as an existing one.
     */
    C createChip(@NonNull Context context, @NonNull C existingChip);

    void configureChip(@NonNull C chip, @NonNull ChipConfiguration chipConfiguration);
}
