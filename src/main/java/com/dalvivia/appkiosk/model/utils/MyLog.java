/*
 * Thin wrapper over Log.e; the two-argument form uses the throwable's toString as the message, or
 * "null".
 */
package com.dalvivia.appkiosk.model.utils;

import android.util.Log;

public class MyLog {

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }

    public static void e(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
