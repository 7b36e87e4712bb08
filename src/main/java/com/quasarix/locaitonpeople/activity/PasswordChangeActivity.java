/*
 * Checks that the new password is not empty and is typed the same twice, then sends it with
 * updatePwd and closes on a "200" answer; failure toasts come from BaseActivity.
 */
package com.quasarix.locaitonpeople.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.quasarix.locaitonpeople.R;
import com.quasarix.locaitonpeople.util.network.SealHttpAction;
import com.quasarix.locaitonpeople.util.network.http.HttpException;

/** Change the logged-in user's password (updatePwd): the new one twice. */
public class PasswordChangeActivity extends BaseActivity {
    private EditText et_password;
    private EditText et_password_again;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_change);
        ((TextView) findViewById(R.id.tv_title)).setText("修改密码");
        et_password = findViewById(R.id.et_password);
        et_password_again = findViewById(R.id.et_password_again);
        findViewById(R.id.btn_confirm).setOnClickListener(v -> {
            String password = et_password.getText().toString();
            if (TextUtils.isEmpty(password)) {
                toast("请输入新密码");
            } else if (!password.equals(et_password_again.getText().toString())) {
                toast("两次输入的密码不一致");
            } else {
                // The code only routes the answer back; doInBackground sends updatePwd whatever
                // the code is.
                request(SealHttpAction.REQUEST_CODE_FORGOT);
            }
        });
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        // Only the first field is sent; the tap handler checked that it equals the second.
        return action.updatePwd(et_password.getText().toString());
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        // On any other answer the screen stays open with the server's message.
        if (okAnswer(result) != null) {
            toast("密码修改成功");
            finish();
        }
    }
}
