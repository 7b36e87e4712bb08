/*
 * Shows the user's emergency contacts from the server, lets a logged-in user add or delete one
 * through confirm dialogs, and opens an SMS app with a help message addressed to every listed
 * contact. Each server action is named by a SealHttpAction request code: doInBackground turns the
 * code into a call on action, and onSuccess parses the JSON reply under the same code. Add and
 * delete pass their arguments through the fields addPhone and needDelId, so these must be set
 * before request is called. A "200" reply to either one triggers a fresh list fetch, which
 * replaces mData and refreshes the adapter. Login means non-empty stored "tokenid" and
 * "userPhone"; when ZZApplication.isShowAd is true, add and send also require a vipState other
 * than "0".
 */
package com.quasarix.locaitonpeople.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.quasarix.locaitonpeople.R;
import com.quasarix.locaitonpeople.ZZApplication;
import com.quasarix.locaitonpeople.activity.LoginMainActivity;
import com.quasarix.locaitonpeople.util.CommonUtil;
import com.quasarix.locaitonpeople.util.ScreenUtil;
import com.quasarix.locaitonpeople.util.SharedPreferencesSettings;
import com.quasarix.locaitonpeople.util.StatusBarCompat;
import com.quasarix.locaitonpeople.util.entity.PeopleAddEntity;
import com.quasarix.locaitonpeople.util.network.SealHttpAction;
import com.quasarix.locaitonpeople.util.network.http.HttpException;
import com.quasarix.locaitonpeople.widgets.DialogMaker;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Emergency-contact screen. It lists the contacts stored on the server, adds or deletes one, and
 * opens the SMS app addressed to all of them.
 */
public class EmergencyFragment extends BaseAsyncLazyFragment implements View.OnClickListener {

    /**
     * Shared instance returned by newInstance; onDestroy resets it to null so the next call builds
     * a new fragment.
     */
    private static Fragment fragment;
    private ListView mList;
    /**
     * Contacts on screen. Each successful list reply replaces the whole list, and the adapter, the
     * send button and the delete icon all read it by position.
     */
    private List<PeopleAddEntity> mData = new ArrayList<>();
    private PeopleListAdapter mAdapter;
    private TextView tv_title,tv_empty, tv_add,tv_send;
    private ImageView iv_back;
    /**
     * Server id of the contact to delete. The row's delete icon sets it before the confirm dialog
     * opens, and the delete request reads it.
     */
    private int needDelId;
    /**
     * Whichever of the add or delete dialogs was built last; both builders overwrite it, and their
     * buttons dismiss it through this field.
     */
    private Dialog mDialog;
    /**
     * Created in initView, so the login checks and click handling rely on initView having run
     * first.
     */
    private SharedPreferencesSettings sps;
    /**
     * Number typed in the add dialog. It is set on every confirm tap, but the add request is
     * only issued once it passes all three checks; doInBackground reads it.
     */
    private String addPhone;

    /**
     * Every call after the first returns the same instance until it is destroyed, so mData and the
     * other fields are shared by all callers of that time.
     */
    public static Fragment newInstance() {
        // Double-checked: the outer test avoids locking once an instance exists, and the inner
        // test keeps two threads that both saw null from each creating one.
        if (fragment == null) {
            synchronized (EmergencyFragment.class) {
                if (fragment == null) {
                    fragment = new EmergencyFragment();
                }
            }
        }
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_emergency;
    }

    @Override
    protected void initView() {
        // The back arrow is wired to onClick but then hidden, so this screen shows no back tap of
        // its own.
        sps = new SharedPreferencesSettings(getActivity());
        mList = (ListView) findView(R.id.mList);
        mAdapter = new PeopleListAdapter();
        mList.setAdapter(mAdapter);
        tv_empty = (TextView) findView(R.id.tv_empty);
        tv_title = (TextView) findView(R.id.tv_title);
        tv_title.setText("一键求助");
        iv_back = (ImageView) findView(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_back.setVisibility(View.GONE);
        tv_add = (TextView) findView(R.id.tv_add);
        tv_add.setOnClickListener(this);
        tv_send = (TextView) findView(R.id.tv_send);
        tv_send.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Unlike doCheckLoginOrNot, this first fetch runs without checking for stored login
        // values.
        getData();
    }

    /**
     * Public way to reload the list from the server; the reply is handled in onSuccess under
     * REQUEST_CODE_GET_ALL_EMERGENCY.
     */
    public void getData() {
        request(SealHttpAction.REQUEST_CODE_GET_ALL_EMERGENCY);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Status bar colours are reapplied on each path by which the page becomes visible (view
        // creation, unhiding, becoming the visible page), since HomeFragment, for one, sets a
        // white bar.
        setStatusBar();
        doCheckLoginOrNot();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Runs only when the page is shown; hiding needs no refresh.
        if (!hidden) {
            setStatusBar();
            doCheckLoginOrNot();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isResumed keeps this from running before initView, when sps and the views do not yet
        // exist.
        if (isVisibleToUser && isResumed()) {
            setStatusBar();
            doCheckLoginOrNot();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on each resume when logged in, so a login finished in LoginMainActivity shows
        // the list on return.
        doCheckLoginOrNot();
    }

    /** Drops the kept instance, so that it doesn't hold the destroyed activity's views. */
    @Override
    public void onDestroy() {
        super.onDestroy();
        fragment = null;
    }

    private void setStatusBar() {
        StatusBarCompat.setStatusBarColor(getActivity(), getResources().getColor(R.color.main_bg));
        StatusBarCompat.changeToLightStatusBar(getActivity());
    }

    private void doCheckLoginOrNot() {
        // Both stored values must be non-empty; if either is missing, no request is made and the
        // list keeps what it last showed.
        String tokenId = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        if (!TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(userPhone)) {
            request(SealHttpAction.REQUEST_CODE_GET_ALL_EMERGENCY);
        }
    }

    @Override
    public void onClick(View v) {
        // Read on every tap so a login or VIP change made in another screen takes effect at once;
        // a missing vipState defaults to "0", the non-VIP value.
        String tokenId = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        String vipState = sps.getPreferenceValue("vipState", "0");
        switch (v.getId()) {
            case R.id.iv_back:
                getActivity().finish();
                break;
            case R.id.tv_add:
                // With isShowAd on, adding needs login and a vipState other than "0"; with it off,
                // login alone is enough. Without login, both branches open LoginMainActivity.
                if(ZZApplication.isShowAd){
                    if (!TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(userPhone)) {
                        // An empty stored vipState is mapped to "0" as well, so it also gets the
                        // VIP tips dialog instead of the add dialog.
                        if ("0".equals(TextUtils.isEmpty(vipState) ? "0" : vipState)) {
                            CommonUtil commonUtil = new CommonUtil();
                            commonUtil.showVipTipsDialog(getActivity());
                        } else {
                            showAddDialog();
                        }
                    } else {
                        Intent loginIntent = new Intent(getActivity(), LoginMainActivity.class);
                        startActivity(loginIntent);
                    }
                }else {
                    if (!TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(userPhone)) {
                        showAddDialog();
                    } else {
                        Intent loginIntent = new Intent(getActivity(), LoginMainActivity.class);
                        startActivity(loginIntent);
                    }

                }
                break;
            case R.id.tv_send:
                //调起短信发送界面

                if(ZZApplication.isShowAd){
                    if (!TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(userPhone)) {
                        if ("0".equals(TextUtils.isEmpty(vipState) ? "0" : vipState)) {
                            CommonUtil commonUtil = new CommonUtil();
                            commonUtil.showVipTipsDialog(getActivity());
                        } else {
                            // With no contacts loaded there is no recipient, so a notice is shown
                            // instead of opening SMS.
                            if(mData.size() ==0){
                                CommonUtil commonUtil = new CommonUtil();
                                commonUtil.showNormalDialog("还没有紧急联系人，请先添加紧急联系人", getActivity());
                            }else{
                                // Joins the numbers into one smsto: recipient list. For numbers A
                                // and B the loop builds "A;B;", and the substring cuts the
                                // trailing ";" to give "A;B".
                                StringBuffer buffer = new StringBuffer();
                                for(PeopleAddEntity entity:mData){
                                    buffer.append(entity.getUrgentPhone());
                                    buffer.append(";");
                                }
                                String phoneStr = "";
                                if(buffer.toString().length()>0){
                                    phoneStr = buffer.toString().substring(0,buffer.toString().length() - 1);
                                }
                                // ACTION_SENDTO with an smsto: URI opens an SMS app's compose
                                // screen with the recipients filled in; the user still sends the
                                // message from there.
                                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phoneStr));
                                // The body embeds the stored userPhone and
                                // ZZApplication.myCurrAddress as they are at tap time.
                                intent.putExtra("sms_body", "我是"+sps.getPreferenceValue("userPhone", "")+",我遇到了紧急情况，快来帮我，我的位置"+ ZZApplication.myCurrAddress+"。(您被我设置为紧急联系人，因此会收到该信息。)" );
                                startActivity(intent);
                            }
                        }
                    } else {
                        Intent loginIntent = new Intent(getActivity(), LoginMainActivity.class);
                        startActivity(loginIntent);
                    }
                }else {
                    // Same send path as the branch above, minus the vipState check.
                    if (!TextUtils.isEmpty(tokenId) && !TextUtils.isEmpty(userPhone)) {
                        if(mData.size() ==0){
                            CommonUtil commonUtil = new CommonUtil();
                            commonUtil.showNormalDialog("还没有紧急联系人，请先添加紧急联系人", getActivity());

                        }else{
                            StringBuffer buffer = new StringBuffer();
                            for(PeopleAddEntity entity:mData){
                                buffer.append(entity.getUrgentPhone());
                                buffer.append(";");
                            }
                            String phoneStr = "";
                            if(buffer.toString().length()>0){
                                phoneStr = buffer.toString().substring(0,buffer.toString().length() - 1);
                            }
                            Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"+phoneStr));
                            intent.putExtra("sms_body", "我是"+sps.getPreferenceValue("userPhone", "")+",我遇到了紧急情况，快来帮我，我的位置"+ ZZApplication.myCurrAddress+"。(您被我设置为紧急联系人，因此会收到该信息。)" );
                            startActivity(intent);
                        }
                    } else {
                        Intent loginIntent = new Intent(getActivity(), LoginMainActivity.class);
                        startActivity(loginIntent);
                    }
                }


                break;
            default:
                break;
        }
    }

    /**
     * 显示添加紧急联系人
     */
    private void showAddDialog() {
        // Builds a new dialog on each tap and stores it in mDialog so the button handlers can
        // dismiss it.
        mDialog = new Dialog(getActivity(), R.style.dialog_default_style);
        View centerView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_common_edit, null);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.transparent)));
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // requestWindowFeature has to come before setContentView; Android throws if the feature is
        // requested after content is added.
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(centerView);
        mDialog.getWindow().setWindowAnimations(R.style.AppBaseTheme);
        mDialog.getWindow().getAttributes();
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Back and outside touches don't close it, so only confirm (after the checks pass) or
        // cancel does.
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        ConstraintLayout container = mDialog.findViewById(R.id.container);
        ViewGroup.LayoutParams params = container.getLayoutParams();

        // The container's width from the layout is replaced by ScreenUtil's dialog width, computed
        // after init with this activity.
        ScreenUtil.init(getActivity());
        params.width = ScreenUtil.getDialogWidth();
        container.setLayoutParams(params);
        TextView tv_title = mDialog.findViewById(R.id.tv_title);
        tv_title.setText("添加紧急联系人");
        TextView et_phone = mDialog.findViewById(R.id.et_content);
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        // Read once when the dialog opens; the confirm handler compares the typed number against
        // it.
        String userPhone = sps.getPreferenceValue("userPhone", "");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so surrounding spaces neither fail the checks nor reach the
                // server.
                addPhone = et_phone.getText().toString().trim();
                // Checks run in order: empty, then isMobile format, then the user's own number.
                // The first failure shows a toast and leaves the dialog open for another try.
                if (TextUtils.isEmpty(addPhone)) {
                    Toast.makeText(getActivity(), "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!CommonUtil.isMobile(addPhone)) {
                    Toast.makeText(getActivity(), "请填写有效的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (addPhone.equals(userPhone)) {
                    Toast.makeText(getActivity(), "不可以添加自己为紧急联系人", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The dialog closes and the progress spinner shows before the request; onSuccess
                // and onFailure both dismiss the spinner.
                mDialog.dismiss();
                DialogMaker.showProgressDialog(getActivity(), getString(R.string.text_load),false);
                request(SealHttpAction.REQUEST_CODE_ADD_EMERGENCY);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }

    @Override
    public Object doInBackground(int id, String progress) throws HttpException {
        // Maps each request code to its server call. Add and delete read addPhone and needDelId as
        // they are at this point, and an unknown code yields null, which onSuccess skips.
        switch (id) {
            case SealHttpAction.REQUEST_CODE_ADD_EMERGENCY:
                return action.addUrgentUser(addPhone);
            case SealHttpAction.REQUEST_CODE_GET_ALL_EMERGENCY:
                return action.getUrgentUserList();
            case SealHttpAction.REQUEST_CODE_DETELE_EMERGENCY:
                // Concatenation turns the int into the string the call takes, e.g. 42 becomes
                // "42".
                return action.deleteUrgentUser(""+needDelId);
            default:
                return null;
        }
    }

    @Override
    public void onSuccess(int id, Object payload) {
        // Dismisses the add or delete spinner first, whatever code the reply belongs to.
        DialogMaker.dismissProgressDialog();
        // A null payload changes nothing: no toast and no list update.
        if (payload != null) {
            switch (id) {
                case SealHttpAction.REQUEST_CODE_GET_ALL_EMERGENCY:
                    try {
                        String result = (String) payload;
                        JSONObject jsonObject = new JSONObject(result);
                        // Only code "200" changes the list; any other code shows the server's
                        // "message" and leaves mData as it was. Exceptions thrown before
                        // mData.clear() also leave the old rows in place.
                        if (jsonObject.getString("code").equals("200")) {
                            JSONArray arr = jsonObject.getJSONArray("data");
                            // Cleared only after "data" parses as an array, so a reply without it
                            // keeps the old rows.
                            mData.clear();
                            for (int i = 0; i < arr.length(); i++) {
                                JSONObject obj = arr.getJSONObject(i);
                                // A missing field reads as 0 or "", so one incomplete row can't
                                // abandon the rest of the update or the adapter refresh.
                                int id1 = obj.optInt("id");
                                int userCode = obj.optInt("userCode");
                                String urgentPhone = obj.optString("urgentPhone");
                                Long createTime = obj.optLong("createTime");
                                String reserve1 = obj.optString("reserve1");
                                String reserve2 = obj.optString("reserve2");
                                String reserve3 = obj.optString("reserve3");

                                PeopleAddEntity c = new PeopleAddEntity();
                                c.setId(id1);
                                c.setUserCode(userCode);
                                c.setUrgentPhone(urgentPhone);
                                c.setCreateTime(createTime);
                                c.setReserve1(reserve1);
                                c.setReserve2(reserve2);
                                c.setReserve3(reserve3);

                                mData.add(c);

                            }
                            mAdapter.notifyDataSetChanged();
                            mAdapter.notifyDataSetChanged();
                            // The empty-state text shows exactly when the refreshed list has no
                            // rows.
                            if (mData.size() > 0) {
                                tv_empty.setVisibility(View.GONE);
                            } else {
                                tv_empty.setVisibility(View.VISIBLE);
                            }

                        } else {
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SealHttpAction.REQUEST_CODE_ADD_EMERGENCY:
                    try {
                        String result = (String) payload;
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("200")) {
                            // A successful add inserts nothing locally; it refetches the whole
                            // list, so mData matches the server and the new row has the server id
                            // that a later delete needs.
                            request(SealHttpAction.REQUEST_CODE_GET_ALL_EMERGENCY);
                            Toast.makeText(getActivity(), "添加紧急联系人成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case SealHttpAction.REQUEST_CODE_DETELE_EMERGENCY:
                    try {
                        String result = (String) payload;
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.getString("code").equals("200")) {
                            // Like add, a successful delete refetches the list instead of removing
                            // the row locally.
                            request(SealHttpAction.REQUEST_CODE_GET_ALL_EMERGENCY);
                            Toast.makeText(getActivity(), "删除紧急联系人成功！", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), jsonObject.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onFailure(int id, int errorCode, Object payload) {
        // Only clears the spinner. No message is shown, and mData, addPhone and needDelId keep
        // their values.
        DialogMaker.dismissProgressDialog();
    }

    /**
     * 显示删除紧急联系人
     */
    private void showDeleteDialog(){
        // Asks to confirm removing the contact whose id the row's delete icon already put in
        // needDelId; the id is not passed in, so it must be set before this runs.
        mDialog = new Dialog(getActivity(), R.style.dialog_default_style);
        View centerView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_common2, null);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(getActivity().getResources().getColor(R.color.transparent)));
        mDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(centerView);
        mDialog.getWindow().setWindowAnimations(R.style.AppBaseTheme);
        mDialog.getWindow().getAttributes();
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        mDialog.setCancelable(false);
        mDialog.setCanceledOnTouchOutside(false);
        ConstraintLayout container = mDialog.findViewById(R.id.container);
        ViewGroup.LayoutParams params = container.getLayoutParams();

        ScreenUtil.init(getActivity());
        params.width = ScreenUtil.getDialogWidth();
        container.setLayoutParams(params);
        TextView tv_message1 = mDialog.findViewById(R.id.tv_message1);
        tv_message1.setText("确认删除该紧急联系人吗？");
        TextView tv_confirm = mDialog.findViewById(R.id.tv_confirm);
        TextView tv_cancel = mDialog.findViewById(R.id.tv_cancel);
        sps.getPreferenceValue("userPhone", "");
        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                DialogMaker.showProgressDialog(getActivity(), getString(R.string.text_load),false);
                // doInBackground reads needDelId when this request runs.
                request(SealHttpAction.REQUEST_CODE_DETELE_EMERGENCY);
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        mDialog.show();
    }



    /**
     * Reads mData directly, so notifyDataSetChanged after a change to mData is what redraws the
     * rows. Positions are indexes into mData.
     */
    class PeopleListAdapter extends BaseAdapter {
        private LayoutInflater infater = null;

        @Override
        public int getCount() {
            return mData.size();
        }

        @Override
        public Object getItem(int position) {
            return mData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the item id, so ids do not follow a contact when the list is
            // refetched.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            PeopleListAdapter.ViewHolder holder = null;
            infater = LayoutInflater.from(getActivity());
            // A recycled row keeps its ViewHolder in the view's tag, so the findViewById lookups
            // happen only when the row is first inflated.
            if (convertView == null) {
                convertView = infater.inflate(R.layout.item_emergency_contact, null);
                holder = new PeopleListAdapter.ViewHolder();
                holder.tv_phone = convertView.findViewById(R.id.tv_phone);
                holder.iv_delete = convertView.findViewById(R.id.iv_delete);
                convertView.setTag(holder);
            } else {//获取视图的标识
                holder = (PeopleListAdapter.ViewHolder) convertView.getTag();
            }

            holder.tv_phone.setText(mData.get(position).getUrgentPhone());
            // A new listener is set on every bind, so a recycled row's icon refers to its current
            // position.
            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The server id is read from mData when the icon is tapped, not when the row
                    // was bound.
                    needDelId = mData.get(position).getId();
                    showDeleteDialog();
                }
            });
            return convertView;
        }

        private class ViewHolder {
            private TextView tv_phone;
            private ImageView iv_delete;
        }
    }



}
