/*
 * Requests runtime permission to read storage, read contacts or write storage from a support
 * Fragment, so the result arrives in that fragment's permission callback with the given request
 * code. All three methods share one flow. If the system says a rationale should be shown, a dialog
 * explains first and its positive button makes the request. Otherwise the request is made
 * directly. Below API 23 neither path requests anything, since permissions there are granted at
 * install time.
 */
package ru.allazo;

import android.Manifest;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;

public class PermissionUtils {
    public static void requestStoragePermission(Fragment fragment, int requestCode) {
        // This is true when the user declined earlier but did not choose to never be asked again.
        if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setMessage(R.string.permission_storage_read_dialog);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            requestCode);
                }
            });
            // Cancelling only closes the dialog, so no request is made and the fragment gets no
            // callback.
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    requestCode);
        }
    }

    public static void requestContactsPermission(Fragment fragment, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(),
                Manifest.permission.READ_CONTACTS)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setMessage(R.string.permission_contacts_read_dialog);
            // The contacts dialog uses its own button labels instead of the shared ok and cancel
            // strings.
            builder.setPositiveButton(R.string.permission_contacts_ok, (dialog, which) -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    fragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                            requestCode);
                }
            });
            builder.setNegativeButton(R.string.permission_contacts_cancel, null);
            builder.show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS},
                    requestCode);
        }
    }

    /**
     * Runs the same flow for writing storage, with the write-specific message.
     */
    public static void requestWriteStoragePermission(Fragment fragment, int requestCode) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(fragment.getActivity(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(fragment.getActivity());
            builder.setMessage(R.string.permission_storage_write_dialog);
            builder.setPositiveButton(R.string.ok, (dialog, which) -> {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                            requestCode);
                }
            });
            builder.setNegativeButton(R.string.cancel, null);
            builder.show();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            fragment.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    requestCode);
        }
    }
}
