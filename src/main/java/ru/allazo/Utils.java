/*
 * Static helpers with no shared state. They build intents for sharing, SMS, the store and map
 * apps, restart a screen as a new task, and read device values such as the file path behind a uri
 * or the country code. Methods that start activities themselves catch ActivityNotFoundException
 * where no app may answer. The returned intents are left for the caller to start.
 */
package ru.allazo;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

/**
 * Intents and device values used by screens of every area.
 */
public class Utils {

    /**
     * Starts the intent as the root of a fresh task, marked with the boolean extra extraName, and
     * finishes the activity. Screens started this way open the drawer from the home icon.
     */
    public static void restartWithExtra(Intent intent, Activity activity, String extraName) {
        // The extra is put on the intent before it is started, so the new screen finds it in its
        // intent.
        intent.putExtra(extraName, true);
        // NEW_TASK together with CLEAR_TASK removes every activity of the task. The started screen
        // becomes the task root with nothing behind it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * True when other activities lie below this one in its task.
     */
    public static boolean isNotTaskRoot(Activity activity) {
        return !activity.isTaskRoot();
    }

    /**
     * A chooser to send the text to another app.
     */
    public static Intent shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // A null title leaves the chooser's default heading. The chooser is shown even when only
        // one app can take the text.
        return Intent.createChooser(intent, null);
    }

    /**
     * A chooser to send the image file to another app.
     */
    public static Intent shareImage(Context context, Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        return Intent.createChooser(intent, null);
    }

    /**
     * Opens the SMS app with one message to all the phones.
     */
    public static void sendSms(Activity activity, List<String> phones, String message) {
        // The phones are joined with ';' into one smsto: uri, e.g. ["111", "222"] gives
        // smsto:111;222. An empty list gives smsto: with no recipient.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + TextUtils.join(";", phones)));
        // sms_body is the extra from which SMS apps read the prefilled text.
        intent.putExtra("sms_body", message);
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ignored) {
            // no SMS app
        }
    }

    /**
     * Opens the app's page in the Play Store app, or on the site when there is no store app.
     */
    public static void rateApp(Activity activity) {
        String packageName = activity.getPackageName();
        try {
            // The market: uri is answered by the store app. When no app handles it, the catch
            // opens the https page instead.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * A geo: intent for the point with its name as the label; map and route apps answer it.
     */
    public static Intent buildGeoIntent(String name, double latitude, double longitude) {
        // Locale.US keeps the decimal separator a dot. %f prints six decimals, e.g. 55.75 and 37.6
        // become 55.750000,37.600000.
        String point = String.format(Locale.US, "%f,%f", latitude, longitude);
        // The point appears twice: after geo: it is the map centre, and in q= it becomes a pin
        // labeled with the encoded name in brackets. Example:
        // geo:55.750000,37.600000?q=55.750000,37.600000(Red%20Square).
        Uri uri = Uri.parse("geo:" + point + "?q=" + point + "(" + Uri.encode(name) + ")");
        return new Intent(Intent.ACTION_VIEW, uri);
    }

    /**
     * The geo intent of buildGeoIntent, sent to the one app packageName.
     */
    public static Intent buildNavigationIntent(String packageName, String name, double latitude, double longitude) {
        // setPackage restricts the intent to that one app. Starting it throws
        // ActivityNotFoundException when that app is not installed.
        return buildGeoIntent(name, latitude, longitude).setPackage(packageName);
    }

    public static Intent createMapIntent(Context context, String geoUri) {
        // The geo string is used as is; context is not read.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(geoUri));
    }

    /**
     * The file path of a file: or media content: uri; null when there is none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        // A file: uri already holds the path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        // Only the media store's DATA column is requested. A provider without that column makes
        // getColumnIndexOrThrow throw, and the catch turns that into null.
        String[] projection = {MediaStore.Images.Media.DATA};
        // try-with-resources closes the cursor on every path and skips a null cursor.
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            // Any failure, such as a missing column or a refused permission, ends in null rather
            // than an exception.
            path = null;
        }
        return path;
    }

    /**
     * A new random id; the caller stores it so that the device keeps one id.
     */
    public static String getDeviceId(Context context) {
        // Each call returns a new UUID, so two calls give two different strings. Keeping one id
        // per device depends on the caller storing the first result.
        return UUID.randomUUID().toString();
    }

    /**
     * The country code of the SIM card, else of the network; null when the device tells none.
     */
    public static String getCountryCode(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (manager == null) {
            return null;
        }
        // The SIM country is tried first, and an empty value falls back to the network's. The
        // values are ISO 3166 country letters, e.g. "ru".
        String code = manager.getSimCountryIso();
        if (TextUtils.isEmpty(code)) {
            code = manager.getNetworkCountryIso();
        }
        // When both are empty the result is null, never "".
        return TextUtils.isEmpty(code) ? null : code;
    }
}
