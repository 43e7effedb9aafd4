/*
 * A CharacterStyle span, so it changes only how the characters it covers are painted:
 * updateDrawState sets their background and text colour on every draw. Text and data are fixed;
 * the colours have setters, which ChipSpanChipCreator.configureChip uses.
 */
package ru.allazo.ui.widget.nachos.chip;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.text.style.CharacterStyle;

/**
 * Chip drawn as its text on a coloured background.
 */
public class ChipSpan extends CharacterStyle implements Chip {

    private final CharSequence text;
    private final Object data;
    /**
     * Not final, so configureChip can recolour a chip after it is made; the change shows on the
     * next draw.
     */
    private int backgroundColor;
    private int textColor;

    public ChipSpan(@NonNull CharSequence text, @Nullable Object data, int backgroundColor, int textColor) {
        this.text = text;
        this.data = data;
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public Object getData() {
        return data;
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        // bgColor fills behind the span's characters, which gives the chip its background.
        paint.bgColor = backgroundColor;
        paint.setColor(textColor);
    }

    @Override
    public String toString() {
        // A chip printed or logged reads as its plain text.
        return text.toString();
    }
}
