/*
 * Lists image folders, showing each folder's first image as its cover along with the folder name
 * and image count, and reports which position was tapped. onBindViewHolder gets every shown value
 * through ChoosePhotoUtils, so a null image list or null name gives an empty cover or blank name
 * rather than a crash. The holder keeps its bound position and passes it to the listener when its
 * root frame is clicked. The folder list is used as passed in; the adapter never changes it.
 */
package ru.allazo.ui.photo;

import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Folder;

public class ChooseImageFolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private OnItemClickListener listener;
    private List<Folder> folders;

    public ChooseImageFolderAdapter(List<Folder> folders, OnItemClickListener listener) {
        this.folders = folders;
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is passed along but not used, since every row inflates the same layout.
        return inflateViewHolder(parent, viewType);
    }

    @NonNull
    public ViewHolder inflateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_select_image_folder, parent, false),
                listener);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ViewHolder) {
            Folder folder = folders.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            // Stays null for a folder without images, which yields a null Uri below and no cover.
            String imagePath = null;

            // hasImages rules out both a null and an empty image list before get(0) is called.
            if (ChoosePhotoUtils.hasImages(folder)) {
                imagePath = ChoosePhotoUtils.getImagePath(folder.getImages().get(0));
            }

            Uri imageUri = !TextUtils.isEmpty(imagePath) ? Uri.fromFile(new File(imagePath)) : null;

            viewHolder.sdvSelectImageFolder.setImageURI(imageUri);
            viewHolder.tvSelectImageFolderName.setText(ChoosePhotoUtils.getFolderName(folder));
            // Folders without images show "0" instead of getImageCount, so a null or empty list
            // never shows a count taken from elsewhere.
            viewHolder.tvSelectImageFolderCount.setText(ChoosePhotoUtils.hasImages(folder)
                    ? String.valueOf(folder.getImageCount())
                    : "0");
            // Saved for onItemClick; rebinding a recycled holder overwrites it.
            viewHolder.setPosition(position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sdvSelectImageFolder)
        SimpleDraweeView sdvSelectImageFolder;
        @BindView(R.id.tvSelectImageFolderName)
        TextView tvSelectImageFolderName;
        @BindView(R.id.tvSelectImageFolderCount)
        TextView tvSelectImageFolderCount;

        private int position;
        private OnItemClickListener listener;

        public ViewHolder(View view, OnItemClickListener listener) {
            super(view);
            this.listener = listener;
            ButterKnife.bind(this, view);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Reached through the binding's debounced click listener on the root frame. It reports the
         * position last set by setPosition.
         */
        @OnClick(R.id.flSelectImageFolderRoot)
        public void onItemClick(View view) {
            listener.onItemClick(position);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
