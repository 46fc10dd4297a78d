/*
 * Converts minutes to milliseconds; for example, 5 gives 300000.
 */
package com.renvinor.frame.utils;

public class TimeUtils {

    public static Long minute2Milisecond(Long minute) {
        return minute * 60 * 1000;
    }
}
