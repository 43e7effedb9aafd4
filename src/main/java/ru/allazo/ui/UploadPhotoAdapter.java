/*
 * Shows one slot per UploadFileData entry and picks each slot's look from its upload state: an
 * empty "add" slot, a finished upload showing its crop, a failed upload with a retry icon, or an
 * upload in progress with a spinner. The list is stored as passed, so the caller changes it and
 * then notifies the adapter. Each holder remembers the position it was last bound to. Its click
 * handlers pass that position to the OnItemClickListener given to the constructor.
 */
package ru.allazo.ui;

import android.content.Context;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.joanzapata.iconify.widget.IconTextView;

import java.util.List;

import ru.allazo.R;
import ru.allazo.UploadFileUtils;
import ru.allazo.model.UploadFileData;
import ru.allazo.ui.widget.AccentProgressBar;

public class UploadPhotoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only to look up the accent colour that tints each holder's progress bar.
     */
    private Context context;
    private OnItemClickListener listener;
    private List<UploadFileData> files;

    public UploadPhotoAdapter(Context context, List<UploadFileData> files, OnItemClickListener listener) {
        this.context = context;
        this.files = files;
        this.listener = listener;
    }

    @NonNull
    @Override
    public UploadPhotoAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_photo_upload, parent, false);
        return new ViewHolder(context, view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This adapter only creates its own ViewHolder, so the check filters nothing here, but it
        // keeps the cast below from failing.
        if (holder instanceof UploadPhotoAdapter.ViewHolder) {
            UploadFileData uploadFileData = files.get(position);
            UploadPhotoAdapter.ViewHolder viewHolder = (ViewHolder) holder;

            // The states are checked in order: no file uri means an empty slot, file data means a
            // finished upload, an error flag means a failed upload, and anything else is still
            // uploading. For example, an entry with a uri, no file data and no error falls to the
            // last branch and shows the spinner over the darkened preview.
            if (!UploadFileUtils.hasFileUri(uploadFileData)) {
                viewHolder.flPhotoRemove.setVisibility(View.GONE);
                viewHolder.vwImageBlackout.setVisibility(View.GONE);
                viewHolder.pbPhotoLoading.setVisibility(View.GONE);
                viewHolder.itvPhotoRepeat.setVisibility(View.GONE);
                viewHolder.tvPhotoError.setVisibility(View.GONE);
                viewHolder.itvPhotoAdd.setVisibility(View.VISIBLE);
                viewHolder.sdvPhoto.setVisibility(View.GONE);
                // The root is enabled only in the empty state, and a disabled view delivers no
                // clicks, so onPhotoAddClick cannot fire for a slot that already holds a photo.
                viewHolder.rlPhotoRoot.setEnabled(true);
            } else if (UploadFileUtils.hasFileData(uploadFileData)) {
                viewHolder.flPhotoRemove.setVisibility(View.VISIBLE);
                viewHolder.vwImageBlackout.setVisibility(View.GONE);
                viewHolder.pbPhotoLoading.setVisibility(View.GONE);
                viewHolder.itvPhotoRepeat.setVisibility(View.GONE);
                viewHolder.tvPhotoError.setVisibility(View.GONE);
                viewHolder.itvPhotoAdd.setVisibility(View.GONE);
                viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
                viewHolder.rlPhotoRoot.setEnabled(false);

                // clear cache to show new image
                Fresco.getImagePipeline().evictFromCache(Uri.parse(uploadFileData.getFile_uri()));

                // A finished slot shows the crop from the file data, while the failed and
                // in-progress states show the local file_uri.
                viewHolder.sdvPhoto.setImageURI(uploadFileData.getFile_data().getCrop());
            } else if (uploadFileData.isHasError()) {
                // Failed state: the preview is darkened, and the retry icon and error text are
                // shown, while remove stays available.
                viewHolder.flPhotoRemove.setVisibility(View.VISIBLE);
                viewHolder.vwImageBlackout.setVisibility(View.VISIBLE);
                viewHolder.pbPhotoLoading.setVisibility(View.GONE);
                viewHolder.itvPhotoRepeat.setVisibility(View.VISIBLE);
                viewHolder.tvPhotoError.setVisibility(View.VISIBLE);
                viewHolder.itvPhotoAdd.setVisibility(View.GONE);
                viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
                viewHolder.rlPhotoRoot.setEnabled(false);
                viewHolder.sdvPhoto.setImageURI(Uri.parse(uploadFileData.getFile_uri()));
            } else {
                viewHolder.flPhotoRemove.setVisibility(View.VISIBLE);
                viewHolder.vwImageBlackout.setVisibility(View.VISIBLE);
                viewHolder.pbPhotoLoading.setVisibility(View.VISIBLE);
                viewHolder.itvPhotoRepeat.setVisibility(View.GONE);
                viewHolder.tvPhotoError.setVisibility(View.GONE);
                viewHolder.itvPhotoAdd.setVisibility(View.GONE);
                viewHolder.sdvPhoto.setVisibility(View.VISIBLE);
                viewHolder.rlPhotoRoot.setEnabled(false);
                viewHolder.sdvPhoto.setImageURI(Uri.parse(uploadFileData.getFile_uri()));
            }

            // Recorded so the click handlers report this row's index; it changes only when the row
            // is bound again.
            viewHolder.setPosition(position);
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.sdvPhoto)
        SimpleDraweeView sdvPhoto;
        @BindView(R.id.vwImageBlackout)
        View vwImageBlackout;
        @BindView(R.id.pbPhotoLoading)
        AccentProgressBar pbPhotoLoading;
        @BindView(R.id.itvPhotoAdd)
        IconTextView itvPhotoAdd;
        @BindView(R.id.itvPhotoRepeat)
        IconTextView itvPhotoRepeat;
        @BindView(R.id.tvPhotoError)
        TextView tvPhotoError;
        @BindView(R.id.flPhotoRemove)
        FrameLayout flPhotoRemove;
        @BindView(R.id.rlPhotoRoot)
        RelativeLayout rlPhotoRoot;

        private OnItemClickListener listener;
        private int position;

        public ViewHolder(Context context, View itemView, OnItemClickListener listener) {
            super(itemView);
            this.listener = listener;
            ButterKnife.bind(this, itemView);
            // The spinner is tinted by multiplying it with the accent colour. This must come after
            // ButterKnife.bind, because pbPhotoLoading is null until then.
            pbPhotoLoading.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.accent), PorterDuff.Mode.MULTIPLY);
        }

        @OnClick(R.id.rlPhotoRoot)
        public void onClickPhotoAdd(View view) {
            // listener is used without a null check, so constructing the adapter with null makes
            // any tap throw.
            listener.onPhotoAddClick(position);
        }

        @OnClick(R.id.flPhotoRemove)
        public void onClickPhotoRemove(View view) {
            listener.onPhotoRemoveClick(position);
        }

        @OnClick(R.id.itvPhotoRepeat)
        public void onClickPhotoRepeat(View view) {
            listener.onPhotoRepeatClick(position);
        }

        /**
         * Called from onBindViewHolder on every bind.
         */
        public void setPosition(int position) {
            this.position = position;
        }
    }

    @Override
    public int getItemCount() {
        // One slot per list entry. The empty "add" slot is also an entry, one without a file uri.
        return files.size();
    }

    /**
     * Each callback receives the position recorded at the holder's last bind.
     */
    public interface OnItemClickListener {
        void onPhotoAddClick(int position);

        void onPhotoRemoveClick(int position);

        void onPhotoRepeatClick(int position);
    }
}
