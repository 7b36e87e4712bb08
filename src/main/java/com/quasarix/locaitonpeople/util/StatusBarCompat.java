/*
 * Static helpers that change an activity's window to colour the status bar, switch it to dark
 * icons, or let the content draw beneath it. Each acts on that activity's current window and decor
 * view.
 */
package com.quasarix.locaitonpeople.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarCompat {
    public static void setStatusBarColor(Activity activity, int color) {
        Window window = activity.getWindow();
        // setStatusBarColor is only honoured when translucent status is cleared and the window
        // draws the system bar backgrounds, so both flag changes come before the colour.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(color);
    }

    /** Dark status-bar icons, for a light bar (Android 6 and later). */
    public static void changeToLightStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = activity.getWindow().getDecorView();
            decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
    }

    /** Lays the content under the status bar: fully transparent, or else a light shade over it. */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        Window window = activity.getWindow();
        View decor = window.getDecorView();
        // This sets the flags rather than adding to them, so calling this after
        // changeToLightStatusBar drops its dark-icon flag.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 0x33000000 is black at alpha 0x33, about 20% opacity, so the shade darkens the content
        // behind the bar.
        window.setStatusBarColor(hideStatusBarBackground ? android.graphics.Color.TRANSPARENT : 0x33000000);
    }
}
