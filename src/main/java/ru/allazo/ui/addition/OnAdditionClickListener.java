/*
 * Callbacks a holder uses to report taps, each with the row's position.
 */
package ru.allazo.ui.addition;

public interface OnAdditionClickListener {
    void onPromoCopied(int additionPosition);
    void onPromoRequested(int additionPosition);
    void onActionClicked(int additionPosition);
}
