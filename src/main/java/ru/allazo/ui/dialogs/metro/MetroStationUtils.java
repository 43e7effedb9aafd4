/*
 * Static helpers that read a MetroStation safely for display and compare two station lists by id.
 */
package ru.allazo.ui.dialogs.metro;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.util.List;

import ru.allazo.R;
import ru.allazo.model.MetroStation;

public class MetroStationUtils {

    /**
     * Returns an empty string in place of a null name, so callers can set text without a check.
     */
    public static String getNameOrEmpty(MetroStation station) {
        return station.getName() != null ?
                station.getName() :
                "";
    }

    /**
     * The line colour is stored as hex without "#", so "FF0000" is parsed as "#FF0000", and
     * text_primary_dark is used when the line or its colour is missing or empty.
     */
    public static int getLineColor(Context context, MetroStation metroStation) {
        if (metroStation.getMetro_line() != null) {
            if (!TextUtils.isEmpty(metroStation.getMetro_line().getColor())) {
                return Color.parseColor("#" + metroStation.getMetro_line().getColor());
            }
        }
        return ContextCompat.getColor(context, R.color.text_primary_dark);
    }

    /**
     * Compares lists by station id with equal sizes required, ignoring order: [1,2] against [2,1]
     * gives true, and [1,2] against [1,3] gives false. Two null lists count as the same, while a
     * single null list does not.
     */
    public static boolean haveSameStations(List<MetroStation> stations1,
                                           List<MetroStation> stations2) {
        boolean haveSameStations = true;

        if (stations1 != null && stations2 != null) {
            if (stations1.size() == stations2.size()) {
                for (MetroStation currentStation: stations1) {
                    boolean isExistStation = false;
                    for (MetroStation station : stations2) {
                        if (currentStation.getId() == station.getId()) {
                            isExistStation = true;
                            break;
                        }
                    }
                    if (!isExistStation) {
                        haveSameStations = false;
                        break;
                    }
                }
            } else  {
                haveSameStations = false;
            }
        } else if (stations1 != null || stations2 != null) {
            haveSameStations = false;
        }

        return haveSameStations;
    }
}
