/*
 * Read-only view of a chip's shown text and attached data; ChipSpan implements it.
 */
package ru.allazo.ui.widget.nachos.chip;

/**
 * A chip in a NachoTextView: the text it shows and an optional value behind it. A chip lives in
 * the text as a span.
 */
public interface Chip {

    CharSequence getText();

    Object getData();
}
