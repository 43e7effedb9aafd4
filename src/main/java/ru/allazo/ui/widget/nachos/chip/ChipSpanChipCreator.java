/*
 * Every chip starts in the default colours, including copies of an existing chip, whose colours
 * are not carried over. configureChip then overrides each colour the configuration gives. Neither
 * create method uses the context.
 */
package ru.allazo.ui.widget.nachos.chip;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import ru.allazo.ui.widget.nachos.ChipConfiguration;

/**
 * Creates ChipSpans in the default colours; a configuration may change them.
 */
public class ChipSpanChipCreator implements ChipCreator<ChipSpan> {

    /**
     * ARGB colour ints, the form TextPaint takes in ChipSpan.
     */
    private static final int DEFAULT_BACKGROUND = 0xFFE0E0E0;
    private static final int DEFAULT_TEXT = 0xDE000000;

    @Override
    public ChipSpan createChip(@NonNull Context context, @NonNull CharSequence text, @Nullable Object data) {
        return new ChipSpan(text, data, DEFAULT_BACKGROUND, DEFAULT_TEXT);
    }

    @Override
    public ChipSpan createChip(@NonNull Context context, @NonNull ChipSpan existingChip) {
        // Only text and data are copied; the copy starts in the default colours.
        return new ChipSpan(existingChip.getText(), existingChip.getData(), DEFAULT_BACKGROUND, DEFAULT_TEXT);
    }

    @Override
    public void configureChip(@NonNull ChipSpan chip, @NonNull ChipConfiguration chipConfiguration) {
        // 0 means keep the current colour, so a fully transparent colour cannot be applied this
        // way.
        if (chipConfiguration.getChipBackground() != 0) {
            chip.setBackgroundColor(chipConfiguration.getChipBackground());
        }
        if (chipConfiguration.getChipTextColor() != 0) {
            chip.setTextColor(chipConfiguration.getChipTextColor());
        }
    }
}
