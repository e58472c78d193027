package com.xd.loop;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * Repeating and delayed work on the main looper.
 */
public final class LoopUtils {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    private LoopUtils() {}

    /**
     * Runs the runnable every interval until removeLoop; the first run comes after one interval.
     */
    public static void addLoop(Runnable runnable, long intervalMillis) {
        addLoop(runnable, intervalMillis, false);
    }

    /**
     * Runs the runnable every interval until removeLoop; the first run comes at once when
     * runAtOnce is true, else after one interval.
     */
    public static void addLoop(final Runnable runnable, final long intervalMillis, boolean runAtOnce) {
        // runnable is the token of every post, which is how removeLoop finds them.
        handler.postAtTime(new Runnable() {
            @Override
            public void run() {
                // The next run is posted before this one. So removeLoop called inside runnable
                // still stops the loop, and if runnable throws, the next run is already queued.
                handler.postAtTime(this, runnable, SystemClock.uptimeMillis() + intervalMillis);
                runnable.run();
            }
        }, runnable, SystemClock.uptimeMillis() + (runAtOnce ? 0 : intervalMillis));
    }

    /**
     * Stops the runs still to come of every loop added with this runnable.
     */
    public static void removeLoop(Runnable runnable) {
        // This also drops any other post on this handler that uses the same runnable as its token.
        if (runnable != null) handler.removeCallbacksAndMessages(runnable);
    }

    /**
     * Runs the runnable the given number of times, each after one more interval.
     */
    public static void addLoop(final Runnable runnable, final long intervalMillis, final long times) {
        if (times <= 0) return;
        // This is posted without a token, so removeLoop cannot stop it. For example, times 3 with
        // interval 1000 runs at 1 s, 2 s and 3 s.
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
