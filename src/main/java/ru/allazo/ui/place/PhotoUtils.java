/*
 * Static helpers over Photo: URL getters that turn empty strings into null, a comma-joined string
 * of storage ids, and the centre of a photo's crop rectangle as fractions of the full width and
 * height.
 */
package ru.allazo.ui.place;

import android.graphics.PointF;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.model.Parts;
import ru.allazo.model.Photo;

public class PhotoUtils {

    /**
     * Null and empty both yield null, as in the two getters below, so callers need only a null
     * check.
     */
    public static String getFullUrl(Photo photo) {
        return !TextUtils.isEmpty(photo.getFull()) ? photo.getFull() : null;
    }

    public static String getMediumUrl(Photo photo) {
        return !TextUtils.isEmpty(photo.getMedium()) ? photo.getMedium() : null;
    }

    public static String getCropUrl(Photo photo) {
        return (!TextUtils.isEmpty(photo.getCrop())) ? photo.getCrop() : null;
    }

    public static String joinStorageIds(List<Photo> photos) {
        List<Integer> storageIds = new ArrayList<>();
        for (Photo p : photos) {
            storageIds.add(p.getStorage_id());
        }
        // Ids are joined in list order, e.g. storage ids 4 and 9 give "4,9"; an empty list gives
        // "".
        return storageIds.size() > 0 ? TextUtils.join(",", storageIds) : "";
    }

    /**
     * get center of cropped part from photo, relative to the photo size
     *
     * @param photo - cropped photo
     * @return - pointF, or null if the photo has no parts or size
     */
    public static PointF getCropCenter(Photo photo) {
        if (photo.getParts() != null) {
            Parts parts = photo.getParts();
            if (parts.getWidth() > 0 && parts.getHeight() > 0) {
                float x = 0.5f;
                float y = 0.5f;
                // A crop_right of zero or less counts as no horizontal crop and leaves x at 0.5;
                // the same rule applies to crop_bottom below. Example: left 50, right 150, width
                // 200 gives ((150 - 50) / 2 + 50) / 200 = 0.5.
                if (parts.getCrop_right() > 0) {
                    x = ((parts.getCrop_right() - parts.getCrop_left()) / 2f + parts.getCrop_left()) / parts.getWidth();
                }
                if (parts.getCrop_bottom() > 0) {
                    y = ((parts.getCrop_bottom() - parts.getCrop_top()) / 2f + parts.getCrop_top()) / parts.getHeight();
                }
                return new PointF(x, y);
            }
        }
        return null;
    }
}
