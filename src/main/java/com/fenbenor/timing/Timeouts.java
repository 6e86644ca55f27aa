/*
 * Groups timeout constants in milliseconds by purpose, converted from seconds with TimeUnit: 5000
 * short, 30000 read, and 10000 each for scan and connect.
 */
package com.fenbenor.timing;

import java.util.concurrent.TimeUnit;

/**
 * Timeout values in milliseconds.
 */
public final class Timeouts {

    public static final class ShortTimeouts {
        public static final long shortTimeout = TimeUnit.SECONDS.toMillis(5);
    }

    public static final class ReadTimeouts {
        public static final long readTimeout = TimeUnit.SECONDS.toMillis(30);
    }

    public static final class ScanTimeouts {
        public static final long scanTimeout = TimeUnit.SECONDS.toMillis(10);
        public static final long connectTimeout = TimeUnit.SECONDS.toMillis(10);
    }

}
