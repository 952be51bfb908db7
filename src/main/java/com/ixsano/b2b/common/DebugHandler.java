package com.ixsano.b2b.common;

import android.content.Context;

/**
 * Common utility methods for logging and exception
 */
public class DebugHandler {

    public static final String LOG_TAG = "";

    public static void LogException(Exception exception) {

    }

    public static void Log(String response) {

    }

    public static void ReportException(Context context, Throwable t) {

    }

}
