// Stand-in for Tencent Bugly's crash reporter, whose reports go to a remote service that can't be
// reached here: it keeps the settings it is given and reports nothing.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    private static String appId;

    public static void initCrashReport(Context context, String id, boolean isDebug) {
        appId = id;
    }
}
