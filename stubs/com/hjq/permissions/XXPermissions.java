// Stand-in for the XXPermissions library (com.hjq.permissions, JitPack only): checks and requests
// runtime permissions through Android's own permission API (the activity's result registry) and
// opens the app's settings page for permissions denied for good.
package com.hjq.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class XXPermissions {
    private static int requests;
    private final Activity activity;
    private final List<String> permissions = new ArrayList<>();

    private XXPermissions(Activity activity) {
        this.activity = activity;
    }

    public static XXPermissions with(Activity activity) {
        return new XXPermissions(activity);
    }

    public XXPermissions permission(String... names) {
        permissions.addAll(Arrays.asList(names));
        return this;
    }

    public XXPermissions permission(List<String> names) {
        permissions.addAll(names);
        return this;
    }

    public XXPermissions unchecked() {
        return this;
    }

    /** The permission the system holds for p: as the library does under scoped storage, write access
     *  follows the read permission (READ_MEDIA_IMAGES from Android 13), which is what it asks for. */
    private static String held(String p) {
        if (!Permission.WRITE_EXTERNAL_STORAGE.equals(p) || Build.VERSION.SDK_INT < Build.VERSION_CODES.R) return p;
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? Permission.READ_MEDIA_IMAGES : Permission.READ_EXTERNAL_STORAGE;
    }

    public static boolean isGranted(Context context, String... names) {
        for (String p : names)
            if (ContextCompat.checkSelfPermission(context, held(p)) != PackageManager.PERMISSION_GRANTED) return false;
        return true;
    }

    /**
     * The permissions passed are ignored and the app's details page always opens, whereas the
     * library chooses a settings page suited to the permissions it is given.
     */
    public static void startPermissionActivity(Activity activity, List<String> permissions) {
        activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null)));
    }

    public void request(OnPermissionCallback callback) {
        if (isGranted(activity, permissions.toArray(new String[0]))) {
            callback.onGranted(new ArrayList<>(permissions), true);
            return;
        }
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // This cast throws ClassCastException for an activity that is not a ComponentActivity,
        // which the library does not require.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("XXPermissions#" + requests++,
                new ActivityResultContracts.RequestMultiplePermissions(), result -> {
                    launcher[0].unregister();
                    List<String> granted = new ArrayList<>(), denied = new ArrayList<>();
                    boolean never = false;
                    for (String p : permissions) {
                        if (isGranted(activity, p)) granted.add(p);
                        else {
                            denied.add(p);
                            never |= !ActivityCompat.shouldShowRequestPermissionRationale(activity, held(p));
                        }
                    }
                    if (!granted.isEmpty()) callback.onGranted(granted, denied.isEmpty());
                    if (!denied.isEmpty()) callback.onDenied(denied, never);
                });
        launcher[0].launch(permissions.stream().map(XXPermissions::held).distinct().toArray(String[]::new));
    }
}
