/*
 * Reads app facts from the Android package manager and settings: the APP_CHANNEL manifest
 * meta-data, the version name, and a device ID cached in KvStore. getChannel takes a Context,
 * while getVersionName and getDeviceId use the static MyApplication.application, which must be set
 * before they run. getInstance lazily creates one shared AppInfo, needed only for getDeviceId, the
 * single instance method.
 */
package app.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.util.Log;

import com.welritra.hbjzb.MyApplication;

public class AppInfo {
    public static AppInfo instance;

    public static String getChannel(Context context) {
        // Stays "default" only if the lookup throws, for example when the package is not found or
        // there is no meta-data bundle; a bundle without APP_CHANNEL yields null.
        String channel = "default";
        try {
            PackageManager packageManager = context.getPackageManager();
            ApplicationInfo applicationInfo = packageManager.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            channel = applicationInfo.metaData.getString("APP_CHANNEL");
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return channel;
    }

    public static AppInfo getInstance() {
        if (instance == null) {
            synchronized (AppInfo.class) {
                if (instance == null) {
                    instance = new AppInfo();
                }
            }
        }
        return instance;
    }

    /**
     * 获取当前应用版本号
     */
    public static String getVersionName() {
        PackageManager packageManager = MyApplication.application.getPackageManager();
        // Returns null when the package lookup fails, since the exception is only printed.
        String packageVersionName = null;
        try {
            packageVersionName = packageManager.getPackageInfo(MyApplication.application.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageVersionName;
    }


    public String getDeviceId() {
        // A cached value, even an empty string, skips the settings lookup; only null triggers a
        // fresh read.
        String android_id = KvStore.instance.getAndroidId();

        if (android_id == null) {
            try {
                android_id = Settings.Secure.getString(MyApplication.application.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
                Log.e("获取安卓ID异常", e.getMessage());
                android_id = "";
            }

            // A null result, or one equal to this fixed ID, is stored and returned as empty, so
            // later calls reuse it without reading settings again.
            if (android_id != null && !"9774d56d682e549c".equals(android_id)) {
                KvStore.instance.setAndroidId(android_id);
            } else {
                android_id = "";
                KvStore.instance.setAndroidId(android_id);
            }
        }

        return android_id;
    }
}
