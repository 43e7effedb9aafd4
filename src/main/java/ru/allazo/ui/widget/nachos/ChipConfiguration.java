/*
 * Immutable pair of colour ints read by ChipCreator.configureChip; for ChipSpanChipCreator each
 * colour applies only when it is non-zero.
 */
package ru.allazo.ui.widget.nachos;

/**
 * How chips look: background and text colours as colour values; 0 keeps the creator's default.
 */
public class ChipConfiguration {

    private final int chipBackground;
    private final int chipTextColor;

    public ChipConfiguration(int chipBackground, int chipTextColor) {
        this.chipBackground = chipBackground;
        this.chipTextColor = chipTextColor;
    }

    public int getChipBackground() {
        return chipBackground;
    }

    public int getChipTextColor() {
        return chipTextColor;
    }
}
