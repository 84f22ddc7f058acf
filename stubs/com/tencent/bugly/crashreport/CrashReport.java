package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

/**
 * Plain stand-in for Bugly's crash report service, whose upload server is outside this machine:
 * nothing leaves the phone. Crashes are still written by the app's CrashHandler and CrashUtils.
 */
public class CrashReport {
    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.d("CrashReport", "crash reports of " + appId + " stay on the phone");
    }
}
