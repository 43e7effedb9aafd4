/*
 * A Parcelable holding a possibly null list of child items, with a leading flag byte that keeps
 * null apart from empty in the parcel. writeToParcel also writes the class name of the first item,
 * so the reading constructor can pick a class loader that can load the items. Writing and reading
 * must keep the same order: flag, name, list.
 */
package ru.allazo.ui.widget.expandable_recyclerview.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A group of an expandable list and its child items. Subclasses that add fields write them after
 * this class's part of the parcel and read them back after super(in).
 */
public class ExpandableGroup<T extends Parcelable> implements Parcelable {

    private List<T> items;

    public ExpandableGroup() {
    }

    public ExpandableGroup(List<T> items) {
        this.items = items;
    }

    /**
     * Reads what writeToParcel wrote: a flag byte, then the items' class name and the list.
     */
    @SuppressWarnings("unchecked")
    protected ExpandableGroup(Parcel in) {
        // 0x01 means a list follows; 0x00 stands for a null list, which comes back as null, not as
        // an empty list.
        if (in.readByte() == 0x01) {
            String className = in.readString();
            ClassLoader loader = getClass().getClassLoader();
            if (className != null) {
                try {
                    // The first item's class loader is used for the whole list. The group's own
                    // loader stays when the name is null, as it is for an empty list.
                    loader = Class.forName(className).getClassLoader();
                } catch (ClassNotFoundException e) {
                    // the app's own loader is kept
                }
            }
            items = new ArrayList<>();
            // readList fills items with what writeList wrote, loading item classes through loader.
            in.readList(items, loader);
        } else {
            items = null;
        }
    }

    public List<T> getItems() {
        return items;
    }

    public int getItemCount() {
        // A null list counts as no children, so the adapter shows no child rows for it.
        return items == null ? 0 : items.size();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (items == null) {
            dest.writeByte((byte) 0x00);
        } else {
            dest.writeByte((byte) 0x01);
            // Null for an empty list, since there is no item to name.
            dest.writeString(items.isEmpty() ? null : items.get(0).getClass().getName());
            dest.writeList(items);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
