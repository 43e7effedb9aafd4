/*
 * Builds multipart request bodies for uploading a file and an optional cropped copy, plus text
 * parts for destination, destination id, crop edges or a file URL. The public-facing constructors
 * chain into two private ones that fill the shared parts map, so each instance carries only the
 * parts its constructor supplied. prepareBodies must run before fileBody or cropBody are read. For
 * the chat gallery destination it first writes scaled and rotated copies. deleteResizedFiles
 * removes those copies and the crop file afterwards.
 */
package ru.allazo.network.jobs;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.json.JSONObject;

import ru.allazo.App;
import ru.allazo.PictUtils;
import ru.allazo.model.FileData;

public class BasePostStorageJob {

    /**
     * Keys are multipart part names; text parts are created with a null media type.
     */
    protected Map<String, RequestBody> parts = new HashMap<String, RequestBody>();
    private File file;
    private File cropFile;
    RequestBody fileBody;
    RequestBody cropBody;
    private File resizedFile;
    private File resizedCropFile;
    String destination;
    Integer destinationId;

    BasePostStorageJob(File file) {
        this();
        this.file = file;
    }

    BasePostStorageJob(File file, String destination, int destinationId) {
        this(destination, destinationId);
        this.file = file;
    }

    BasePostStorageJob(File file, File cropFile, int cropTop, int cropBottom, int cropLeft, int cropRight,
                       String destination, int destinationId) {
        this(cropFile, cropTop, cropBottom, cropLeft, cropRight, destination, destinationId);
        this.file = file;
    }

    BasePostStorageJob(String fileUrl, File cropFile, int cropTop, int cropBottom, int cropLeft, int cropRight,
                       String destination, int destinationId) {
        this(cropFile, cropTop, cropBottom, cropLeft, cropRight, destination, destinationId);

        // This constructor never sets file, so prepareBodies leaves fileBody null and the image is
        // sent only as this URL part.
        parts.put("file_url", RequestBody.create(null, fileUrl));
    }

    private BasePostStorageJob() {
    }

    private BasePostStorageJob(String destination, int destinationId) {
        this();

        // A null or empty destination adds no part and leaves the field null. Likewise,
        // destinationId of zero or less leaves the Integer field null and adds no destination_id
        // part.
        if (!TextUtils.isEmpty(destination)) {
            parts.put("destination", RequestBody.create(null, destination));
            this.destination = destination;
        }

        if (destinationId > 0) {
            parts.put("destination_id", RequestBody.create(null, String.valueOf(destinationId)));
            this.destinationId = destinationId;
        }
    }

    private BasePostStorageJob(File cropFile, int cropTop, int cropBottom, int cropLeft, int cropRight,
                               String destination, int destinationId) {
        this(destination, destinationId);

        this.cropFile = cropFile;
        JSONObject options = new JSONObject();
        try {
            options.put("crop_top", cropTop);
            options.put("crop_bottom", cropBottom);
            options.put("crop_left", cropLeft);
            options.put("crop_right", cropRight);
        } catch (Exception e) {
        }

        // The four crop edges go to the server as one JSON text part named options.
        parts.put("options", RequestBody.create(null, options.toString()));
    }

    void prepareBodies(int index) {
        // isChat is true only when destination equals the CHAT_GALLERY enum name. index keeps file
        // names apart: index 2 yields "file_2" and "crop_2".
        boolean isChat = !TextUtils.isEmpty(destination) && destination.equals(FileData.Destination.CHAT_GALLERY.name());

        // Both bodies are reset on every call, so a missing or absent file gives null rather than
        // a body left from an earlier call.
        fileBody = null;
        if (file != null && file.exists()) {
            if (isChat) {
                resizedFile = resizeImage(file, "file_" + String.valueOf(index));
                fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), resizedFile);
            } else {
                fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            }
        }

        cropBody = null;
        if (cropFile != null && cropFile.exists()) {
            if (isChat) {
                resizedCropFile = resizeImage(cropFile, "crop_" + String.valueOf(index));
                cropBody = RequestBody.create(MediaType.parse("multipart/form-data"), resizedCropFile);
            } else {
                cropBody = RequestBody.create(MediaType.parse("multipart/form-data"), cropFile);
            }
        }
    }

    void deleteResizedFiles() {

        // The original crop file is deleted too, not only the resized copies; the main file is
        // kept.
        if (cropFile != null && cropFile.exists()) {
            cropFile.delete();
        }
        if (resizedFile != null && resizedFile.exists()) {
            resizedFile.delete();
        }

        if (resizedCropFile != null && resizedCropFile.exists()) {
            resizedCropFile.delete();
        }
    }

    /**
     * Scales the image so its longer side is at most 1280 while keeping the aspect ratio. For
     * example, 2560x1920 gives a factor of 0.5 and becomes 1280x960. An image already within 1280
     * keeps its size because scaleFactor stays 0. The image is then rotated by its EXIF angle,
     * saved under fileName, and returned as the file PictUtils resolves for that name.
     */
    private File resizeImage(File file, String fileName) {
        float rotate = PictUtils.getExifRotation(file);
        Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), new BitmapFactory.Options());
        int maxSize = 1280;

        int originalWidth = bitmap.getWidth();
        int originalHeight = bitmap.getHeight();
        float scaleFactor = 0;
        if (Math.max(originalWidth, originalHeight) > maxSize) {
            scaleFactor = (float) maxSize / (float) Math.max(originalWidth, originalHeight);
        }

        if (scaleFactor > 0) {
            int newWidth = (int) (originalWidth * scaleFactor);
            int newHeight = (int) (originalHeight * scaleFactor);
            Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            bitmap = scaledBitmap;
        }

        Bitmap rotateBitmap = null;
        // Rotation is applied only for a positive EXIF angle; otherwise the scaled bitmap is saved
        // as is.
        if (rotate > 0) {
            rotateBitmap = PictUtils.rotateBitmap(bitmap, rotate);
        } else {
            rotateBitmap = bitmap;
        }

        PictUtils.saveBitmap(App.getAppContext(), rotateBitmap, fileName, 80);

        return PictUtils.getPictureFile(App.getAppContext(), fileName);
    }

}
