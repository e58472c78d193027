package com.xd.loop;

import android.os.Handler;
import android.os.Looper;

/**
 * Repeating and delayed work on the main looper.
 */
public final class LoopUtils {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private LoopUtils() {}

    /**
     * Runs the runnable every interval, forever; the first run comes after one interval.
     */
    public static void addLoop(Runnable runnable, long intervalMillis) {
        addLoop(runnable, intervalMillis, false);
    }

    /**
     * Runs the runnable every interval, forever; the first run comes at once when runAtOnce is
     * true, else after one interval.
     */
    public static void addLoop(final Runnable runnable, final long intervalMillis, boolean runAtOnce) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                handler.postDelayed(this, intervalMillis);
                runnable.run();
            }
        }, runAtOnce ? 0 : intervalMillis);
    }

    /**
     * Runs the runnable the given number of times, each after one more interval.
     */
    public static void addLoop(final Runnable runnable, final long intervalMillis, final long times) {
        if (times <= 0) return;
        handler.postDelayed(new Runnable() {
            private long left = times;

            @Override
            public void run() {
                if (--left > 0) {
                    handler.postDelayed(this, intervalMillis);
                }
                runnable.run();
            }
        }, intervalMillis);
    }
}
