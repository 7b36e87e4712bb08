package com.quasarix.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;


import com.quasarix.locaitonpeople.activity.LoginMainActivity;
import com.quasarix.locaitonpeople.activity.MainActivity;
import com.quasarix.locaitonpeople.util.SharedPreferencesSettings;
import com.quasarix.locaitonpeople.util.network.SealHttpAction;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/** What the tests share: users registered on the server replacement, logging in, waiting. */
public abstract class AppTestSupport {
    private static final AtomicInteger PHONES = new AtomicInteger((int) (System.currentTimeMillis() / 1000 % 10000000));
    protected Context context;
    protected SealHttpAction action;
    private ActivityController<MainActivity> app;

    @Before
    public void resetAppState() {
        context = RuntimeEnvironment.getApplication();
        action = new SealHttpAction(context);
        ZZApplication.isShowAd = false;
        ZZApplication.myCurrAddress = "";
    }

    /** Runs the main looper until the condition holds; fails after ten seconds. */
    public static void waitUntil(String what, BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static String newPhone() {
        return String.format("139%08d", PHONES.incrementAndGet());
    }

    /** The code that the replacement's SMS gateway printed for this phone. */
    protected static String smsCode(String phone) throws Exception {
        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.log")));
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).startsWith("SMS " + phone + " ")) {
                return lines.get(i).split(" ")[2];
            }
        }
        throw new AssertionError("no SMS printed for " + phone);
    }

    protected String sendSms(String phone) throws Exception {
        return new JSONObject(action.sendSms(phone, 1)).getJSONObject("data").getString("smsLsh");
    }

    /** Registers a new user with this password through SealHttpAction; returns the phone. */
    protected String registerUser(String password) throws Exception {
        String phone = newPhone();
        String smsLsh = sendSms(phone);
        JSONObject answer = new JSONObject(action.register(phone, password, "", smsCode(phone), smsLsh, "", "", "1"));
        assertEquals("200", answer.getString("code"));
        return phone;
    }

    /** Acts as this user (password "pw123456") from now on: its token goes where the app keeps it. */
    protected void actAs(String phone) throws Exception {
        String token = new JSONObject(action.login2(phone, "pw123456")).getJSONObject("data").getString("token");
        new SharedPreferencesSettings(context).setPreferenceValue("tokenid", token);
    }

    /** Logs in as a user does, through the login screen; returns that screen. */
    protected static LoginMainActivity login(String phone, String password) {
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    protected static void loginAndWait(String phone, String password) {
        Activity login = login(phone, password);
        waitUntil("login", login::isFinishing);
    }

    /** Runs the main looper for a while, so that requests already sent get their answers. */
    protected static void settle() {
        long end = System.currentTimeMillis() + 300;
        waitUntil("settling", () -> System.currentTimeMillis() > end);
    }

    /** Starts the app as its launcher does, the location allowed. */
    protected ActivityController<MainActivity> startApp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        app = Robolectric.buildActivity(MainActivity.class).setup();
        return app;
    }

    /** Starts the app and opens this tab (R.id.tab_home, tab_emergency or tab_me). */
    protected ActivityController<MainActivity> openTab(int tabId) {
        startApp().get().findViewById(tabId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return app;
    }

    /** One app at a time, as on a device: the next test's start gets the tabs afresh. */
    @After
    public void closeApp() {
        if (app != null) {
            app.pause().stop().destroy();
        }
    }

    /** The screen that the app asked to open last, opened as Android would. */
    protected <T extends Activity> T startedActivity(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }
}
