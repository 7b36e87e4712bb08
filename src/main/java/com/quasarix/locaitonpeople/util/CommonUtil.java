/*
 * Holds the mobile-number check and two prompt dialogs. The dialogs are instance methods, so
 * callers need a CommonUtil object, while isMobile is static.
 */
package com.quasarix.locaitonpeople.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;

import com.quasarix.locaitonpeople.activity.VipPayActivity;

import java.util.regex.Pattern;

public class CommonUtil {
    /**
     * Anchored and digits only, so "13812345678" matches but "+8613812345678", or a number with
     * spaces, does not.
     */
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** The prompt for a feature that needs VIP: it leads to the VIP pay screen. */
    public void showVipTipsDialog(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("该功能仅限会员使用，开通会员后即可使用")
                .setNegativeButton("取消", null)
                .setPositiveButton("开通会员", (dialog, which) -> activity.startActivity(new Intent(activity, VipPayActivity.class)))
                .show();
    }

    public void showNormalDialog(String message, Activity activity) {
        // A single button that only dismisses; the dialog takes no other action.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage(message)
                .setPositiveButton("知道了", null)
                .show();
    }

    /** A mainland mobile number: 11 digits, starting 13 to 19. */
    public static boolean isMobile(String phone) {
        return phone != null && MOBILE.matcher(phone).matches();
    }
}
