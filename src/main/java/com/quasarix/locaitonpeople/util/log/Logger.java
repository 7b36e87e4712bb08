/*
 * Passes error messages straight to Android's Log.e under the given tag.
 */
package com.quasarix.locaitonpeople.util.log;

import android.util.Log;

public class Logger {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
