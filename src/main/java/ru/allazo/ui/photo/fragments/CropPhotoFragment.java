/*
 * Shows a picture in an oval crop window locked to a square, and lets the user either pick another
 * picture through a chooser (gallery or camera) or close without a result. On confirmation it
 * saves a scaled crop to a fixed file and hands the source URI plus four crop edges back to the
 * hosting activity. The mode given at creation decides what the buttons do. The current URI and
 * the pending camera file name survive recreation through the saved state bundle.
 * createPostStorageJob is the receiving side: it reads that result intent and the fixed crop file
 * and turns them into an upload job.
 */
package ru.allazo.ui.photo.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.datasource.BaseBitmapDataSubscriber;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;

import ru.allazo.App;
import ru.allazo.ErrorUtils;
import ru.allazo.PermissionUtils;
import ru.allazo.PictUtils;
import ru.allazo.R;
import ru.allazo.Utils;
import ru.allazo.model.FileData;
import ru.allazo.network.jobs.BaseJob;
import ru.allazo.network.jobs.PostStorageJob;
import ru.allazo.ui.BaseFragment;
import ru.allazo.ui.photo.ChoosePhotoUtils;

public class CropPhotoFragment extends BaseFragment {

    /**
     * Argument keys are read in onCreate; KEY_STATE_DATA holds the current URI across recreation,
     * which can differ from the argument after a new pick.
     */
    private static final String KEY_EXTRA_DATA = "EXTRA_DATA";
    private static final String KEY_EXTRA_PARAMS = "EXTRA_PARAMS";
    private static final String KEY_STATE_DATA = "DATA";

    /**
     * Mode taken from the arguments in onCreate; every later branch calls equals on it, so it must
     * be non-null once onCreate has run.
     */
    private Param param;

    /**
     * Stores the start URI and the mode as arguments, so the framework can rebuild the fragment
     * with them after it is recreated.
     */
    public static CropPhotoFragment newInstance(@NonNull Uri uri, @NonNull Param param) {
        CropPhotoFragment photoFragment = new CropPhotoFragment();

        Bundle arguments = new Bundle();
        arguments.putParcelable(KEY_EXTRA_DATA, uri);
        arguments.putSerializable(KEY_EXTRA_PARAMS, param);

        photoFragment.setArguments(arguments);
        return photoFragment;
    }

    @BindView(R.id.civPhoto)
    CropImageView civPhoto;

    @BindView(R.id.btnChoosePhoto)
    Button btnChoosePhoto;

    @BindView(R.id.btnCrop)
    Button btnCrop;

    /**
     * Picture currently shown; it starts as the argument URI, is replaced by each chooser result,
     * and is what onCrop returns.
     */
    private Uri photoUri;
    private final String cameraFileNameKey = "PHOTO_REQUEST_CAMERA_FILE_NAME";
    /**
     * File name handed to the camera chooser in Photo mode and later to resolveImageUri; it is
     * saved with the instance state because the activity can be recreated while the camera app is
     * open.
     */
    private String cameraFileName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        param = (Param) getArguments().getSerializable(KEY_EXTRA_PARAMS);

        // After recreation the saved URI takes priority over the argument, so a picture picked
        // later is not lost.
        if (savedInstanceState != null) {
            photoUri = savedInstanceState.getParcelable(KEY_STATE_DATA);
            cameraFileName = savedInstanceState.getString(cameraFileNameKey);
        } else {
            photoUri = getArguments().getParcelable(KEY_EXTRA_DATA);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so layout params from the container are not applied to the
        // root.
        View root = inflater.inflate(R.layout.fragment_crop_photo, null);
        ButterKnife.bind(this, root);
        return root;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_STATE_DATA, photoUri);
        outState.putString(cameraFileNameKey, cameraFileName);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The crop window is an oval with a fixed 1:1 ratio, matching the square 300 by 300 size
        // requested in onCrop.
        civPhoto.setCropShape(CropImageView.CropShape.OVAL);
        civPhoto.setAspectRatio(20, 20);
        civPhoto.setFixedAspectRatio(true);

        // Loading happens only on first creation; a recreated fragment starts no new load here.
        if (savedInstanceState == null) {
            // Crop mode decodes through the Fresco image pipeline; the other modes let the crop
            // view load the URI itself.
            if (param.equals(Param.Crop)) {
                ImageRequest imageRequest = ImageRequestBuilder
                        .newBuilderWithSource(photoUri)
                        .setProgressiveRenderingEnabled(true)
                        .build();
                DataSource<CloseableReference<CloseableImage>> dataSource =
                        Fresco.getImagePipeline()
                                .fetchDecodedImage(imageRequest, App.getAppContext());
                dataSource.subscribe(new BaseBitmapDataSubscriber() {
                    @Override
                    public void onNewResultImpl(@Nullable Bitmap bitmap) {
                        if (bitmap != null) {
                            // The pipeline's bitmap is only valid during this callback, so an
                            // immutable copy is made before it is posted to the view.
                            Bitmap bitmapCopy = bitmap.copy(bitmap.getConfig(), false);
                            // CallerThreadExecutor runs this callback on whichever thread delivers
                            // the result, so the view update is posted to the UI thread.
                            civPhoto.post(() -> civPhoto.setImageBitmap(bitmapCopy));
                        }
                    }

                    @Override
                    public void onNewResultImpl(DataSource<CloseableReference<CloseableImage>> dataSource) {
                        super.onNewResultImpl(dataSource);
                        // The source is closed after the base class has delivered the bitmap,
                        // which releases the pipeline's reference.
                        dataSource.close();
                    }

                    @Override
                    public void onFailureImpl(DataSource dataSource) {
                        // The failure cause is mapped to a string resource and shown; the source
                        // is closed on this path as well.
                        showErrorMessage(getString(ErrorUtils.getErrorMessage(dataSource.getFailureCause())));
                        dataSource.close();
                    }
                }, CallerThreadExecutor.getInstance());
            } else {
                civPhoto.setImageUriAsync(photoUri);
            }
        }

        // This runs on every creation, so Crop mode keeps its button labels after rotation.
        if (param.equals(Param.Crop)) {
            btnCrop.setText(R.string.ready);
            btnChoosePhoto.setText(R.string.cancel);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 9001 is the request code used by every chooser launch in this class; a cancelled pick
        // leaves the current picture untouched.
        if (requestCode == 9001) {
            if (resultCode == Activity.RESULT_OK) {
                // cameraFileName is null here unless Photo mode launched the chooser or the name
                // was restored from saved state.
                photoUri = ChoosePhotoUtils.resolveImageUri(data, getActivity(), cameraFileName);
                civPhoto.setImageUriAsync(photoUri);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
            @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // 12000 pairs this with the storage permission request in onClickChoosePhoto; when
        // permission is granted in Gallery mode the chooser opens, and on denial nothing happens.
        if (requestCode == 12000) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                if (param.equals(Param.Gallery)) {
                    startActivityForResult(
                            ChoosePhotoUtils.createChooserIntent(getActivity()),
                            9001
                    );
                }
            }
        }
    }

    @OnClick(R.id.btnChoosePhoto)
    public void onClickChoosePhoto(View view) {
        // Gallery mode needs the runtime read permission from API 23 on; below that, or when it is
        // already granted, the chooser opens at once.
        if (param.equals(Param.Gallery)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && ContextCompat.checkSelfPermission(
                    getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.requestStoragePermission(this, 12000);
            } else {
                startActivityForResult(
                        ChoosePhotoUtils.createChooserIntent(getActivity()),
                        9001
                );
            }
        } else if (param.equals(Param.Photo)) {
            // A timestamped name gives each camera capture its own file; it is kept in the field
            // for onActivityResult.
            cameraFileName = "CROP_PHOTO_" + System.currentTimeMillis();

            startActivityForResult(
                    ChoosePhotoUtils.createChooserIntent(getActivity(), cameraFileName),
                    9001
            );
        } else if (param.equals(Param.Crop)) {
            // In Crop mode this button is labelled cancel and only closes the activity, without
            // setting a result.
            getActivity().finish();
        }
    }

    @OnClick(R.id.btnCrop)
    public void onCrop(View view) {
        // The crop is scaled to fit inside 300 by 300 and written to croppedImage.jpg, which
        // createPostStorageJob later finds by the same name.
        Bitmap bitmap = civPhoto.getCroppedImage(300, 300, CropImageView.RequestSizeOptions.RESIZE_INSIDE);

        PictUtils.saveBitmap(App.getAppContext(), bitmap, "croppedImage.jpg");

        // The result carries the source URI, not the crop file; the edges describe the crop within
        // that source.
        Intent intent = new Intent();
        intent.setData(photoUri);

        // All edges stay 0 when either rectangle is unavailable.
        int cropTop = 0;
        int cropBottom = 0;
        int cropLeft = 0;
        int cropRight = 0;

        if (civPhoto.getWholeImageRect() != null && civPhoto.getCropRect() != null) {
            // Maps the crop back through the view's rotation by measuring from edges of the
            // whole-image rectangle. Example at 180: whole right 1000 with crop left 200 and right
            // 600 gives cropLeft 400 and cropRight 800.
            switch (civPhoto.getRotatedDegrees()) {
                case 90:
                    cropTop = civPhoto.getWholeImageRect().left - civPhoto.getCropRect().left;
                    cropBottom = civPhoto.getWholeImageRect().left - civPhoto.getCropRect().right;
                    cropLeft = civPhoto.getWholeImageRect().bottom - civPhoto.getCropRect().bottom;
                    cropRight = civPhoto.getWholeImageRect().bottom - civPhoto.getCropRect().top;
                    break;
                case 180:
                    cropTop = civPhoto.getWholeImageRect().bottom - civPhoto.getCropRect().bottom;
                    cropBottom = civPhoto.getWholeImageRect().bottom - civPhoto.getCropRect().top;
                    cropLeft = civPhoto.getWholeImageRect().right - civPhoto.getCropRect().right;
                    cropRight = civPhoto.getWholeImageRect().right - civPhoto.getCropRect().left;
                    break;
                case 270:
                    cropTop = civPhoto.getWholeImageRect().right - civPhoto.getCropRect().right;
                    cropBottom = civPhoto.getWholeImageRect().right - civPhoto.getCropRect().left;
                    cropLeft = civPhoto.getWholeImageRect().top - civPhoto.getCropRect().top;
                    cropRight = civPhoto.getWholeImageRect().top - civPhoto.getCropRect().bottom;
                    break;
                // Any angle other than 90, 180 or 270 uses the crop rectangle as it is.
                default:
                    cropTop = civPhoto.getCropRect().top;
                    cropBottom = civPhoto.getCropRect().bottom;
                    cropLeft = civPhoto.getCropRect().left;
                    cropRight = civPhoto.getCropRect().right;
                    break;
            }
        }

        // Each edge is sent as an absolute value, because the rotated branches subtract in either
        // direction.
        intent.putExtra("EXTRA_CROP_TOP", Math.abs(cropTop));
        intent.putExtra("EXTRA_CROP_BOTTOM", Math.abs(cropBottom));
        intent.putExtra("EXTRA_CROP_LEFT", Math.abs(cropLeft));
        intent.putExtra("EXTRA_CROP_RIGHT", Math.abs(cropRight));
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().finish();
        // The bitmap is recycled last, after it has been saved and the result has been set.
        bitmap.recycle();
    }

    @Override
    public String getTitle() {
        return "";
    }

    /**
     * Reads a result intent written by onCrop and builds an upload job from it. Returns null when
     * the intent or its URI is missing; any missing edge extra defaults to 0.
     */
    public static BaseJob createPostStorageJob(Context context, Intent data,
            FileData.Destination destination, int sportEventId) {
        File cropFile = null;

        if (data != null) {
            Uri uri = data.getData();
            if (uri != null) {
                int cropTop = data.getIntExtra("EXTRA_CROP_TOP", 0);
                int cropBottom = data.getIntExtra("EXTRA_CROP_BOTTOM", 0);
                int cropLeft = data.getIntExtra("EXTRA_CROP_LEFT", 0);
                int cropRight = data.getIntExtra("EXTRA_CROP_RIGHT", 0);

                // The crop file is located by the same fixed name that onCrop saved to.
                File pictureFile = PictUtils.getPictureFile(App.getAppContext(), "croppedImage.jpg");
                String path = Uri.fromFile(pictureFile).toString();
                // сбрасываем предыдущее изображение
                Fresco.getImagePipeline().evictFromCache(Uri.parse(path));

                if (path != null) {
                    // Parsing the file URI back yields the crop file's path for the job.
                    cropFile = new File(Uri.parse(path).getPath());
                }

                // If the source URI resolves to a file path, the job gets a File; otherwise it
                // gets the URI string, with the same crop file and edges in both cases.
                String imagePath = Utils.getPathFromUri(context, uri);

                if (!TextUtils.isEmpty(imagePath)) {
                    return new PostStorageJob(
                            new File(imagePath),
                            cropFile,
                            cropTop, cropBottom, cropLeft, cropRight,
                            destination.name(),
                            sportEventId);
                } else {
                    return new PostStorageJob(
                            uri.toString(),
                            cropFile,
                            cropTop, cropBottom, cropLeft, cropRight,
                            destination.name(),
                            sportEventId);
                }
            }
        }

        return null;
    }

    /**
     * Mode chosen by the caller: Gallery opens a picker after the permission check, Photo opens a
     * camera chooser, and Crop only crops the given picture and turns the choose button into
     * cancel.
     */
    public enum Param {
        Gallery,
        Photo,
        Crop
    }
}
