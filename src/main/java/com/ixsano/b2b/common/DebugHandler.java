/*
 * Wraps android.util.Log so messages are written only when the compile-time constant
 * AppSettings.EnableLogging is true. With it false, every method does nothing.
 */
package com.ixsano.b2b.common;

import android.content.Context;

import com.ixsano.b2b.AppSettings;

/**
 * Common utility methods for logging and exception
 */
public class DebugHandler {

    public static final String LOG_TAG = "";

    public static void LogException(Exception exception) {
        if (AppSettings.EnableLogging) {
            android.util.Log.e(LOG_TAG, "exception", exception);
        }
    }

    public static void Log(String response) {
        if (AppSettings.EnableLogging) {
            android.util.Log.d(LOG_TAG, response);
        }
    }

    public static void ReportException(Context context, Throwable t) {
        if (AppSettings.EnableLogging) {
            android.util.Log.e(LOG_TAG, "reported", t);
        }
    }

}
