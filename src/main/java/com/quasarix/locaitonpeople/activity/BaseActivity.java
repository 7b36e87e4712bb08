/*
 * Gives each activity a SealHttpAction, built in onCreate, and a request(code) that hands the code
 * and this listener to AsyncTaskManager. Subclasses tell their requests apart by that code in
 * doInBackground and onSuccess. okAnswer turns a JSON reply string into its object only when its
 * code is "200", and otherwise toasts the server's message or a busy notice.
 */
package com.quasarix.locaitonpeople.activity;

import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.quasarix.locaitonpeople.util.network.SealHttpAction;
import com.quasarix.locaitonpeople.util.network.async.AsyncTaskManager;
import com.quasarix.locaitonpeople.util.network.async.OnDataListener;

import org.json.JSONObject;

/** The activities' side of the request mechanism that the fragments use. */
public abstract class BaseActivity extends FragmentActivity implements OnDataListener {
    protected SealHttpAction action;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Subclasses must call super.onCreate before any request, since their doInBackground uses
        // action.
        action = new SealHttpAction(this);
    }

    public void request(int requestCode) {
        AsyncTaskManager.request(requestCode, this);
    }

    /** The server's answer when its code is "200"; otherwise shows its message and returns null. */
    protected JSONObject okAnswer(Object result) {
        try {
            JSONObject answer = new JSONObject((String) result);
            if ("200".equals(answer.optString("code"))) {
                return answer;
            }
            toast(answer.optString("message"));
        } catch (Exception e) {
            // Reached when result is not a String or does not parse as JSON.
            toast("服务器繁忙，请稍后再试");
        }
        return null;
    }

    @Override
    public void onFailure(int requestCode, int state, Object result) {
        // The default for every request; a subclass that shows a progress dialog overrides this to
        // close the dialog first.
        toast("网络异常，请稍后再试");
    }

    protected void toast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }
}
