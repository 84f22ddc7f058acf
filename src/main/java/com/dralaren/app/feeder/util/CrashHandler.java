package com.dralaren.app.feeder.util;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the stack trace of an uncaught exception into <external storage>/APET/crash/, then hands
 * the exception on to the handler that was installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static final CrashHandler INSTANCE = new CrashHandler();
    // Taken once, so a second init does not chain this handler to itself.
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        String time = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
        FileUtils.writeTxtToFile(Log.getStackTraceString(e),
                Environment.getExternalStorageDirectory() + "/APET/crash/", "crash_" + time + ".txt");
        if (previous != null) {
            previous.uncaughtException(t, e);
        }
    }
}
