/*
 * Robolectric tests that register fresh users on the test server, log in through the login screen,
 * and drive the Emergency and Me tabs by clicking their views. They check toasts, dialogs, stored
 * preferences and the contact list's adapter. waitUntil pumps the main looper until a background
 * request's answer has reached the UI.
 */
package com.quasarix.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarix.locaitonpeople.activity.LoginMainActivity;
import com.quasarix.locaitonpeople.activity.MainActivity;
import com.quasarix.locaitonpeople.fragment.EmergencyFragment;
import com.quasarix.locaitonpeople.util.SharedPreferencesSettings;
import com.quasarix.locaitonpeople.util.entity.PeopleAddEntity;
import com.quasarix.locaitonpeople.util.network.SealHttpAction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, then the Me and Emergency tabs as a user drives them. */
@RunWith(RobolectricTestRunner.class)
public class EmergencyAndMeTest extends AppTestSupport {

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * The dialog is found as the latest one shown, so it must be the one opened by the click just
     * before.
     */
    private static void typeInAddDialog(MainActivity main, String phone) {
        main.findViewById(R.id.tv_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_content)).setText(phone);
        dialog.findViewById(R.id.tv_confirm).performClick();
    }

    private static int contacts(MainActivity main) {
        // Counts the adapter's rows rather than laid-out children, so no layout pass is needed.
        return ((ListView) main.findViewById(R.id.mList)).getAdapter().getCount();
    }

    /** A logged-in user's Emergency tab once its list has loaded (empty for a new user). */
    private MainActivity emergencyTabOf(String phone) {
        loginAndWait(phone, "pw123456");
        MainActivity main = openTab(R.id.tab_emergency).get();
        // The empty view appearing marks the first list answer, so this helper suits only users
        // with no contacts.
        waitUntil("list loaded", () -> main.findViewById(R.id.tv_empty).getVisibility() == View.VISIBLE);
        return main;
    }

    @Test
    public void loginStoresTheProfileAndAWrongPasswordIsShown() throws Exception {
        String phone = registerUser("pw123456");
        login(phone, "wrong");
        // The refusal is a toast that appears only once the failed login's answer is handled on
        // the main thread.
        waitUntil("refusal shown", () -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));

        loginAndWait(phone, "pw123456");
        SharedPreferencesSettings sps = new SharedPreferencesSettings(context);
        // A new settings object reads the same file the login screen wrote: a token, the phone,
        // and VIP state "0" for a new user.
        assertFalse(sps.getPreferenceValue("tokenid", "").isEmpty());
        assertEquals(phone, sps.getPreferenceValue("userPhone", ""));
        assertEquals("0", sps.getPreferenceValue("vipState", ""));
    }

    @Test
    public void meTabShowsTheProfileAndLogoutResetsIt() throws Exception {
        String phone = registerUser("pw123456");
        loginAndWait(phone, "pw123456");
        MainActivity main = openTab(R.id.tab_me).get();
        waitUntil("profile", () -> phone.equals(text(main, R.id.textView_phone)));
        String userCode = new SharedPreferencesSettings(context).getPreferenceValue("userCode", "");
        // A new user's displayed name is the app name followed by the stored userCode.
        assertEquals(main.getString(R.string.app_name) + userCode, text(main, R.id.textView_my_name));
        assertEquals(View.VISIBLE, main.findViewById(R.id.rl_logout).getVisibility());
        // Lets requests the tab already sent get their answers before logout, so none lands after
        // the reset below.
        settle();

        main.findViewById(R.id.rl_logout).performClick();
        // In this app the negative button is the one that confirms logout.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.un_login), text(main, R.id.textView_my_name));
        assertEquals(View.GONE, main.findViewById(R.id.rl_logout).getVisibility());
        // The default "x" shows that the key now holds an empty value rather than being absent.
        assertEquals("", new SharedPreferencesSettings(context).getPreferenceValue("tokenid", "x"));
    }

    @Test
    public void emergencyContactsAreAddedListedTextedAndDeleted() throws Exception {
        MainActivity main = emergencyTabOf(registerUser("pw123456"));
        main.findViewById(R.id.tv_send).performClick();
        // With no contacts, sending opens an alert asking the user to add one first, instead of
        // starting an SMS.
        assertEquals("还没有紧急联系人，请先添加紧急联系人",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        typeInAddDialog(main, "13600000001");
        // Waiting after each add means the second add starts from a known count of one.
        waitUntil("first contact", () -> contacts(main) == 1);
        typeInAddDialog(main, "13600000002");
        waitUntil("second contact", () -> contacts(main) == 2);

        ZZApplication.myCurrAddress = "北京市朝阳区建国路1号";
        main.findViewById(R.id.tv_send).performClick();
        Intent sms = shadowOf(main.getApplication()).getNextStartedActivity();
        // Both numbers go into one smsto: URI joined by ';', in list order.
        assertEquals("smsto:13600000001;13600000002", sms.getDataString());
        String body = sms.getStringExtra("sms_body");
        assertTrue(body, body.contains(new SharedPreferencesSettings(context).getPreferenceValue("userPhone", "?")));
        assertTrue(body, body.contains("北京市朝阳区建国路1号"));

        ListView list = main.findViewById(R.id.mList);
        // Row 0 is built straight from the adapter to reach its delete icon; it holds the first
        // number added.
        list.getAdapter().getView(0, null, list).findViewById(R.id.iv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm).performClick();
        waitUntil("deleted", () -> contacts(main) == 1);
        // The remaining row is the second number, so the clicked row is the one deleted.
        assertEquals("13600000002", ((PeopleAddEntity) list.getAdapter().getItem(0)).getUrgentPhone());

        // A server that leaves out empty fields sends rows without reserve1-3.
        ((EmergencyFragment) EmergencyFragment.newInstance()).onSuccess(SealHttpAction.REQUEST_CODE_GET_ALL_EMERGENCY,
                "{\"code\":\"200\",\"data\":[{\"id\":9,\"userCode\":1,\"urgentPhone\":\"13600000003\",\"createTime\":1}]}");
        // onSuccess was called on a new instance that is not attached, yet the list on the shown
        // tab changes; the row is read even without reserve fields.
        assertEquals("13600000003", ((PeopleAddEntity) list.getAdapter().getItem(0)).getUrgentPhone());
    }

    @Test
    public void addRefusesEmptyInvalidAndOwnNumbers() throws Exception {
        String phone = registerUser("pw123456");
        MainActivity main = emergencyTabOf(phone);
        // Each case pairs an input with the toast expected: empty, too short, and the user's own
        // phone.
        String[][] cases = {{"", "请输入手机号"}, {"12345", "请填写有效的手机号"}, {phone, "不可以添加自己为紧急联系人"}};
        for (String[] refused : cases) {
            typeInAddDialog(main, refused[0]);
            assertEquals(refused[1], ShadowToast.getTextOfLatestToast());
            // Closed here so that the next case's latest-dialog lookup finds its own add dialog.
            ShadowDialog.getLatestDialog().dismiss();
        }
        assertEquals(0, contacts(main));
    }

    @Test
    public void emergencyAsksToLogInFirst() {
        // No login has happened, so tapping add must open the login screen instead of the add
        // dialog.
        MainActivity main = openTab(R.id.tab_emergency).get();
        main.findViewById(R.id.tv_add).performClick();
        assertEquals(LoginMainActivity.class.getName(),
                shadowOf(main.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void withAdsShownANonVipUserGetsTheVipPrompt() throws Exception {
        MainActivity main = emergencyTabOf(registerUser("pw123456"));
        // Switched on only after the list has loaded, so just the add click sees ads enabled.
        ZZApplication.isShowAd = true;
        main.findViewById(R.id.tv_add).performClick();
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(prompt).getMessage().toString().contains("会员"));
        // The latest dialog of any kind is still the prompt, so no add dialog opened after it.
        assertSame("no add dialog opened", prompt, ShadowDialog.getLatestDialog());
    }
}
