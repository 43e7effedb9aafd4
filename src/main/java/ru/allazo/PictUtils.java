/*
 * Image helpers for files, bitmaps and map markers. Photos are saved as JPEG in the app's external
 * pictures folder. Their size is read from the file header and corrected by the EXIF orientation
 * so rotated shots report displayed dimensions. Marker icons are built by inflating a layout,
 * filling its icon and text, and drawing it into a bitmap. Other helpers queue system downloads,
 * start high-priority Fresco fetches and detect SVG URLs by extension.
 */
package ru.allazo;

import android.app.DownloadManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.support.annotation.DrawableRes;
import android.support.media.ExifInterface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import ru.allazo.model.Image;

public class PictUtils {
    /**
     * Saves at maximum JPEG quality.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String filename) {
        saveBitmap(context, bitmap, filename, 100);
    }

    /**
     * Writes JPEG into getPictureFile(filename) and then recycles the bitmap, so the caller must
     * not draw it after a successful save. IOException and NullPointerException are only logged,
     * and in that case the bitmap is not recycled.
     */
    public static void saveBitmap(Context context, Bitmap bitmap, String filename, int quality) {
        File file = getPictureFile(context, filename);
        OutputStream out;

        try {
            out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
            out.flush();
            out.close();

            bitmap.recycle();
        } catch (NullPointerException | IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
    }

    /**
     * Returns a path in the app-specific external pictures folder. The file itself is not created
     * here.
     */
    public static File getPictureFile(Context context, String filename) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        return new File(dir, filename);
    }

    /**
     * Rotates with filtering. The result takes the rotated bounding box, so 400x300 turned 90
     * degrees gives 300x400.
     */
    public static Bitmap rotateBitmap(Bitmap source, float angle) {
        Matrix matrix = new Matrix();
        matrix.setRotate(angle);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
    }

    /**
     * Queues an asynchronous system download into the public folder dirType, with the file and
     * notification named after the URL's last path segment. A notification shows during the
     * download and after it completes. The returned download id is discarded.
     */
    public static void downloadFile(Context context, String url, String dirType) {
        File direct = new File(
                Environment.getExternalStorageDirectory() + "/" + dirType
        );

        if (!direct.exists()) {
            direct.mkdirs();
        }

        DownloadManager mgr = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

        Uri downloadUri = Uri.parse(url);
        DownloadManager.Request request = new DownloadManager.Request(downloadUri);

        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setTitle(downloadUri.getLastPathSegment()).setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                .setDestinationInExternalPublicDir(dirType, downloadUri.getLastPathSegment());

        mgr.enqueue(request);
    }

    /**
     * Maps the EXIF orientation to 0, 90, 180 or 270 degrees. A missing tag reads as normal (1).
     * Mirrored or other values and unreadable files give 0.
     */
    public static int getExifRotation(File file) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
            }
        } catch (Exception e) {
            ThrowableExtension.printStackTrace(e);
        }
        return rotation;
    }

    public static void setImageSize(File file, Image image) {
        Point point = getImageSize(file);
        image.setHeight(point.y);
        image.setWidth(point.x);
    }

    public static Point getImageSize(File file) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the header, which fills outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;

        BitmapFactory.decodeFile(file.getAbsolutePath(), options);
        int rotation = getExifRotation(file);

        int height, width;
        // Quarter turns swap the sides, so a 4000x3000 file tagged 90 gives Point(3000, 4000).
        if (rotation == 90 || rotation == 270) {
            height = options.outWidth;
            width = options.outHeight;
        } else {
            height = options.outHeight;
            width = options.outWidth;
        }

        return new Point(width, height);
    }

    /**
     * Renders the marker layout with the given icon and text into a bitmap of the search-map
     * marker size.
     */
    public static Bitmap createIconBitmap(Context context, @DrawableRes int iconRes, String text) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View marker = layoutInflater.inflate(R.layout.view_marker, null);

        ImageView icon = marker.findViewById(R.id.marker_icon);
        icon.setImageResource(iconRes);

        TextView count = marker.findViewById(R.id.marker_text);
        count.setText(text);

        int width = context.getResources().getDimensionPixelSize(R.dimen.search_map_marker_w);
        int height = context.getResources().getDimensionPixelSize(R.dimen.search_map_marker_h);

        // The inflated view has no parent, so it is measured and laid out by hand at the fixed
        // size. Without this its bounds stay zero and drawing renders nothing.
        marker.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        marker.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        marker.layout(0, 0, width, height);

        marker.buildDrawingCache();

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);

        Drawable drawable = marker.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        }
        marker.draw(canvas);

        return b;
    }

    /**
     * Renders like createIconBitmap but with the square layout and one dimension for both sides.
     */
    public static Bitmap createSquareIconBitmap(Context context, @DrawableRes int iconRes, String text) {
        LayoutInflater layoutInflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View marker = layoutInflater.inflate(R.layout.view_square_marker, null);

        ImageView icon = marker.findViewById(R.id.marker_icon);
        icon.setImageResource(iconRes);

        TextView count = marker.findViewById(R.id.marker_text);
        count.setText(text);

        int width = context.getResources().getDimensionPixelSize(R.dimen.place_map_marker_size);
        int height = context.getResources().getDimensionPixelSize(R.dimen.place_map_marker_size);

        marker.setLayoutParams(new RelativeLayout.LayoutParams(width, height));
        marker.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        marker.layout(0, 0, width, height);

        marker.buildDrawingCache();

        Bitmap b = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(b);
        canvas.drawColor(Color.WHITE, PorterDuff.Mode.SRC_IN);

        Drawable drawable = marker.getBackground();
        if (drawable != null) {
            drawable.draw(canvas);
        }
        marker.draw(canvas);

        return b;
    }

    /**
     * Starts a high-priority decode that may fetch from the network. The caller must close the
     * DataSource and any CloseableReference it delivers.
     */
    public static DataSource<CloseableReference<CloseableImage>> fetchImageSource(
            Uri uri, Object callerContext) {

        ImageRequest imageRequest = ImageRequestBuilder.newBuilderWithSource(uri)
                .setRequestPriority(Priority.HIGH)
                .setLowestPermittedRequestLevel(ImageRequest.RequestLevel.FULL_FETCH)
                .build();
        return Fresco.getImagePipeline().fetchDecodedImage(imageRequest, callerContext);
    }

    /**
     * Checks the last path segment's extension case-insensitively, so the query is ignored:
     * "a/b/Icon.SVG?v=2" is true. "a.svg.png", a segment without a dot, and null or empty input
     * are false.
     */
    public static boolean isSvgUrl(String url) {
        boolean isSvg = false;
        if (!(TextUtils.isEmpty(url))) {
            String lastSegment = Uri.parse(url).getLastPathSegment();
            if (!TextUtils.isEmpty(lastSegment)) {
                int dotPos = lastSegment.lastIndexOf(".");
                if (dotPos >= 0) {
                    String ext = lastSegment.substring(dotPos).toLowerCase();
                    if (ext.equals(".svg")) {
                        isSvg = true;
                    }
                }
            }
        }
        return isSvg;
    }
}
