/*
 * Shows one cropped image per FileData entry from the parent adapter's items list, and reports the
 * position of a tapped image. onBindViewHolder loads the entry's crop into the image view and
 * stores the position on the holder. The holder's click handler, reached through its view binding,
 * passes that stored position to the listener.
 */
package ru.allazo.ui.photo;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.FileData;
import ru.allazo.ui.EndlessRecyclerAdapter;

public class ShowImageAdapter extends EndlessRecyclerAdapter {

    private OnItemClickListener listener;

    /**
     * The list goes to EndlessRecyclerAdapter as items. Entries must be FileData, because
     * onBindViewHolder casts them.
     */
    public ShowImageAdapter(Context context, List<FileData> fileDatas, OnItemClickListener listener) {
        super(context, fileDatas);
        this.listener = listener;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new ViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_show_image, parent, false),
                listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holder types from the parent adapter other than this ViewHolder are skipped.
        if (holder instanceof ViewHolder) {
            FileData fileData = (FileData) items.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            // The image view shows the entry's crop, as returned by getCrop.
            viewHolder.sdvShowImage.setImageURI(fileData.getCrop());
            viewHolder.setPosition(position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sdvShowImage)
        SimpleDraweeView sdvShowImage;

        private OnItemClickListener listener;

        private int position;

        public ViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
        }

        /**
         * Reports whatever position setPosition stored at the latest bind of this holder.
         */
        @OnClick(R.id.flShowImage)
        public void onShowImageClick(View view) {
            listener.onItemClick(position);
        }

        public void setPosition(int position) {
            this.position = position;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
