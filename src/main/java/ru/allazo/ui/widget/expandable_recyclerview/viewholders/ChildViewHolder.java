/*
 * Plain RecyclerView holder; the expandable adapter casts child rows to it when binding them.
 */
package ru.allazo.ui.widget.expandable_recyclerview.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Holder of a child row under an expanded group.
 */
public class ChildViewHolder extends RecyclerView.ViewHolder {

    public ChildViewHolder(View itemView) {
        super(itemView);
    }
}
