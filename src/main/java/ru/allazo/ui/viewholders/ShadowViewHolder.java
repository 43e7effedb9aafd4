/*
 * Wraps an item view for a RecyclerView row and adds no fields or behaviour beyond the base
 * holder.
 */
package ru.allazo.ui.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ShadowViewHolder extends RecyclerView.ViewHolder {
    public ShadowViewHolder(View itemView) {
        super(itemView);
    }
}
