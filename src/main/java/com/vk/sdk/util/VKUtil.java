/*
 * Stateless static helpers. They parse a query string into a map, produce an MD5 hex digest, and
 * ask the PackageManager about intent handlers, installed packages and the app's label.
 */
package com.vk.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.support.annotation.Nullable;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class VKUtil {
    @Nullable
    public static Map<String, String> parseQuery(@Nullable String queryString) {
        // A null query gives a null map rather than an empty one.
        if (queryString == null) {
            return null;
        }
        // There is no URL decoding. "a=1&b" gives {a=1, b=""}, "a=1=2" keeps only "1", a later
        // duplicate key overwrites an earlier one, and "" gives {""=""}.
        String[] keyValuePairs = queryString.split("&");
        Map<String, String> queryParam = new HashMap<String, String>(keyValuePairs.length);
        for (String pair : keyValuePairs) {
            String[] kv = pair.split("=");
            queryParam.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        return queryParam;
    }

    public static String md5(String value) {
        String result;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset, so non-ASCII input hashes according to
            // that encoding.
            digest.update(value.getBytes());
            byte messageDigest[] = digest.digest();
            StringBuilder sb = new StringBuilder();
            for (byte b : messageDigest) {
                // Masking with 0xFF turns the signed byte into 0 to 255. Byte -1 gives "ff" and
                // byte 10 gives "a", padded to "0a". The result is 32 lowercase hex characters.
                String h = Integer.toHexString(0xFF & b);
                while (h.length() < 2) h = "0" + h;
                sb.append(h);
            }
            result = sb.toString();

        } catch (NoSuchAlgorithmException e) {
            // Returns an empty string instead of throwing when MD5 is unavailable.
            result = "";
        }
        return result;
    }

    /**
     * Returns true if some activity on the device can handle an intent with the given action.
     *
     * @param ctx    context entry point
     * @param action is intent action value
     * @return True if such activity found. Otherwise - false
     */
    public static boolean hasActivityForIntent(Context ctx, String action) {
        final PackageManager pm = ctx.getPackageManager();
        final Intent intent = new Intent(action);
        assert pm != null;
        // MATCH_DEFAULT_ONLY counts only activities that accept the DEFAULT category.
        List<ResolveInfo> list = pm.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);

        return list.size() > 0;
    }

    /**
     * Method checks if application installed on device
     *
     * @param ctx         - context entry point
     * @param packageName - package name of application we want to check
     * @return true if application installed. Otherwise - false.
     */
    public static boolean isPackageInstalled(Context ctx, String packageName) {
        PackageManager pm = ctx.getPackageManager();
        boolean app_installed;
        try {
            assert pm != null;
            // The returned info is discarded. Only whether NameNotFoundException is thrown decides
            // the result.
            pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    public static String getAppName(Context ctx) {
        try {
            Context appContext = ctx.getApplicationContext();
            assert appContext != null;
            PackageManager packageManager = appContext.getPackageManager();
            assert packageManager != null;
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), 0);
            String applicationName;
            // "(unknown)" covers a null ApplicationInfo. Any exception in the block, including a
            // failed cast of the label, makes the method return null instead.
            if (applicationInfo != null) {
                applicationName = (String) packageManager.getApplicationLabel(applicationInfo);
            } else {
                applicationName = "(unknown)";
            }
            return applicationName;
        } catch (Exception e) {
            return null;
        }
    }
}
