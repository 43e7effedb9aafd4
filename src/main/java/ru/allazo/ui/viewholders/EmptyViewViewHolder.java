/*
 * Wraps a ViewContentInfo item so an adapter can fill its icon, text and action-button label and
 * attach a click listener. The constructor binds the field through ButterKnife before using it. A
 * later setContentInfo call hands its own listener to the widget after the constructor's one.
 */
package ru.allazo.ui.viewholders;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.allazo.R;
import ru.allazo.ui.widget.ViewContentInfo;

public class EmptyViewViewHolder extends RecyclerView.ViewHolder {

    @BindView(R.id.vwListItemEmpty)
    ViewContentInfo vwListItemEmpty;

    public EmptyViewViewHolder(@NonNull View view, @Nullable View.OnClickListener onClickListener) {
        super(view);
        ButterKnife.bind(this, view);
        // The field is set only by the bind call above, so this line must stay after it.
        vwListItemEmpty.setOnClickListener(onClickListener);
    }

    /**
     * Every call writes all three strings and passes the listener on, so the most recent call here
     * decides the widget's texts and its last listener.
     */
    public void setContentInfo(String contentInfoIcon, String contentInfoText, String contentInfoActionButton,
                               @Nullable View.OnClickListener onClickListener) {

        vwListItemEmpty.setContentInfoIcon(contentInfoIcon);
        vwListItemEmpty.setContentInfoText(contentInfoText);
        vwListItemEmpty.setContentInfoActionButton(contentInfoActionButton);
        vwListItemEmpty.setOnClickListener(onClickListener);
    }
}
