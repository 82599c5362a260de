/*
 * Current time in ms, and seconds elapsed since a ms timestamp.
 */
package com.belnebex.utils;

public class UtilsDateTime
{
    public static long getTsMsNow() {
        return System.currentTimeMillis();
    }

    /**
     * For example, a stamp 2500 ms old gives 2.5.
     */
    public static float getSecondsAfterTsMs(long tsMs) {
        return (getTsMsNow() - tsMs) / 1000f;
    }

}
