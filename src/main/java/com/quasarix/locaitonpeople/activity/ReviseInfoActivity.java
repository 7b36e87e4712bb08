/*
 * Fills three fields from a UserEntity extra or from the stored profile. Save sends the trimmed
 * values and the stored userUrl through updateUserData. On a "200" answer it writes the same
 * trimmed values back to SharedPreferencesSettings and closes. The avatar is not edited here: its
 * stored value is sent unchanged.
 */
package com.quasarix.locaitonpeople.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.quasarix.locaitonpeople.R;
import com.quasarix.locaitonpeople.util.SharedPreferencesSettings;
import com.quasarix.locaitonpeople.util.entity.UserEntity;
import com.quasarix.locaitonpeople.util.network.SealHttpAction;
import com.quasarix.locaitonpeople.util.network.http.HttpException;

/**
 * Edit the profile's name, gender and birthday (updateUserData). The fields start from the "obj"
 * extra when the Me tab hands one on, else from the stored profile.
 */
public class ReviseInfoActivity extends BaseActivity {
    /**
     * Read for the initial values and for userUrl, and written after a successful save.
     */
    private SharedPreferencesSettings sps;
    private EditText et_name;
    private EditText et_gender;
    private EditText et_birthday;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_revise_info);
        ((TextView) findViewById(R.id.tv_title)).setText("编辑资料");
        sps = new SharedPreferencesSettings(this);
        et_name = findViewById(R.id.et_name);
        et_gender = findViewById(R.id.et_gender);
        et_birthday = findViewById(R.id.et_birthday);
        // A missing extra gives null, which falls through to the stored profile.
        UserEntity user = (UserEntity) getIntent().getSerializableExtra("obj");
        if (user != null) {
            et_name.setText(user.getUserName());
            et_gender.setText(user.getGender());
            et_birthday.setText(user.getBirthDay());
        } else {
            et_name.setText(sps.getPreferenceValue("userName", ""));
            et_gender.setText(sps.getPreferenceValue("gender", ""));
            et_birthday.setText(sps.getPreferenceValue("birthDay", ""));
        }
        // No checks before sending; empty fields go out as empty strings.
        findViewById(R.id.btn_save).setOnClickListener(v -> request(SealHttpAction.REQUEST_CODE_USER_CHANGE_INFO));
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        // Fields are read when the request runs and trimmed, in the order name, gender, birthday,
        // then the stored avatar URL.
        return action.updateUserData(et_name.getText().toString().trim(), et_gender.getText().toString().trim(),
                et_birthday.getText().toString().trim(), sps.getPreferenceValue("userUrl", ""));
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        if (okAnswer(result) != null) {
            // Stores the values that were sent, so the stored profile, which onCreate falls back
            // on, shows the change next time.
            sps.setPreferenceValue("userName", et_name.getText().toString().trim());
            sps.setPreferenceValue("gender", et_gender.getText().toString().trim());
            sps.setPreferenceValue("birthDay", et_birthday.getText().toString().trim());
            toast("资料已保存");
            finish();
        }
    }
}
