/*
 * The no-argument constructor leaves itemType at 0, so subclasses using it must call setItemType
 * before the adapter reads the type.
 */
package ru.allazo.model.item.recycler_view;

/**
 * One row of a BaseRecyclerViewAdapter list: the row's view type, plus what subclasses carry.
 */
public class BaseRecyclerViewItem {
    private int itemType;

    public BaseRecyclerViewItem(int itemType) {
        this.itemType = itemType;
    }

    public BaseRecyclerViewItem() {
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
