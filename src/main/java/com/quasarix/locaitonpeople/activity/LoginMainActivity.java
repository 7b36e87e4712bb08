/*
 * Checks the phone and password fields, shows a progress dialog and sends one login request. On a
 * "200" answer it stores data.token under "tokenid" and each PROFILE_KEYS field of data.userInfo
 * in SharedPreferencesSettings, then closes. Every other outcome dismisses the dialog and leaves
 * the screen open with a toast.
 */
package com.quasarix.locaitonpeople.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.quasarix.locaitonpeople.R;
import com.quasarix.locaitonpeople.util.CommonUtil;
import com.quasarix.locaitonpeople.util.SharedPreferencesSettings;
import com.quasarix.locaitonpeople.util.network.SealHttpAction;
import com.quasarix.locaitonpeople.util.network.http.HttpException;
import com.quasarix.locaitonpeople.widgets.DialogMaker;

import org.json.JSONObject;

/** Phone and password login (login2); on success the token and profile are stored as the Me tab stores them. */
public class LoginMainActivity extends BaseActivity {
    /** The profile keys that MeDouDianFragment stores from the same userInfo shape. */
    private static final String[] PROFILE_KEYS = {"userCode", "userPhone", "userName", "userUrl", "vipState",
            "vipTime", "vipDay", "gender", "birthDay"};
    private EditText et_phone;
    private EditText et_password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        et_phone = findViewById(R.id.et_phone);
        et_password = findViewById(R.id.et_password);
        findViewById(R.id.btn_login).setOnClickListener(v -> login());
    }

    private void login() {
        String phone = et_phone.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            toast("请输入手机号");
        } else if (!CommonUtil.isMobile(phone)) {
            toast("请填写有效的手机号");
        } else if (TextUtils.isEmpty(et_password.getText().toString())) {
            toast("请输入密码");
        } else {
            DialogMaker.showProgressDialog(this, getString(R.string.text_load), false);
            request(SealHttpAction.REQUEST_CODE_LOGIN);
        }
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        // Reads the fields again when the request runs, rather than reusing the values checked in
        // login().
        return action.login2(et_phone.getText().toString().trim(), et_password.getText().toString());
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // Dismissed before parsing, so every exit below, including an okAnswer of null, leaves no
        // dialog on screen.
        DialogMaker.dismissProgressDialog();
        JSONObject answer = okAnswer(result);
        if (answer == null) {
            return;
        }
        try {
            JSONObject data = answer.getJSONObject("data");
            JSONObject userInfo = data.getJSONObject("userInfo");
            SharedPreferencesSettings sps = new SharedPreferencesSettings(this);
            sps.setPreferenceValue("tokenid", data.getString("token"));
            for (String key : PROFILE_KEYS) {
                // optString gives "" for a key the server leaves out, so a missing profile field
                // is stored as an empty string.
                sps.setPreferenceValue(key, userInfo.optString(key));
            }
            toast("登录成功");
            finish();
        } catch (Exception e) {
            // A "200" answer lacking data, userInfo or token lands here before anything is stored,
            // because the loop's optString never throws.
            toast("服务器繁忙，请稍后再试");
        }
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        DialogMaker.dismissProgressDialog();
        // super shows the network toast once the dialog is gone.
        super.onFailure(requestCode, state, result);
    }
}
