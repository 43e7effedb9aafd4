/*
 * Shows suggested stickers as a row of full-height items, loads each image through
 * StickerPackUtils, and turns gestures into listener calls that carry the bound position. A tap
 * calls onItemClick3. A long press marks the holder pressed and calls onItemLongClick2. The touch
 * listener set at bind time then reports the end of that press through onTouchEnd when the finger
 * lifts or the gesture is cancelled. The stickers list is read on each bind and count, so the
 * adapter must be notified after it changes.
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

public class SuggestStickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Sticker> stickers;
    private OnItemClickListener clickListener;

    public SuggestStickerAdapter(Context context, List<Sticker> stickers, OnItemClickListener listener) {
        this.context = context;
        this.stickers = stickers;
        this.clickListener = listener;
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_suggest_sticker, parent, false);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Items fill the list's height and take their width from their content.
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        view.setLayoutParams(layoutParams);
        return new ViewHolder(view, clickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            final Sticker sticker = stickers.get(position);

            final ViewHolder viewHolder = (ViewHolder) holder;

            // Returns false so events still reach the click and long-click handling. Only an up or
            // cancel that follows a long press calls onTouchEnd, and clearing the flag makes it
            // fire once per press.
            viewHolder.ivSuggestSticker.setOnTouchListener((v, event) -> {
                if ((event.getAction() == MotionEvent.ACTION_UP
                        || event.getAction() == MotionEvent.ACTION_CANCEL)
                        && viewHolder.isPressed()) {
                    viewHolder.setPressed(false);
                    clickListener.onTouchEnd(position);
                }
                return false;
            });

            StickerPackUtils.loadSticker(context, viewHolder.ivSuggestSticker, sticker);

            // Stores the bound position for the click and long-click callbacks, which receive only
            // the view.
            viewHolder.setPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        return stickers.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.ivSuggestSticker)
        SimpleDraweeView ivSuggestSticker;

        private int position;
        private boolean pressed;
        private OnItemClickListener listener;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.ivSuggestSticker)
        public void onItemClick(View view) {
            listener.onItemClick3(position);
        }

        // OnLongClick, OnClick will be not emmitted
        @OnLongClick(R.id.ivSuggestSticker)
        public boolean onItemLongClick(View view) {
            // Sets the flag read by the bind-time touch listener, so the next up or cancel is
            // reported; returning true consumes the long click.
            pressed = true;
            listener.onItemLongClick2(position);
            return true;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        boolean isPressed() {
            return pressed;
        }

        void setPressed(boolean pressed) {
            this.pressed = pressed;
        }
    }

    /**
     * Every callback receives an adapter position rather than the sticker itself.
     */
    public interface OnItemClickListener {

        void onItemClick3(int position);

        // ACTION_UP need for release pic
        void onTouchEnd(int position);

        void onItemLongClick2(int position);
    }
}
