package com.quasarix.locaitonpeople;

import android.app.Application;

import com.quasarix.locaitonpeople.util.network.SealHttpAction;

/**
 * The app's process-wide state. isShowAd is set from the server's ad switch at start and
 * myCurrAddress from the device location (see MainActivity); the page URLs live under the API base.
 */
public class ZZApplication extends Application {
    public static boolean isShowAd = false;
    public static String myCurrAddress = "";
    /** Distribution channel; with platSign it makes the ad-switch key "platSign_qudao". */
    public static String qudao = "official";
    public static String platSign = "locaitonpeople";
    public static String shareUrl = "我在用定位守护保护家人的位置安全，快来下载吧：";
    public static String dingweishezhiUrl = SealHttpAction.BXC_PRE_BASE_URL + "/h5/dingweishezhi.html";
    public static String shiyongjiaochengUrl = SealHttpAction.BXC_PRE_BASE_URL + "/h5/shiyongjiaocheng.html";
    public static String shiyongjiaochengVipUrl = SealHttpAction.BXC_PRE_BASE_URL + "/h5/shiyongjiaochengVip.html";
    public static String zaixiankefuUrl = SealHttpAction.BXC_PRE_BASE_URL + "/h5/zaixiankefu.html";
}
