/*
 * Robolectric tests that open each screen reachable from the Me tab by clicking it. Each takes the
 * intent the click started from the shadow application, builds that activity from it, and drives
 * it as a user would. They cover an unpaid VIP order, care applications accepted and refused, a
 * password change proven by logging in again, a profile edit that shows after the tab resumes, and
 * the location-settings web page.
 */
package com.quasarix.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarix.locaitonpeople.activity.MainActivity;
import com.quasarix.locaitonpeople.activity.MessageActivity;
import com.quasarix.locaitonpeople.activity.PasswordChangeActivity;
import com.quasarix.locaitonpeople.activity.ProgressWebActivity;
import com.quasarix.locaitonpeople.activity.ReviseInfoActivity;
import com.quasarix.locaitonpeople.activity.VipPayActivity;
import com.quasarix.locaitonpeople.util.SharedPreferencesSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The screens that the Me tab opens, each driven as a user does. */
@RunWith(RobolectricTestRunner.class)
public class MeScreensTest extends AppTestSupport {

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** A new user, logged in, on the Me tab with the profile shown. */
    private ActivityController<MainActivity> meTabOfNewUser() throws Exception {
        String phone = registerUser("pw123456");
        loginAndWait(phone, "pw123456");
        ActivityController<MainActivity> main = openTab(R.id.tab_me);
        // The phone text appearing shows that the profile answer arrived before the caller clicks
        // anything.
        waitUntil("profile", () -> phone.equals(text(main.get(), R.id.textView_phone)));
        return main;
    }

    @Test
    public void vipPayPlacesAnOrderThatStaysUnpaid() throws Exception {
        meTabOfNewUser().get().findViewById(R.id.btn_recharge).performClick();
        VipPayActivity pay = startedActivity(VipPayActivity.class);
        ListView specs = pay.findViewById(R.id.lv_specs);
        ListView payTypes = pay.findViewById(R.id.lv_pay_types);
        // Both choice lists are filled by requests, so their adapters stay null until the answers
        // arrive.
        waitUntil("choices", () -> specs.getAdapter() != null && payTypes.getAdapter() != null);
        specs.setItemChecked(0, true);
        payTypes.setItemChecked(0, true);
        pay.findViewById(R.id.btn_pay).performClick();
        // The first spec and pay type are ordered but never paid, so the shown state ends in
        // NOTPAY.
        waitUntil("order state", () -> text(pay, R.id.tv_state).endsWith("NOTPAY"));
        // An unpaid order leaves the stored VIP state at "0".
        assertEquals("0", new SharedPreferencesSettings(context).getPreferenceValue("vipState", ""));
    }

    @Test
    public void applicationsReceivedAreAcceptedOrRefused() throws Exception {
        String me = registerUser("pw123456");
        String[] applicants = {registerUser("pw123456"), registerUser("pw123456")};
        for (String applicant : applicants) {
            // Each applicant applies with its own token, which actAs stores before the call reads
            // it.
            actAs(applicant);
            action.addCareUserApply("family", me);
        }
        // Logging in replaces the last applicant's token with the target user's, so the list shows
        // applications the target received.
        loginAndWait(me, "pw123456");
        openTab(R.id.tab_me).get().findViewById(R.id.ll_reminder).performClick();
        MessageActivity messages = startedActivity(MessageActivity.class);
        ListView list = messages.findViewById(R.id.mList);
        waitUntil("two applications", () -> list.getAdapter().getCount() == 2);

        // Row 0 is rebuilt after each change, so one application is accepted and the other
        // refused.
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_accept).performClick();
        waitUntil("one left", () -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.tv_refuse).performClick();
        waitUntil("none left", () -> list.getAdapter().getCount() == 0);

        // Read with the target's stored token: the accepted applicant appears in the list and the
        // refused one does not.
        String agreed = action.getCareUserAgreeList();
        assertTrue(agreed, agreed.contains(applicants[0]) && !agreed.contains(applicants[1]));
    }

    @Test
    public void passwordChangedThenTheNewOneLogsIn() throws Exception {
        meTabOfNewUser().get().findViewById(R.id.ll_changepassword).performClick();
        PasswordChangeActivity change = startedActivity(PasswordChangeActivity.class);
        ((EditText) change.findViewById(R.id.et_password)).setText("new12345");
        ((EditText) change.findViewById(R.id.et_password_again)).setText("new12345");
        change.findViewById(R.id.btn_confirm).performClick();
        // Both fields match, and the screen finishing is taken as the change succeeding.
        waitUntil("changed", change::isFinishing);

        String phone = new SharedPreferencesSettings(context).getPreferenceValue("userPhone", "");
        // Logging in outside the UI with the new password and getting code "200" shows the change
        // reached the server.
        assertEquals("200", new JSONObject(action.login2(phone, "new12345")).getString("code"));
    }

    @Test
    public void profileEditedShowsTheNewNameOnTheMeTab() throws Exception {
        ActivityController<MainActivity> main = meTabOfNewUser();
        main.get().findViewById(R.id.ll_edit).performClick();
        ReviseInfoActivity edit = startedActivity(ReviseInfoActivity.class);
        ((EditText) edit.findViewById(R.id.et_name)).setText("小明");
        edit.findViewById(R.id.btn_save).performClick();
        waitUntil("saved", edit::isFinishing);

        // Pausing and resuming the main screen is what makes the Me tab show the saved name here.
        main.pause().resume();
        waitUntil("new name", () -> "小明".equals(text(main.get(), R.id.textView_my_name)));
    }

    @Test
    public void webPageLoadsTheUrlItWasGiven() throws Exception {
        // Opened without logging in.
        openTab(R.id.tab_me).get().findViewById(R.id.ll_location_setting).performClick();
        ProgressWebActivity page = startedActivity(ProgressWebActivity.class);
        assertEquals("定位优化设置", text(page, R.id.tv_title));
        // The shadow WebView records the last URL loaded, which must be exactly
        // ZZApplication.dingweishezhiUrl.
        assertEquals(ZZApplication.dingweishezhiUrl, shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
