/*
 * Maps the adapter's loading flags onto a ProgressLayout item: progress on, progress off, an error
 * message, or hidden. Try-again clicks from that layout reach the listener given at construction
 * through onTryAgainClick. ButterKnife has to bind the layout before this holder registers itself
 * on it.
 */
package ru.allazo.ui.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import ru.allazo.R;
import ru.allazo.ui.widget.ProgressLayout;

public class ProgressLayoutViewHolder extends RecyclerView.ViewHolder implements ProgressLayout.TryAgainClickListener {

    @BindView(R.id.plListItem)
    ProgressLayout plListItem;

    private ProgressLayoutViewHolderListener listener;

    public ProgressLayoutViewHolder(View itemView, ProgressLayoutViewHolderListener listener) {
        super(itemView);
        ButterKnife.bind(this, itemView);
        this.listener = listener;
        // Registers this holder, so a try-again click on the layout ends in the listener's
        // onRetry.
        plListItem.setTryAgainClickListener(1, this);
    }

    /**
     * downloadingMore wins over an error, and an error appears in the row only when errorOnTop is
     * false. Example: true, false, "x", false gives showError("x"); true, false, "x", true hides
     * the row; false with any other values gives showProgress(false).
     */
    public void updateState(boolean firstModelsDownloaded, boolean downloadingMore, String error, boolean errorOnTop) {
        if (firstModelsDownloaded) {
            if (downloadingMore) {
                plListItem.showProgress(true);
            } else {
                if (error != null) {
                    if (errorOnTop) {
                        plListItem.hide();
                    } else {
                        plListItem.showError(error);
                    }
                } else {
                    plListItem.showProgress(false);
                }
            }
        } else {
            plListItem.showProgress(false);
        }
    }

    @Override
    public void onTryAgainClick() {
        // Needs the non-null listener passed to the constructor.
        listener.onRetry();
    }

    public interface ProgressLayoutViewHolderListener {
        void onRetry();
    }
}
