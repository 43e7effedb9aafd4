/*
 * Holds a string label for a list row, alongside the view type passed to the superclass. The
 * string is stored exactly as given.
 */
package ru.allazo.model.item.recycler_view.user_auth_sport;

import ru.allazo.model.item.recycler_view.BaseRecyclerViewItem;

public class UserAuthAlphabetItem extends BaseRecyclerViewItem {
    private String alphabet;

    public UserAuthAlphabetItem(int viewType, String alphabet) {
        super(viewType);
        this.alphabet = alphabet;
    }

    public UserAuthAlphabetItem() {
    }

    public String getAlphabet() {
        return alphabet;
    }

    public void setAlphabet(String alphabet) {
        this.alphabet = alphabet;
    }
}
