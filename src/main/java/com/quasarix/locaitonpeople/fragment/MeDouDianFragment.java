/*
 * Shows the user's profile screen: name, phone, avatar, VIP state and app version, with rows that
 * open login, VIP payment, password change, messages, settings, profile editing, sharing,
 * tutorials and a customer-service dialog. Login state comes from the SharedPreferencesSettings
 * keys tokenid and userPhone. When both are set, doCheckLoginOrNot asks the async base class to
 * fetch user data, and onSuccess writes the returned fields back into the same preferences and
 * redraws the views. When either key is empty, or the server answers with a code other than 200,
 * the logged-out layout is drawn. Every return to view and every onResume repeats this check, so
 * the screen follows logins and logouts made on other screens.
 */
package com.quasarix.locaitonpeople.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.quasarix.locaitonpeople.R;
import com.quasarix.locaitonpeople.ZZApplication;
import com.quasarix.locaitonpeople.activity.LoginMainActivity;
import com.quasarix.locaitonpeople.activity.MessageActivity;
import com.quasarix.locaitonpeople.activity.PasswordChangeActivity;
import com.quasarix.locaitonpeople.activity.ProgressWebActivity;
import com.quasarix.locaitonpeople.activity.ReviseInfoActivity;
import com.quasarix.locaitonpeople.activity.SettingActivity;
import com.quasarix.locaitonpeople.activity.VipPayActivity;
import com.quasarix.locaitonpeople.util.SharedPreferencesSettings;
import com.quasarix.locaitonpeople.util.StatusBarCompat;
import com.quasarix.locaitonpeople.util.TimeUtils;
import com.quasarix.locaitonpeople.util.entity.UserEntity;
import com.quasarix.locaitonpeople.util.network.http.HttpException;
import com.quasarix.locaitonpeople.widgets.CircleImageView;
import com.quasarix.locaitonpeople.widgets.DialogMaker;

import org.json.JSONObject;

/**
 * All tappable rows share this fragment as their listener, and onClick switches on the view id to
 * pick the action.
 */
public class MeDouDianFragment extends BaseAsyncLazyFragment implements View.OnClickListener {
    private View ll_customer_service;
    private View ll_doc;
    private View ll_reminder;
    private View ll_share;
    private View ll_setting;
    private TextView textView_my_name;
    private TextView textView_phone;
    private TextView tv_version;
    /**
     * Created in initView. It must exist before doCheckLoginOrNot or onClick runs, because both
     * read from it first.
     */
    private SharedPreferencesSettings sps;
    /**
     * Filled by onSuccess with name, gender and birthday, and passed as the obj extra when the
     * edit row is tapped. Before the first successful fetch it holds only what the default
     * constructor sets.
     */
    private UserEntity userEntity = new UserEntity();
    private CircleImageView circleImageView_my_img;
    private BroadcastReceiver mBroadcastReceiver;
    private View ll_location_setting;
    /**
     * Logout row. It is made visible only after a successful user-data fetch and hidden whenever
     * the logged-out state is drawn.
     */
    private View rl_logout;

    private Button btn_recharge;
    private TextView tv_vip_hint;
    private TextView tv_vip_tips;
    /**
     * cs_vip is the prompt for non-VIP users and cs_opened_vip the block for active VIPs;
     * updateVipShow keeps exactly one of them visible. fl_vip wraps both and is hidden entirely
     * when ZZApplication.isShowAd is false.
     */
    private View cs_vip;
    private View cs_opened_vip;
    private View fl_vip;

    @Override
    protected int getLayoutId() {
        return R.layout.user_fragment_duodian_mine;
    }

    @Override
    protected void initView() {
        // Created first, because the rest of the fragment reads login state through it.
        sps = new SharedPreferencesSettings(getActivity());
        tv_vip_hint = (TextView) findView(R.id.tv_vip_hint);
        tv_vip_hint.setOnClickListener(this);
        ll_share = findView(R.id.ll_share);
        ll_share.setOnClickListener(this);
        btn_recharge = (Button) findView(R.id.btn_recharge);
        btn_recharge.setOnClickListener(this);

        cs_vip = findView(R.id.cs_vip);
        cs_opened_vip = findView(R.id.cs_opened_vip);

        fl_vip = findView(R.id.fl_vip);
        // The whole VIP area depends on this global flag. It is read only here, so a later change
        // to the flag takes effect only when the view is rebuilt.
        if (ZZApplication.isShowAd) {
            fl_vip.setVisibility(View.VISIBLE);
        } else {
            fl_vip.setVisibility(View.GONE);
        }

        ll_reminder = findView(R.id.ll_reminder);
        ll_reminder.setOnClickListener(this);

        ll_setting = findView(R.id.ll_setting);
        ll_setting.setOnClickListener(this);

        ll_customer_service = findView(R.id.ll_customer_service);
        ll_customer_service.setOnClickListener(this);
        ll_doc = findView(R.id.ll_doc);
        ll_doc.setOnClickListener(this);

        ll_location_setting = findView(R.id.ll_location_setting);
        ll_location_setting.setOnClickListener(this);
        rl_logout = findView(R.id.rl_logout);
        rl_logout.setOnClickListener(this);
        // These two rows are not kept in fields, since they only need the shared click listener.
        findView(R.id.ll_changepassword).setOnClickListener(this);
        findView(R.id.ll_edit).setOnClickListener(this);

        textView_my_name = (TextView) findView(R.id.textView_my_name);

        tv_version = (TextView) findView(R.id.tv_version);
        // Example: a versionName of 2.3.1 renders as "- V2.3.1 -". If the lookup fails,
        // getAppVersionName returns an empty string and the label reads "- V -".
        tv_version.setText("- V" + getAppVersionName(getActivity()) + " -");
        circleImageView_my_img = (CircleImageView) findView(R.id.circleImageView_my_img);
        circleImageView_my_img.setOnClickListener(this);
        textView_my_name.setOnClickListener(this);
        textView_phone = (TextView) findView(R.id.textView_phone);
        tv_vip_tips = (TextView) findView(R.id.tv_vip_tips);
    }

    /**
     * Called with false when logged out, and with the server's vipState result when logged in.
     */
    public void updateVipShow(boolean isVip) {
        if (isVip) {
            cs_vip.setVisibility(View.GONE);
            cs_opened_vip.setVisibility(View.VISIBLE);
        } else {
            cs_vip.setVisibility(View.VISIBLE);
            cs_opened_vip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A newly created view may already be visible, so the status bar and login state are set
        // here as well as in the visibility callbacks below.
        setStatusBar();
        doCheckLoginOrNot();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Fragments swapped with show/hide do not get onResume, so becoming unhidden triggers the
        // refresh here.
        if (!hidden) {
            setStatusBar();
            doCheckLoginOrNot();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isResumed check limits this refresh to a view that exists. A hint delivered earlier
        // is covered by onViewCreated and onResume.
        if (isVisibleToUser && isResumed()) {
            setStatusBar();
            doCheckLoginOrNot();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after returning from the login, profile or payment screens, so their changes appear
        // here. On a first display, onViewCreated and onResume both call this check, so two
        // fetches can start.
        doCheckLoginOrNot();
    }


    private void setStatusBar() {
        StatusBarCompat.translucentStatusBar(getActivity(), true);
    }

    /**
     * Decides logged-in state only from the stored tokenid and userPhone; the token itself is not
     * checked here. When logged out, labels, avatar, logout row and VIP block are reset locally
     * with no network call. When logged in, the phone line is shown at once and everything else
     * waits for the user-data request.
     */
    private void doCheckLoginOrNot() {
        String tokenid = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
            textView_my_name.setText(R.string.un_login);
            textView_phone.setVisibility(View.GONE);
            textView_phone.setText("");
            circleImageView_my_img.setImageResource(R.drawable.mine_image_defaul_n);
            rl_logout.setVisibility(View.GONE);
            updateVipShow(false);
        } else {
            textView_phone.setVisibility(View.VISIBLE);
            // ACTION_GET_USERDATA is the same code that doInBackground and onSuccess switch on to
            // run and handle this fetch.
            request(ACTION_GET_USERDATA);
        }
    }

    @Override
    public void onClick(View v) {
        // Login state is read again on each click rather than cached, so a logout from the dialog
        // below affects the next click.
        String tokenid = sps.getPreferenceValue("tokenid", "");
        String userPhone = sps.getPreferenceValue("userPhone", "");
        switch (v.getId()) {
            case R.id.tv_vip_hint:
            case R.id.btn_recharge:
                // Same empty-token-or-phone rule as doCheckLoginOrNot: logged-out users go to
                // LoginMainActivity instead of the target screen. The password, messages, edit and
                // avatar/name rows repeat this guard.
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(getActivity(), LoginMainActivity.class));
                } else {
                    startActivity(new Intent(this.getActivity(), VipPayActivity.class));
                }
                break;

            case R.id.ll_location_setting:
                ProgressWebActivity.start(getActivity(), "定位优化设置", ZZApplication.dingweishezhiUrl);
                break;
            case R.id.ll_customer_service:
                showKefuDialog();
                break;
            case R.id.ll_doc:
                // A missing or empty vipState counts as "0", as in isVip.
                String vi = sps.getPreferenceValue("vipState", "0");
                // Non-VIP users get the tutorial page picked by the stored switchRemark value
                if ("0".equals(TextUtils.isEmpty(vi) ? "0" : vi)) {
                    // switchRemark values 2, 4, 6 and 7 open the VIP tutorial URL. Values 1, 3, 5
                    // and 8, an empty value and any other value open the regular one. Example:
                    // vipState "0" with switchRemark "4" opens shiyongjiaochengVipUrl.
                    String switchRemark = sps.getPreferenceValue("switchRemark", "");
                    if (TextUtils.isEmpty(switchRemark)) {
                        ProgressWebActivity.start(getActivity(), "使用教程", ZZApplication.shiyongjiaochengUrl);
                    } else {
                        if ("1".equals(switchRemark)) {
                            ProgressWebActivity.start(getActivity(), "使用教程", ZZApplication.shiyongjiaochengUrl);
                        } else if ("2".equals(switchRemark)) {
                            ProgressWebActivity.start(getActivity(), "使用教程", ZZApplication.shiyongjiaochengVipUrl);
                        } else if ("3".equals(switchRemark)) {
                            ProgressWebActivity.start(getActivity(), "使用教程", ZZApplication.shiyongjiaochengUrl);
                        } else if ("4".equals(switchRemark)) {
                            ProgressWebActivity.start(getActivity(), "使用教程", ZZApplication.shiyongjiaochengVipUrl);
                        } else if ("5".equals(switchRemark)) {
                            ProgressWebActivity.start(getActivity(), "使用教程", ZZApplication.shiyongjiaochengUrl);
                        } else if ("6".equals(switchRemark)) {
                            ProgressWebActivity.start(getActivity(), "使用教程", ZZApplication.shiyongjiaochengVipUrl);
                        } else if ("7".equals(switchRemark)) {
                            ProgressWebActivity.start(getActivity(), "使用教程", ZZApplication.shiyongjiaochengVipUrl);
                        } else if ("8".equals(switchRemark)) {
                            ProgressWebActivity.start(getActivity(), "使用教程", ZZApplication.shiyongjiaochengUrl);
                        } else {
                            ProgressWebActivity.start(getActivity(), "使用教程", ZZApplication.shiyongjiaochengUrl);
                        }
                    }
                } else {
                    // Any vipState other than "0" opens the VIP tutorial, whatever switchRemark
                    // holds.
                    ProgressWebActivity.start(getActivity(), "使用教程", ZZApplication.shiyongjiaochengVipUrl);
                }
                break;
            case R.id.ll_changepassword:
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(getActivity(), LoginMainActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), PasswordChangeActivity.class));
                }
                break;
            case R.id.ll_reminder:
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(getActivity(), LoginMainActivity.class));
                } else {
                    startActivity(new Intent(getActivity(), MessageActivity.class));
                }

                break;
            // Settings opens without a login check.
            case R.id.ll_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_logout:
                // The positive button only closes the dialog; the negative button performs the
                // logout.
                AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
                dialog.setTitle("确定要退出账号吗？");
                dialog.setMessage("退出后你的家人好友将无法获取你的位置，也无法再保护你的位置安全");
                dialog.setPositiveButton("我再想想", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogp, int which) {

                    }
                });
                dialog.setNegativeButton("退出登录", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogq, int which) {
                        // Logout is local only. The stored session and profile keys are blanked,
                        // then doCheckLoginOrNot finds the empty token and redraws the logged-out
                        // state. No server call is made here.
                        sps.setPreferenceValue("tokenid", "");
                        sps.setPreferenceValue("userCode", "");
                        sps.setPreferenceValue("userPhone", "");
                        sps.setPreferenceValue("userName", "");
                        sps.setPreferenceValue("userUrl", "");
                        sps.setPreferenceValue("vipState", "");
                        sps.setPreferenceValue("vipTime", "");
                        sps.setPreferenceValue("gender", "");
                        sps.setPreferenceValue("birthDay", "");

                        doCheckLoginOrNot();
                    }
                });
                dialog.show();
                break;
            case R.id.ll_edit:
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(getActivity(), LoginMainActivity.class));
                } else {
                    Intent intent_userinfo = new Intent(getActivity(), ReviseInfoActivity.class);
                    // Passes the entity filled by the last successful fetch, so the edit screen
                    // starts from the latest loaded name, gender and birthday.
                    intent_userinfo.putExtra("obj", userEntity);
                    startActivity(intent_userinfo);
                }
                break;
            case R.id.circleImageView_my_img:
            case R.id.textView_my_name:
                if (TextUtils.isEmpty(tokenid) || TextUtils.isEmpty(userPhone)) {
                    startActivity(new Intent(getActivity(), LoginMainActivity.class));
                } else {
                    // Unlike the edit row, this path starts ReviseInfoActivity without the obj
                    // extra.
                    startActivity(new Intent(getActivity(), ReviseInfoActivity.class));
                }

                break;
            case R.id.ll_share:
                // The shared text is ZZApplication.shareUrl followed directly by a store page
                // address built from this app's package name, so shareUrl supplies any leading
                // message.
                String text = ZZApplication.shareUrl + "https://a.app.qq.com/o/simple.jsp?pkgname=" + getActivity().getPackageName();
                // With ads off on this distribution channel, the text points to that channel's own
                // store page instead.
                if (!ZZApplication.isShowAd && "vivo".equals(ZZApplication.qudao)) {
                    text = ZZApplication.shareUrl + "https://h5coml.vivo.com.cn/h5coml/appdetail_h5/browser_v2/index.html?appId=YOUR_VIVO_APP_ID&resource=301&source=1";
                }
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_TEXT, text);
                // The chooser lets the user pick any app that accepts a text/plain ACTION_SEND.
                startActivity(Intent.createChooser(shareIntent, "分享到"));
                break;
            default:
                break;

        }
    }

    /**
     * Builds a three-button dialog. Close does nothing. The neutral button copies a fixed account
     * string to the clipboard and confirms with a toast. The negative button opens the FAQ page at
     * zaixiankefuUrl.
     */
    private void showKefuDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage("客服上班时间：周一至周五 09:00 - 18:00");
        builder.setPositiveButton("关闭", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setNeutralButton("复制客服QQ", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ClipboardManager cmb = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // The ClipData label only describes the clip; the text pasted by the user is the
                // second argument.
                cmb.setPrimaryClip(ClipData.newPlainText("Label", "1234567890"));
                Toast.makeText(getActivity(), "复制成功！", Toast.LENGTH_SHORT).show();
            }
        });
        builder.setNegativeButton("查看常见问题", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                ProgressWebActivity.start(getActivity(), "常见问题", ZZApplication.zaixiankefuUrl);
            }
        });
        builder.show();
    }


    /**
     * Builds a single-button dialog that shows msg. The button only dismisses it.
     */
    private void showTipsDialog(String msg) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity());
        builder.setTitle("提示");
        builder.setMessage(msg);

        builder.setNegativeButton("知道了", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();

    }

    /**
     * Returns the versionName of this app's own package from the package manager. It returns an
     * empty string when the name is null or empty, or when the lookup throws; in that case the
     * exception is logged under VersionInfo. It is static, so it needs only a Context.
     */
    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
            Log.e("VersionInfo", "Exception", e);
        }
        return versionName;
    }

    /**
     * Request codes passed through the async base class; doInBackground and onSuccess both switch
     * on them.
     */
    static final int ACTION_GET_USERDATA = 4;
    static final int ACTION_GET_PAY_SPECS = 8;

    @Override
    public Object doInBackground(int what, String args) throws HttpException {
        Object obj = null;
        switch (what) {
            case ACTION_GET_USERDATA:
                obj = action.getUserData();
                break;
            case ACTION_GET_PAY_SPECS:
                obj = action.getPaySpecs();
                break;
        }
        return obj;
    }

    @Override
    public void onSuccess(int what, Object result) {
        // The progress dialog is closed on every outcome, including a null result. Codes other
        // than ACTION_GET_USERDATA are otherwise ignored.
        DialogMaker.dismissProgressDialog();
        if (result != null) {
            String str = (String) result;
            if (what == ACTION_GET_USERDATA) {
                try {
                    JSONObject jsonObject = new JSONObject(str);
                    // Only code "200" counts as success. token and userInfo are read with
                    // getString/getJSONObject, so if either is missing, the JSONException skips
                    // everything below. It is only printed, and the views stay as they were.
                    if ("200".equals(jsonObject.optString("code"))) {
                        JSONObject obj = jsonObject.getJSONObject("data");
                        String token = obj.getString("token");
                        obj = obj.getJSONObject("userInfo");
                        // optString gives an empty string for absent keys, so missing fields are
                        // stored as empty strings. A JSON null can arrive as the text "null",
                        // which is why userName and vipTime are checked for it below.
                        String userCode = obj.optString("userCode");
                        String userPhone = obj.optString("userPhone");
                        String userName = obj.optString("userName");
                        String userUrl = obj.optString("userUrl");
                        String vipState = obj.optString("vipState");
                        String vipTime = obj.optString("vipTime");
                        String vipDay = obj.optString("vipDay");
                        String gender = obj.optString("gender");
                        String birthDay = obj.optString("birthDay");

                        if (userName.equals("null") || userName == null || TextUtils.isEmpty(userName)) {
                            userName = "";
                        }
                        // The response replaces every stored session field, including a refreshed
                        // token, and later login checks read these values.
                        sps.setPreferenceValue("tokenid", token);
                        sps.setPreferenceValue("userCode", userCode);
                        sps.setPreferenceValue("userPhone", userPhone);
                        sps.setPreferenceValue("userName", userName);
                        sps.setPreferenceValue("userUrl", userUrl);
                        sps.setPreferenceValue("vipState", vipState);
                        sps.setPreferenceValue("vipTime", vipTime);
                        sps.setPreferenceValue("vipDay", vipDay);
                        sps.setPreferenceValue("gender", gender);
                        sps.setPreferenceValue("birthDay", birthDay);
                        userEntity.setUserName(userName);
                        userEntity.setGender(gender);
                        userEntity.setBirthDay(birthDay);
                        // Example: a vipTime of "null" or empty hides the tip line. A timestamp is
                        // first turned into a date string by TimeUtils.timeStamp2Date, and that
                        // string is then checked with TimeUtils.isNotOverTime.
                        if (vipTime == null || "null".equals(vipTime)) {
                            vipTime = "";
                        }
                        if (TextUtils.isEmpty(vipTime)) {
                            tv_vip_tips.setText(vipTime);
                            tv_vip_tips.setVisibility(View.GONE);
                        } else {
                            String time_str = TimeUtils.timeStamp2Date(vipTime, null);
                            //判断是否过期
                            if (!TimeUtils.isNotOverTime(time_str)) {
                                String overTime = "会员于" + time_str + "过期";
                                tv_vip_tips.setText(overTime);
                                tv_vip_tips.setVisibility(View.VISIBLE);
                            } else {
                                tv_vip_tips.setText(vipTime);
                                tv_vip_tips.setText("会员到期时间: " + TimeUtils.timeStamp2Date(vipTime, null));
                                tv_vip_tips.setVisibility(View.VISIBLE);
                            }
                        }
                        // Only a vipState of "1", after trimming, shows the opened-VIP block; any
                        // other value, including empty, shows the upgrade prompt. isVip uses a
                        // different rule and counts anything except "0" or empty as VIP.
                        if ("1".equals(vipState.trim())) {
                            updateVipShow(true);
                        } else {
                            updateVipShow(false);
                        }
                        // With no name, the label becomes the app name followed by userCode, for
                        // example the app name plus 10086.
                        if (TextUtils.isEmpty(userName)) {
                            textView_my_name.setText(getString(R.string.app_name) + userCode);
                        } else {
                            textView_my_name.setText(userName);
                        }
                        textView_phone.setText(userPhone);
                        textView_phone.setVisibility(View.VISIBLE);

                        // Glide loads the avatar with centre crop and full disk caching, and a
                        // failed load shows the default avatar. The catch keeps a throwing Glide
                        // call, such as one made after the activity is destroyed, from skipping
                        // the logout row below.
                        try {
                            RequestOptions options = new RequestOptions()
                                    .centerCrop()
                                    .error(R.drawable.mine_image_defaul_n)
                                    .diskCacheStrategy(DiskCacheStrategy.ALL);

                            Glide.with(getActivity()).load(userUrl).apply(options).into(circleImageView_my_img);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        rl_logout.setVisibility(View.VISIBLE);
                    } else {
                        // Any non-200 code is handled as an invalid session. All stored fields are
                        // cleared, the logged-out view is redrawn, and the server's message is
                        // shown as a toast.
                        sps.setPreferenceValue("tokenid", "");
                        sps.setPreferenceValue("userCode", "");
                        sps.setPreferenceValue("userPhone", "");
                        sps.setPreferenceValue("userName", "");
                        sps.setPreferenceValue("userUrl", "");
                        sps.setPreferenceValue("vipState", "");
                        sps.setPreferenceValue("vipTime", "");
                        sps.setPreferenceValue("vipDay", "");
                        sps.setPreferenceValue("gender", "");
                        sps.setPreferenceValue("birthDay", "");
                        doCheckLoginOrNot();
                        String msg = jsonObject.optString("message");
                        Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }


    @Override
    public void onFailure(int what, int index, Object hint) {
        // A failed request only closes the progress dialog. The views keep their current state, so
        // a logged-in user whose fetch fails still sees the phone line that doCheckLoginOrNot made
        // visible.
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Returns true for any stored vipState other than "0", and a missing or empty value counts as
     * "0". Example: "1" gives true and "" gives false.
     */
    public boolean isVip() {
        String vipState = sps.getPreferenceValue("vipState", "0");
        return !"0".equals(TextUtils.isEmpty(vipState) ? "0" : vipState);
    }


}
