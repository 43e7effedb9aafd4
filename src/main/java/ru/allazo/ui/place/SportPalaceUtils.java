/*
 * Null-tolerant display helpers for a SportPalace model: empty-string fallbacks for name, address
 * and description, presence checks that treat a null list and an empty list alike, and full-size
 * photo URLs with a one-based photo counter. All are static and keep no state, so they can be
 * called in any order, and the photo helpers check hasPhotos before reading the list.
 */
package ru.allazo.ui.place;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import ru.allazo.R;
import ru.allazo.model.Photo;
import ru.allazo.model.SportPalace;

/**
 * {@link ru.allazo.model.SportPalace} related utils
 */
public class SportPalaceUtils {

    @NonNull
    public static String getSportPalaceName(SportPalace sportPalace) {
        return sportPalace.getName() != null
                ? sportPalace.getName() : "";
    }

    public static boolean hasPhotos(SportPalace sportPalace) {
        return sportPalace.getPhotos() != null && sportPalace.getPhotos().size() > 0;
    }

    @NonNull
    public static String getAddress(SportPalace sportPalace) {
        return sportPalace.getAddress() != null
                ? sportPalace.getAddress() : "";
    }

    /**
     * Keeps each non-empty full-size URL in photo order and returns an empty list, never null,
     * when none qualifies.
     */
    @NonNull
    public static List<String> getFullPhotoUrls(SportPalace sportPalace) {
        List<String> urls = new ArrayList<>();
        if (hasPhotos(sportPalace)) {
            for (Photo photo : sportPalace.getPhotos()) {
                if (!TextUtils.isEmpty(photo.getFull())) {
                    urls.add(photo.getFull());
                }
            }
        }

        return urls;
    }

    /**
     * Position is zero-based, e.g. position 2 of 4 photos gives "3 <from> 4"; a single photo or a
     * position outside the list gives "", so no counter shows.
     */
    @NonNull
    public static String getPhotoPositionText(Context context,
                                              SportPalace sportPalace,
                                              int position) {

        if (hasPhotos(sportPalace) && sportPalace.getPhotos().size() > 1
                && position >= 0 && position < sportPalace.getPhotos().size()) {

            return (position + 1)
                    + " " + context.getString(R.string.from)
                    + " " + sportPalace.getPhotos().size();
        }

        return "";
    }

    @NonNull
    public static String getDescription(SportPalace sportPalace) {
        return sportPalace.getDescription() != null
                ? sportPalace.getDescription() : "";
    }

    public static boolean hasMetroStations(SportPalace sportPalace) {
        return sportPalace.getMetro_stations() != null
                && sportPalace.getMetro_stations().size() > 0;
    }

    public static boolean hasPlaces(SportPalace sportPalace) {
        return sportPalace.getPlaces() != null && sportPalace.getPlaces().size() > 0;
    }

    public static boolean hasActivities(SportPalace sportPalace) {
        return sportPalace.getActivities() != null
                && sportPalace.getActivities().size() > 0;
    }
}
