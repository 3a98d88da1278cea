/*
 * Checks and requests the media runtime permissions, choosing the set by Android version at run
 * time. hasStoragePermissions is true only when every permission of the set is granted.
 * requestStoragePermissions hands the same set to the launcher supplied by the caller, whose
 * callback receives the outcome.
 */
package com.tormevel.app.view;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.activity.result.ActivityResultLauncher;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    /**
     * Used as the context for every permission check.
     */
    Activity activity;
    /**
     * Registered by the caller; this class only launches it, so results go to the caller's
     * callback.
     */
    ActivityResultLauncher<String[]> permissionLauncher;

    public PermissionHelper(Activity activity, ActivityResultLauncher<String[]> permissionLauncher){
        this.activity = activity;
        this.permissionLauncher = permissionLauncher;
    }

    public boolean hasStoragePermissions() {
        boolean storagePermissionGranted;
        // From TIRAMISU (API 33), where they exist, all three media permissions and notifications
        // are required, and any single denial returns false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            storagePermissionGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_AUDIO) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_MEDIA_VIDEO) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED;
        } else {
            storagePermissionGranted = ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        }
        return storagePermissionGranted;
    }

    public void requestStoragePermissions() {
            String[] permissions;

        // The same threshold as in hasStoragePermissions, which keeps the checked and requested
        // sets matched.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU){
            // The same four permissions the check uses, notifications included, so granting media
            // access alone still leaves hasStoragePermissions false.
            permissions = new String[]{Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.POST_NOTIFICATIONS, Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.READ_MEDIA_VIDEO};
        } else {
            permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
        // Returns at once; the user's choice arrives later through the launcher's callback, not as
        // a return value here.
        permissionLauncher.launch(permissions);
    }
}
