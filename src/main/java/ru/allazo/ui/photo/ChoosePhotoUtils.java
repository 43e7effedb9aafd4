/*
 * Builds chooser intents for picking an image from a gallery app or taking a photo with a camera
 * app, and resolves the image Uri when the chosen activity returns. It also supplies null-tolerant
 * getters used by the adapters. Both createChooserIntent variants query PackageManager for
 * matching activities and turn each into an explicit intent. Each then pulls one intent out as the
 * chooser target through extractDocumentsIntent and offers the rest as initial intents. The camera
 * variant and resolveImageUri derive the same file Uri from filePrefix, so callers must pass the
 * same prefix to both to find the captured photo.
 */
package ru.allazo.ui.photo;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.allazo.Utils;
import ru.allazo.model.Folder;
import ru.allazo.model.Image;

public class ChoosePhotoUtils {

    /**
     * Gallery chooser with one explicit ACTION_GET_CONTENT intent per app that handles images. If
     * no app resolves, a plain ACTION_GET_CONTENT intent is used as the target, since
     * extractDocumentsIntent needs a non-empty list.
     */
    public static Intent createChooserIntent(Context context) {
        ArrayList<Intent> intents = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        intents.addAll(queryImageActivities(packageManager));
        Intent target = intents.isEmpty()
                ? new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                : extractDocumentsIntent(intents);
        Intent chooserIntent = Intent.createChooser(target, "Select source");
        // The target was already removed from the list, so it is not offered twice in the chooser.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        return chooserIntent;
    }

    /**
     * Camera chooser. Each camera intent asks the app to write to Pictures/<filePrefix>.jpeg in
     * public storage; for example, prefix "avatar" targets avatar.jpeg.
     */
    public static Intent createChooserIntent(Context context, String filePrefix) {
        Uri imageUri = createImageFileUri(context, filePrefix);
        ArrayList<Intent> intents = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        intents.addAll(queryCameraActivities(packageManager, imageUri));
        // The fallback capture intent is used when no camera activity resolves, and it carries no
        // EXTRA_OUTPUT.
        Intent target = intents.isEmpty()
                ? new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                : extractDocumentsIntent(intents);
        Intent chooserIntent = Intent.createChooser(target, "Select source");
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents.toArray(new Parcelable[intents.size()]));
        return chooserIntent;
    }

    private static ArrayList<Intent> queryImageActivities(PackageManager packageManager) {
        ArrayList<Intent> imageIntents = new ArrayList<>();

        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");

        List<ResolveInfo> listCam = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo res : listCam) {
            // Copying the base intent and then fixing its component and package makes each entry
            // open exactly that one activity.
            Intent finalIntent = new Intent(intent);
            finalIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            finalIntent.setPackage(res.activityInfo.packageName);
            imageIntents.add(finalIntent);
        }

        return imageIntents;
    }

    private static ArrayList<Intent> queryCameraActivities(PackageManager packageManager, Uri imageUri) {
        ArrayList<Intent> cameraIntents = new ArrayList<>();

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        List<ResolveInfo> listCam = packageManager.queryIntentActivities(intent, 0);
        for (ResolveInfo res : listCam) {
            Intent finalIntent = new Intent(intent);
            finalIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));
            finalIntent.setPackage(res.activityInfo.packageName);
            if (imageUri != null) {
                finalIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            }
            cameraIntents.add(finalIntent);
        }

        return cameraIntents;
    }

    // Picks the system documents picker (or else the last intent) as the chooser's main target
    // and removes it from the list, so the rest can be offered as initial intents.
    private static Intent extractDocumentsIntent(List<Intent> intents) {
        // Defaults to the last entry. For example, with three gallery apps and no documents UI,
        // the third app becomes the target and the first two remain as initial intents.
        Intent target = intents.get(intents.size() - 1);
        for (Intent intent : intents) {
            // Every entry built by the query helpers has a component set, so getComponent is
            // non-null here.
            if (intent.getComponent().getClassName().equals("com.android.documentsui.DocumentsActivity")) {
                target = intent;
                break;
            }
        }
        // Removes this exact instance from the caller's list, which is why callers pass their own
        // mutable list.
        intents.remove(target);
        return target;
    }

    public static Uri getIntentUri(Intent intent) {
        return intent.getData();
    }

    /**
     * An intent whose getData is non-null is taken as a gallery pick and returned as is. A null
     * intent, or one without data, is treated as a camera capture: the Uri is rebuilt from
     * filePrefix exactly as the camera chooser built it.
     */
    public static Uri resolveImageUri(Intent intent, Context context, String filePrefix) {
        Uri imageUri;
        if (intent != null && intent.getData() != null) {
            imageUri = intent.getData();
        } else {
            imageUri = createImageFileUri(context, filePrefix);
            // The scan broadcast is sent only when a non-empty file path can be derived from the
            // Uri, so the new photo gets indexed by the media scanner.
            String imagePath = Utils.getPathFromUri(context, imageUri);
            if (!TextUtils.isEmpty(imagePath)) {
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                File file = new File(imagePath);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
            }
        }
        return imageUri;
    }

    private static Uri createImageFileUri(Context context, String filePrefix) {
        // The public Pictures directory is created when absent, so the camera app has somewhere to
        // write.
        File mediaStorageDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        // A given prefix always maps to the same file name, so repeated captures with one prefix
        // point at the same file.
        String fileName = filePrefix + ".jpeg";
        File mediaFile = new File(mediaStorageDir.getPath(), fileName);
        return Uri.fromFile(mediaFile);
    }

    /**
     * A null image list and an empty one both count as having no images.
     */
    public static boolean hasImages(Folder folder) {
        return folder.getImages() != null && folder.getImages().size() > 0;
    }

    /**
     * A null path becomes "", so callers can test it with TextUtils.isEmpty.
     */
    public static String getImagePath(Image image) {
        return image.getPath() != null ? image.getPath() : "";
    }

    public static String getFolderName(Folder folder) {
        return folder.getName() != null ? folder.getName() : "";
    }
}
