/*
 * Supplies wall-clock milliseconds through one shared instance, plus stopwatches that measure
 * intervals between successive laps; both read System.currentTimeMillis.
 */
package com.valmelia.booking.lib.utils;

import java.util.concurrent.TimeUnit;

public class Clock {

    private static Clock instance = new Clock();

    public static final long SECOND = TimeUnit.SECONDS.toMillis(1);
    public static final long MINUTE = TimeUnit.MINUTES.toMillis(1);

    public static final long JOB_CHECK_TIMEOUT_MILLIS = TimeUnit.MINUTES.toMillis(30);

    public static Clock getInstance() {
        return instance;
    }

    public Stopwatch newStopwatch() {
        return new Stopwatch();
    }

    public static class Stopwatch {

        private long startMillis;

        private Stopwatch() {
            startMillis = System.currentTimeMillis();
        }

        public long getStartMillis() {
            return startMillis;
        }

        /**
         * Returns the milliseconds since creation or the previous lap and restarts from now:
         * started at 1000 and lapped at 1250, it gives 250, and the next lap counts from 1250.
         */
        public long lap() {
            long result = startMillis;
            startMillis = System.currentTimeMillis();
            return startMillis - result;
        }
    }

    public long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    public long now() {
        return currentTimeMillis();
    }
}
