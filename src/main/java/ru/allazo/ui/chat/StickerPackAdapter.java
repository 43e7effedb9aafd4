/*
 * Shows the sticker packs as a row of icons, one item per StickerPack. It marks the selected pack
 * by activating its frame and loads the pack image through StickerPackUtils. Taps on a frame
 * report the adapter position to the OnItemClickListener given to the constructor. Selection is
 * read from each pack's isSelected(), so a caller that changes the selection must update the packs
 * and rebind them.
 */
package ru.allazo.ui.chat;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.StickerPack;

public class StickerPackAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<StickerPack> packs;
    private OnItemClickListener listener;

    public StickerPackAdapter(Context context, List<StickerPack> packs, OnItemClickListener listener) {
        this.context = context;
        this.packs = packs;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_sticker_pack, parent, false);

        // Inflating with the parent and attachToRoot false gives the view layout params made by
        // the RecyclerView, so the cast holds. They are overridden so each pack fills the list's
        // height and is only as wide as its content, whatever the layout file says.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) v.getLayoutParams();
        layoutParams.height = RecyclerView.LayoutParams.MATCH_PARENT;
        layoutParams.width = RecyclerView.LayoutParams.WRAP_CONTENT;
        v.setLayoutParams(layoutParams);

        return new ViewHolder(v, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            StickerPack pack = packs.get(position);

            ViewHolder viewHolder = (ViewHolder) holder;
            // Set on every bind, not only for the selected pack, so a recycled frame does not keep
            // the activated state of an earlier pack.
            viewHolder.flStickerPack.setActivated(pack.isSelected());
            StickerPackUtils.loadStickerPack(context, viewHolder.ivStickerPack, pack);

            // The holder reports this index on click, so it must be refreshed each time the holder
            // is reused for another position.
            viewHolder.setPosition(position);
        }
    }

    @Override
    public int getItemCount() {
        return packs.size();
    }

    /**
     * Receives the adapter position, and the receiver maps it back to its StickerPack.
     */
    public interface OnItemClickListener {
        void onPackClick(int position);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_sticker_pack)
        SimpleDraweeView ivStickerPack;
        @BindView(R.id.fl_sticker_pack)
        FrameLayout flStickerPack;

        private OnItemClickListener listener;
        private int position;

        public ViewHolder(View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.fl_sticker_pack)
        public void onItemClick(View view) {
            listener.onPackClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }
}
