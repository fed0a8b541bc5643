/*
 * Static helper for comparing the device time zone with the geo service.
 */
package com.dalvivia.appkiosk.model.utils;

import java.util.TimeZone;

public class HelperUtils {

    /**
     * The device's UTC offset in whole hours, as the geo service gives its "utc".
     */
    public static String currentTimeZone() {
        // Integer division truncates: +5:30 is 19800000 ms, giving "5", and −3:30 gives "-3".
        return String.valueOf(TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 3600000);
    }
}
