/*
 * Plain RecyclerView holder; the expandable adapter casts group rows to it when binding them.
 */
package ru.allazo.ui.widget.expandable_recyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a group row. The adapter decides what a click on it does.
 */
public class GroupViewHolder extends RecyclerView.ViewHolder {

    public GroupViewHolder(View itemView) {
        super(itemView);
    }
}
