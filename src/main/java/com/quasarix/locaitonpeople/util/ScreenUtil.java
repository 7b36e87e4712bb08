package com.quasarix.locaitonpeople.util;

import android.content.Context;

public class ScreenUtil {
    private static int screenWidth;

    public static void init(Context context) {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
    }

    /** Dialogs take four fifths of the screen's width. */
    public static int getDialogWidth() {
        return screenWidth * 4 / 5;
    }
}
