/*
 * Shows device images as a list of small thumbnails loaded from local file paths. Each item either
 * toggles a selection check box or reports a tap. The constructor fixes one of two modes. In
 * multi-select, selection state is read from the caller's selectedImages map and changes go to the
 * check listener. In single-select, the check box is hidden and taps go to the click listener.
 * Items come from the items list held by EndlessRecyclerAdapter, and onBindViewHolder casts each
 * entry to Image.
 */
package ru.allazo.ui.photo;

import android.content.Context;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Image;
import ru.allazo.ui.EndlessRecyclerAdapter;
import ru.allazo.ui.widget.SmoothCheckBox;
import ru.allazo.ui.widget.SquareFrameLayout;

public class ChooseImageAdapter extends EndlessRecyclerAdapter {

    private OnItemCheckListener checkListener;
    private OnItemClickListener clickListener;
    /**
     * Owned by the caller and only queried here. Keys are image ids turned into strings, so image
     * id 42 is looked up as "42". Only the multi-select constructor sets it.
     */
    private LinkedHashMap selectedImages;
    /**
     * Picks the branch in onBindViewHolder: true shows and wires the check box, false hides it and
     * routes frame taps to clickListener.
     */
    private boolean multiSelect;

    public ChooseImageAdapter(Context context, List<Image> imageList, LinkedHashMap selectedImages,
                              OnItemClickListener clickListener, OnItemCheckListener checkListener) {
        super(context, imageList);
        this.selectedImages = selectedImages;
        this.clickListener = clickListener;
        this.checkListener = checkListener;
        multiSelect = true;
    }

    public ChooseImageAdapter(Context context, List<Image> imageList, OnItemClickListener clickListener) {
        super(context, imageList);
        this.clickListener = clickListener;
        // selectedImages and checkListener stay null in this mode. The bind path touches them only
        // when multiSelect is true.
        multiSelect = false;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
        return new ViewHolder(
                LayoutInflater
                        .from(parent.getContext())
                        .inflate(R.layout.item_select_image, parent, false),
                clickListener);
    }

    @Override
    public int getItemCount() {
        // The count is exactly the size of the shared items list.
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Holder types from the parent adapter other than this ViewHolder are left untouched here.
        if (holder instanceof ViewHolder) {
            Image image = (Image) items.get(position);
            final ViewHolder viewHolder = (ViewHolder) holder;

            String imagePath = ChoosePhotoUtils.getImagePath(image);
            // getImagePath turns a null path into "", so TextUtils.isEmpty catches both cases and
            // yields a null Uri instead of a file Uri with an empty name.
            Uri imageUri = !TextUtils.isEmpty(imagePath) ? Uri.fromFile(new File(imagePath)) : null;
            // The same integer resource sets both sides, so Fresco decodes a downsized
            // square-bounded bitmap rather than the full photo.
            int targetWidth = context.getResources().getInteger(R.integer.image_select_size);
            int targetHeight = context.getResources().getInteger(R.integer.image_select_size);
            ImageRequest imageRequest = ImageRequestBuilder
                    .newBuilderWithSource(imageUri)
                    .setResizeOptions(new ResizeOptions(targetWidth, targetHeight))
                    .build();
            // Passing the holder's previous controller lets Fresco reuse it when a recycled holder
            // is rebound.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(viewHolder.sdvSelectImage.getController())
                    .setImageRequest(imageRequest)
                    .build();
            viewHolder.sdvSelectImage.setController(controller);
            if (multiSelect) {
                boolean isChecked = selectedImages.containsKey(String.valueOf(image.getId()));
                viewHolder.chbSelectImage.setVisibility(View.VISIBLE);
                // The listener is detached before setChecked, so restoring the saved state on a
                // recycled holder does not report a change for this or the previous item.
                viewHolder.chbSelectImage.setOnCheckedChangeListener(null);
                viewHolder.chbSelectImage.setChecked(isChecked);
                viewHolder.chbSelectImage.setOnCheckedChangeListener((checkBox, is) -> checkListener.onItemChecked(position, is));
                // A tap anywhere on the square frame flips the check box, so frame taps and box
                // taps share one selection path.
                viewHolder.flSelectImageRoot.setOnClickListener(v -> viewHolder.chbSelectImage.setChecked(!viewHolder.chbSelectImage.isChecked(), true));
            } else {
                viewHolder.chbSelectImage.setVisibility(View.GONE);
                // The lambda captures the position passed to this bind call.
                viewHolder.flSelectImageRoot.setOnClickListener(v -> clickListener.onItemClick(position));
            }
            // Records the bound position on the holder; a rebind overwrites it.
            viewHolder.setPosition(position);
        }
    }

    /**
     * Its three view fields are filled by ButterKnife.bind in the constructor, which uses the
     * matching binding class.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sdvSelectImage)
        SimpleDraweeView sdvSelectImage;
        @BindView(R.id.chbSelectImage)
        SmoothCheckBox chbSelectImage;
        @BindView(R.id.flSelectImageRoot)
        SquareFrameLayout flSelectImageRoot;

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
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * Receives the adapter position and the new checked state each time a check box changes in
     * multi-select mode.
     */
    public interface OnItemCheckListener {
        void onItemChecked(int position, boolean isChecked);
    }
}
