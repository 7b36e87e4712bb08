/*
 * Shows a settings page whose only filled-in content is the title and the version line: "当前版本：V"
 * followed by what MeDouDianFragment.getAppVersionName returns.
 */
package com.quasarix.locaitonpeople.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.quasarix.locaitonpeople.R;
import com.quasarix.locaitonpeople.fragment.MeDouDianFragment;

/** Settings: the app's version. */
public class SettingActivity extends FragmentActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ((TextView) findViewById(R.id.tv_title)).setText("设置");
        ((TextView) findViewById(R.id.tv_version)).setText("当前版本：V" + MeDouDianFragment.getAppVersionName(this));
    }
}
