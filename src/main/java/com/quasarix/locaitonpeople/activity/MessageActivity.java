/*
 * Lists the care applications this user received and has not dealt with, and lets the user accept
 * or refuse each. Loading, accepting and refusing are three request codes on one listener: a tap
 * stores the row's id in dealId before requesting, and a successful accept or refuse toasts and
 * reloads the list, so the dealt item drops out. The adapter reads the applications array
 * directly, so replacing it and calling notifyDataSetChanged refreshes the list.
 */
package com.quasarix.locaitonpeople.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quasarix.locaitonpeople.R;
import com.quasarix.locaitonpeople.util.network.SealHttpAction;
import com.quasarix.locaitonpeople.util.network.http.HttpException;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The care applications this user received and has not dealt with yet (request 33), each with
 * accept (34) and refuse (35); the list reloads after each.
 */
public class MessageActivity extends BaseActivity {
    private JSONArray applications = new JSONArray();
    /**
     * Id of the application being accepted or refused; set by deal just before its request and
     * read by doInBackground.
     */
    private String dealId;
    private ApplyAdapter mAdapter;
    private TextView tv_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        ((TextView) findViewById(R.id.tv_title)).setText("关注申请");
        tv_empty = findViewById(R.id.tv_empty);
        mAdapter = new ApplyAdapter();
        ((ListView) findViewById(R.id.mList)).setAdapter(mAdapter);
        request(SealHttpAction.REQUEST_CODE_getCareUserApply);
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        switch (requestCode) {
            case SealHttpAction.REQUEST_CODE_CareUserAccept:
                // The second argument is "1" to accept and "2" to refuse; the refuse case below
                // sends "2".
                return action.addCareUserAgree(dealId, "1");
            case SealHttpAction.REQUEST_CODE_CareUserUnAccept:
                return action.addCareUserAgree(dealId, "2");
            default:
                // type "2": received by me; dealState "0": not dealt with yet
                return action.getCareUserApply("2", "0");
        }
    }

    @Override
    public void onSuccess(int requestCode, Object result) {
        JSONObject answer = okAnswer(result);
        if (answer == null) {
            return;
        }
        if (requestCode == SealHttpAction.REQUEST_CODE_getCareUserApply) {
            applications = answer.optJSONArray("data");
            mAdapter.notifyDataSetChanged();
            // The empty notice shows only when the server returns an array with no items.
            tv_empty.setVisibility(applications.length() == 0 ? View.VISIBLE : View.GONE);
        } else {
            // Any code other than the list load is accept or refuse, so the toast picks between
            // them and the reload removes the dealt row.
            toast(requestCode == SealHttpAction.REQUEST_CODE_CareUserAccept ? "已同意" : "已拒绝");
            request(SealHttpAction.REQUEST_CODE_getCareUserApply);
        }
    }

    private void deal(int position, int requestCode) {
        // Reads the id when the row is tapped, from the current array, so the position must still
        // match the row the user saw.
        dealId = applications.optJSONObject(position).optString("id");
        request(requestCode);
    }

    class ApplyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return applications.length();
        }

        @Override
        public Object getItem(int position) {
            return applications.optJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Rows are reused; the listeners below are set again on each call, so a recycled
                // row acts on its new position.
                convertView = LayoutInflater.from(MessageActivity.this).inflate(R.layout.item_message, parent, false);
            }
            // The text is srcPhone, then remarks on a second line; optString gives "" for either
            // when it is missing.
            JSONObject apply = applications.optJSONObject(position);
            ((TextView) convertView.findViewById(R.id.tv_content)).setText(apply.optString("srcPhone")
                    + " 申请关注你的位置\n" + apply.optString("remarks"));
            convertView.findViewById(R.id.tv_accept).setOnClickListener(v -> deal(position, SealHttpAction.REQUEST_CODE_CareUserAccept));
            convertView.findViewById(R.id.tv_refuse).setOnClickListener(v -> deal(position, SealHttpAction.REQUEST_CODE_CareUserUnAccept));
            return convertView;
        }
    }
}
