/*
 * Forwards a message to android.util.Log only when its level is at least the one shared static
 * level, which is DEBUG until setLogLevel changes it.
 */
package com.xd.log;

import android.util.Log;

/**
 * android.util.Log behind one level switch.
 */
public final class XLog {

    private static LogLevel level = LogLevel.DEBUG;

    private XLog() {}

    public static void setLogLevel(LogLevel logLevel) {
        level = logLevel;
    }

    public static void d(String tag, String msg) {
        if (level.compareTo(LogLevel.DEBUG) <= 0) Log.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        if (level.compareTo(LogLevel.WARN) <= 0) Log.w(tag, msg);
    }

    /**
     * Under NONE every compareTo here is positive, so even errors are dropped.
     */
    public static void e(String tag, String msg) {
        if (level.compareTo(LogLevel.ERROR) <= 0) Log.e(tag, msg);
    }
}
