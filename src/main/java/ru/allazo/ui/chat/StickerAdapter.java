/*
 * Shows a list of stickers and reports three gestures by position to one OnItemClickListener: a
 * tap, a long press, and the release that ends a long press. The holder sets a pressed flag when
 * its long-click handler fires. The touch listener added at bind time reports a release only while
 * that flag is set and then clears it, so a plain tap never produces a release. Sticker images are
 * loaded through StickerPackUtils.
 */
package ru.allazo.ui.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnLongClick;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Sticker;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Sticker> stickers;
    private OnItemClickListener listener;

    /**
     * Package-private, so only code in this package can create it. The list is kept as given, so
     * changes to it must be followed by a notify call.
     */
    StickerAdapter(Context context, List<Sticker> stickers, OnItemClickListener listener) {
        this.context = context;
        this.stickers = stickers;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_sticker, parent, false);
        return new ViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            Sticker sticker = stickers.get(position);
            ViewHolder viewHolder = (ViewHolder) holder;

            // Reports the release of a sticker that was held after a long click.
            viewHolder.ivSticker.setOnTouchListener((view, event) -> {
                // Both ACTION_UP and ACTION_CANCEL end the hold, so a finger that slides away or a
                // parent that takes over the gesture still produces a release.
                if (event.getAction() == MotionEvent.ACTION_UP ||
                        event.getAction() == MotionEvent.ACTION_CANCEL) {
                    if (viewHolder.isPressedState()) {
                        viewHolder.setPressedState(false);
                        listener.onStickerRelease(position);
                    }
                }
                // Returning false leaves the event to the view, so its click and long-click
                // listeners still run.
                return false;
            });

            StickerPackUtils.loadSticker(context, viewHolder.ivSticker, sticker);

            // Read by the click handlers, while the touch lambda uses the position it captured at
            // bind.
            viewHolder.setPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    public interface OnItemClickListener {
        void onStickerClick(int position);

        void onStickerLongClick(int position);

        void onStickerRelease(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_sticker)
        SimpleDraweeView ivSticker;

        private OnItemClickListener listener;
        private int position;
        /**
         * Set only by the long-click handler, and cleared by the touch listener once the release
         * has been reported.
         */
        private boolean pressed;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.iv_sticker)
        public void onItemClick(View view) {
            listener.onStickerClick(position);
        }

        @OnLongClick(R.id.iv_sticker)
        public boolean onItemLongClick(View view) {
            // The flag is set before notifying so the next up or cancel event reports the release;
            // returning true consumes the long press so no click follows.
            pressed = true;
            listener.onStickerLongClick(position);
            return true;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        boolean isPressedState() {
            return pressed;
        }

        void setPressedState(boolean pressed) {
            this.pressed = pressed;
        }
    }
}
