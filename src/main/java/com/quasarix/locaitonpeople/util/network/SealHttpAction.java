/*
 * Wraps the backend's account, payment, location-sharing and urgent-contact endpoints behind one
 * method per call, each returning the server's raw response text. Most methods put their arguments
 * into a JSONObject, serialize it into a UTF-8 StringEntity tagged as JSON, and hand it to the
 * inherited httpManager together with the stored Context. The rest carry their data in the query
 * string or send no body at all, and sendSms also encrypts its payload into a URL parameter. Every
 * URL is BXC_PRE_BASE_URL plus a fixed path, and the methods share no mutable state within this
 * class. Several read the static ZZApplication.qudao and ZZApplication.platSign at call time, so
 * those must be set before such a request goes out.
 */
package com.quasarix.locaitonpeople.util.network;

import android.content.Context;

import com.quasarix.locaitonpeople.ZZApplication;
import com.quasarix.locaitonpeople.util.AES;
import com.quasarix.locaitonpeople.util.SharedPreferencesSettings;
import com.quasarix.locaitonpeople.util.log.Logger;
import com.quasarix.locaitonpeople.util.network.http.HttpException;

import java.net.URLEncoder;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

/**
 * Each method builds its own JSON, entity and URL in local variables, so one instance serves
 * successive calls; no method parses the response, which is left to callers.
 */
public class SealHttpAction extends BaseAction {

    /**
     * Resolved once when the class is initialized: the bxc.base.url system property if it is set,
     * otherwise the built-in default. Setting the property after the class has loaded changes
     * nothing. Every path below starts with a slash and is appended directly, so a value ending in
     * a slash would produce a double slash in each URL.
     */
    public static final String BXC_PRE_BASE_URL = System.getProperty("bxc.base.url", "http://api.example:8099");
    /**
     * Kept so that each entity-carrying request, and the GET in getAppAd, can pass the caller's
     * Context to httpManager.
     */
    private Context mContext;

    /**
     * super(context) must run first, as Java requires; only then can the context be stored and the
     * SharedPreferencesSettings built over it.
     */
    public SealHttpAction(Context context) {
        super(context);
        this.mContext = context;
        sps = new SharedPreferencesSettings(context);
    }

    /**
     * Although declared after the constructor, these final fields are initialized before the
     * constructor body runs, so every method sees them set. CONTENT_TYPE is applied to each entity
     * and is also passed separately to httpManager.post. ENCODING makes StringEntity encode the
     * JSON, including non-ASCII names or remarks, as UTF-8 bytes.
     */
    private final String CONTENT_TYPE = "application/json";
    private final String ENCODING = "utf-8";
    private SharedPreferencesSettings sps;

    /**
     * Sends no body: the payload travels as the single data query parameter. msgNo is converted
     * with String.valueOf, so msgNo 2 goes out as the JSON string "2" rather than the number 2.
     */
    public String sendSms(String userPhone, int msgNo) throws HttpException{
        JSONObject jsonObject = new JSONObject();
        try {
            // With org.json, putting a null value removes the key instead of failing, so a null
            // userPhone simply leaves that field out. Any exception here is only printed, and the
            // request still goes out with whatever fields were set.
            jsonObject.put("userPhone", userPhone);
            jsonObject.put("msgNo", String.valueOf(msgNo));
        } catch (Exception err) {
            err.printStackTrace();
        }
        Logger.e("xxx", "sendSms input:" + jsonObject.toString());
        // the request body is AES-encrypted, Base64-encoded and passed as a URL parameter
        String temp = AES.encryptToBase64(jsonObject.toString(), "YOUR_AES_KEY_16B");
        try {
            // URL-encoding must come after encryption because Base64 output can contain +, / and
            // =, which have meaning in a query string. For example, a fragment ab+/= becomes
            // ab%2B%2F%3D, whereas an unencoded + would reach the server as a space. If encoding
            // fails, the exception is printed and the raw Base64 text is used.
            temp = URLEncoder.encode(temp, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "sendSms2 input:" + temp);
        String url =  BXC_PRE_BASE_URL + "/user/sendSms?data=" + temp;
        String result = httpManager.post(url);
        Logger.e("xxx", "sendSms output:" + result);
        return result;
    }

    /**
     * Posts apkNo, token, ymAppKey and versionId as a JSON body to /user/quickLogin. Here apkNo
     * comes from the caller, while login2 fills its appNo from ZZApplication.platSign.
     */
    public String quickLogin(String apkNo, String token, String ymAppKey, String versionId) throws HttpException{
        Logger.e("xxx", "quickLogin appNo:" + apkNo);
        Logger.e("xxx", "quickLogin ymAppKey:" + ymAppKey);
        Logger.e("xxx", "quickLogin versionId:" + versionId);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("apkNo", apkNo);
            jsonObject.put("token", token);
            jsonObject.put("ymAppKey", ymAppKey);
            jsonObject.put("versionId", versionId);
            jsonObject.put("birthday", ZZApplication.qudao);// the channel is sent in the birthday field
        } catch (Exception err) {
            err.printStackTrace();
        }
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            // If the entity cannot be built, the exception is only printed, stringEntity stays
            // null, and that null is passed on to httpManager.post; every body-carrying method
            // below repeats this pattern. setContentType replaces the text/plain type that
            // StringEntity derives from its charset argument, but the body bytes stay UTF-8.
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/user/quickLogin";
        // An HttpException from the post propagates to the caller, so the output log line runs
        // only when the post returns.
        String result =  httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        Logger.e("xxx", "quickLogin output:" + result);
        return result;
    }

    /**
     * Sends the phone and password plus ZZApplication.platSign as appNo to /user/userPhoneLogin,
     * with the body built the same way as in quickLogin.
     */
    public String login2(String userPhone, String passWord) throws HttpException{
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userPhone", userPhone);
            jsonObject.put("passWord", passWord);
            jsonObject.put("appNo", ZZApplication.platSign);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/user/userPhoneLogin";
        String result =  httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        Logger.e("xxx", "login2 output:" + result);
        return result;
    }
    /**
     * Posts ten fields to /user/register. code and smsLsh are forwarded exactly as the caller
     * supplies them, and userPlat is always the string "1".
     */
    public String register(String userPhone, String userPassword, String userName, String code, String smsLsh, String gender, String apkNo, String versionId) throws HttpException{
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", userName);
            jsonObject.put("userPhone", userPhone);
            jsonObject.put("userPassword", userPassword);
            jsonObject.put("smsLsh", smsLsh);
            jsonObject.put("code", code);
            jsonObject.put("versionId", versionId);
            jsonObject.put("apkNo", apkNo);
            jsonObject.put("gender", gender);
            jsonObject.put("birthDay", ZZApplication.qudao);// the channel is sent in the birthDay field
            jsonObject.put("userPlat", "1");
        } catch (Exception err) {
            err.printStackTrace();
        }
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/user/register";
        String result =  httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        Logger.e("xxx", "register output:" + result);
        return result;
    }

    /**
     * Renames its arguments on the way out: phoneNum goes as userPhone, password as newPassword,
     * yanZhengMa as code and lsh as smsLsh. ZZApplication.platSign is added as appNo, and the
     * whole body is posted to /user/resetPwd.
     */
    public String forgotPasswordWithoutLogin(String phoneNum, String password, String yanZhengMa, String lsh) throws HttpException{
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userPhone", phoneNum);
            jsonObject.put("newPassword", password);
            jsonObject.put("smsLsh", lsh);
            jsonObject.put("code", yanZhengMa);
            jsonObject.put("appNo", ZZApplication.platSign);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/user/resetPwd";
        String result =  httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        Logger.e("xxx", "forgotPasswordWithoutLogin output:" + result);
        return result;
    }

    /**
     * The body holds only the new passWord; it carries no phone number or other account field.
     */
    public String updatePwd(String passWord) throws HttpException{
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("passWord", passWord);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/user/updatePwd";
        String result =  httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        Logger.e("xxx", "updatePwd output:" + result);
        return result;
    }


    public String updateUserData(String userName, String gender, String birthDay, String userUrl) throws HttpException{
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userName", userName);
            jsonObject.put("gender", gender);
            // Here birthDay carries the caller's own value, whereas register fills the same key
            // from ZZApplication.qudao.
            jsonObject.put("birthDay", birthDay);
            jsonObject.put("userUrl", userUrl);

        } catch (Exception err) {
            err.printStackTrace();
        }
        Logger.e("xxx", "updateUserData input:" + jsonObject.toString());
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/user/updateUserData";
        String result =  httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        Logger.e("xxx", "updateUserData output:" + result);
        return result;
    }

    /**
     * Uses the one-argument post overload, so this class passes neither an entity nor a Context
     * for this call.
     */
    public String getPaySpecs() throws HttpException{
        String url =  BXC_PRE_BASE_URL + "/pay/getPaySpecs";
        String result =  httpManager.post(url);
        Logger.e("xxx", "getPaySpecs output:" + result);
        return result;
    }

    /**
     * Posts specsId, configId, body and returnUrl to /pay/unifiedOrder. Note that body is one JSON
     * field named body, not the HTTP entity.
     */
    public String startPay(String specsId, String configId, String body, String returnUrl){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("specsId", specsId);
            jsonObject.put("configId", configId);
            jsonObject.put("body", body);
            jsonObject.put("returnUrl", returnUrl);
            // thirdNo carries ZZApplication.qudao, read at the moment of the call.
            jsonObject.put("thirdNo", ZZApplication.qudao);
        } catch (Exception err) {
            err.printStackTrace();
        }
        Logger.e("xxx", "startPay input:" + jsonObject.toString());
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/pay/unifiedOrder";
        // result starts as null and keeps that value if httpManager.post throws, because the
        // HttpException is caught and only printed here. Unlike the methods declared with throws
        // HttpException, this one reports failure as a null return, which callers must check.
        String result = null;
        try {
            result = httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        } catch (HttpException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "startPay output:" + result);
        return result;
    }

    /**
     * Looks up one order by outTradeNo at /pay/queryOrder. Like startPay, it reports a failed post
     * by returning null instead of throwing.
     */
    public String queryOrder(String outTradeNo){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("outTradeNo", outTradeNo);
        } catch (Exception err) {
            err.printStackTrace();
        }
        Logger.e("xxx", "queryOrder input:" + jsonObject.toString());
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/pay/queryOrder";
        String result = null;
        try {
            result = httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        } catch (HttpException e) {
            e.printStackTrace();
        }
        Logger.e("xxx", "queryOrder output:" + result);
        return result;
    }

    /**
     * Same shape as getPaySpecs: no entity, no Context, and the raw response is returned.
     */
    public String getPayTypeList() throws HttpException{
        String url =  BXC_PRE_BASE_URL + "/pay/getPayTypeList";
        String result =  httpManager.post(url);
        Logger.e("xxx", "getPayTypeList output:" + result);
        return result;
    }


    // 获取个人使用信息 (user/getUserData)
    public String getUserData() throws HttpException{
        // Uses the no-body post overload; this method adds no user identifier to the request.
        String url =  BXC_PRE_BASE_URL + "/user/getUserData";
        String result =  httpManager.post(url);
        Logger.e("xxx", "getUserData output:" + result);
        return result;
    }

    // 查询广告类型 (/task/appSwitch)
    public String getAppAd() throws HttpException{
        // Uses GET rather than POST, passing null for the last two arguments. The switchKey is
        // ZZApplication.platSign and ZZApplication.qudao joined by an underscore and inserted
        // without URL encoding. With platSign A1 and qudao c7 the query becomes switchKey=A1_c7,
        // so either value containing & or a space would change the query.
        String url =  BXC_PRE_BASE_URL + "/task/appSwitch?switchKey=" + ZZApplication.platSign + "_" + ZZApplication.qudao;
        String result =  httpManager.get(mContext, url, null, null);
        Logger.e("xxx", "getAppAd output:" + result);
        return result;
    }

    // 位置上传  (/dw/uploadPoints)
    public String uploadPoints(String address, double latitude, double longitude) throws HttpException{
        // Posts the address and both coordinates to /dw/uploadPoints, with latitude and longitude
        // stored as JSON numbers rather than strings.
        Logger.e("xxx", "uploadPoints address:" + address);
        Logger.e("xxx", "uploadPoints latitude:" + latitude);
        Logger.e("xxx", "uploadPoints longitude:" + longitude);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("address", address);
            // org.json rejects NaN and infinite doubles with a JSONException, which is caught and
            // printed. So a NaN latitude leaves out both that key and the longitude put after it,
            // while the upload still happens with the address alone.
            jsonObject.put("latitude", latitude);
            jsonObject.put("longitude", longitude);
        } catch (Exception err) {
            err.printStackTrace();
        }
        Logger.e("xxx", "uploadPoints input:" + jsonObject.toString());
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/dw/uploadPoints";
        String result =  httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        Logger.e("xxx", "uploadPoints output:" + result);
        return result;
    }

    // 获取关注和被关注列表(/dw/getCareUserList)
    public String getCareUserList() throws HttpException{
        // The empty JSONObject serializes to {}, so this call goes through the four-argument post
        // with a JSON entity rather than the no-body overload that getCareUserAgreeList uses.
        JSONObject jsonObject = new JSONObject();
        Logger.e("xxx", "getCareUserList input:" + jsonObject.toString());
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/dw/getCareUserList";
        String result =  httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        Logger.e("xxx", "getCareUserList output:" + result);
        return result;
    }

    // 获取相互同意列表 (/dw/getCareUserAgreeList)
    public String getCareUserAgreeList() throws HttpException{
        // Sends no entity and no Context; the server answers from whatever the request carries
        // beyond this URL.
        String url =  BXC_PRE_BASE_URL + "/dw/getCareUserAgreeList";
        String result =  httpManager.post(url);
        Logger.e("xxx", "getCareUserAgreeList output:" + result);
        return result;
    }

    // 添加关注用户 (/dw/addCareUser)
    public String addCareUser(String remarks, String userPhone) throws HttpException{
        Logger.e("xxx", "addCareUser remarks:" + remarks);
        Logger.e("xxx", "addCareUser userPhone:" + userPhone);
        try {
            // Only remarks is URL-encoded: a space becomes + and non-ASCII characters become UTF-8
            // percent escapes, so Mom home becomes Mom+home. userPhone is appended as is. If
            // remarks is null, encode throws, the exception is printed, and the URL carries the
            // literal text null.
            remarks = URLEncoder.encode(remarks, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/dw/addCareUser?remarks=" + remarks + "&userPhone=" + userPhone;
        String result =  httpManager.post(url);
        Logger.e("xxx", "addCareUser output:" + result);
        return result;
    }

    // 添加关注用户(/dw/addCareUserApply)
    public String addCareUserApply(String remarks, String userPhone) throws HttpException{
        Logger.e("xxx", "addCareUserApply remarks:" + remarks);
        Logger.e("xxx", "addCareUserApply userPhone:" + userPhone);
        try {
            // Same encoding rules as addCareUser, so a null remarks again ends up as the text
            // null; only the path differs.
            remarks = URLEncoder.encode(remarks, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/dw/addCareUserApply?remarks=" + remarks + "&userPhone=" + userPhone;
        String result =  httpManager.post(url);
        Logger.e("xxx", "addCareUserApply output:" + result);
        return result;
    }

    // 获取被关注用户列表 (/dw/getCareUserApply)
    public String getCareUserApply(String type, String dealState) throws HttpException{
        Logger.e("xxx", "getCareUserApply type:" + type);
        Logger.e("xxx", "getCareUserApply dealState:" + dealState);
        // Both type and dealState go into the query string unencoded, so they must already be
        // query-safe tokens.
        String url =  BXC_PRE_BASE_URL + "/dw/getCareUserApply?type=" + type + "&dealState=" + dealState;
        String result =  httpManager.post(url);
        Logger.e("xxx", "getCareUserApply output:" + result);
        return result;
    }

    // 同意关注 (/dw/addCareUserAgree)
    public String addCareUserAgree(String id, String dealState) throws HttpException{
        Logger.e("xxx", "addCareUserAgree id:" + id);
        Logger.e("xxx", "addCareUserAgree status:" + dealState);
        // The dealState argument is sent under the query key status, alongside id, and neither
        // value is URL-encoded.
        String url =  BXC_PRE_BASE_URL + "/dw/addCareUserAgree?id=" + id + "&status=" + dealState;
        String result =  httpManager.post(url);
        Logger.e("xxx", "addCareUserAgree output:" + result);
        return result;
    }

    // 添加紧急联系人(/dw/addUrgentUser)
    public String addUrgentUser(String userPhone) throws HttpException{
        Logger.e("xxx", "addUrgentUser urgentPhone:" + userPhone);
        JSONObject jsonObject = new JSONObject();
        try {
            // The phone goes under the key urgentPhone. reserve1 to reserve3 are always present as
            // empty strings, so a non-null phone yields exactly four keys.
            jsonObject.put("urgentPhone", userPhone);
            jsonObject.put("reserve1", "");
            jsonObject.put("reserve2", "");
            jsonObject.put("reserve3", "");

        } catch (Exception err) {
            err.printStackTrace();
        }
        Logger.e("xxx", "addUrgentUser input:" + jsonObject.toString());
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/dw/addUrgentUser";
        String result =  httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        Logger.e("xxx", "addUrgentUser output:" + result);
        return result;
    }

    // 获取紧急联系人列表(/dw/getUrgentUserList)
    public String getUrgentUserList() throws HttpException{
        // Like getCareUserList, this posts the empty body {} through the entity-carrying overload.
        JSONObject jsonObject = new JSONObject();
        Logger.e("xxx", "getUrgentUserList input:" + jsonObject.toString());
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/dw/getUrgentUserList";
        String result =  httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        Logger.e("xxx", "getUrgentUserList output:" + result);
        return result;
    }

    // 删除紧急联系人(/dw/deleteUrgentUser)
    public String deleteUrgentUser(String urgentId) throws HttpException{
        JSONObject jsonObject = new JSONObject();
        try {
            // The caller's urgentId travels under the key id. A null urgentId removes that key,
            // which leaves the body as {}.
            jsonObject.put("id", urgentId);
        } catch (Exception err) {
            err.printStackTrace();
        }
        Logger.e("xxx", "deleteUrgentUser input:" + jsonObject.toString());
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/dw/deleteUrgentUser";
        String result =  httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        Logger.e("xxx", "deleteUrgentUser output:" + result);
        return result;
    }

    // 获取个人历史位置 (/dw/getUserDingWeiList)
    public String getUserDingWeiList(String userPhone, String startTime, String endTime) throws HttpException{
        JSONObject jsonObject = new JSONObject();
        try {
            // startTime and endTime are forwarded as the caller's strings; this method neither
            // parses them nor checks that startTime precedes endTime.
            jsonObject.put("userPhone", userPhone);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
        } catch (Exception err) {
            err.printStackTrace();
        }
        Logger.e("xxx", "getUserDingWeiList input:" + jsonObject.toString());
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/dw/getUserDingWeiList";
        String result =  httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        Logger.e("xxx", "getUserDingWeiList output:" + result);
        return result;
    }

    // 获取好友历史位置 (/dw/getCareUserAgreeListWithFriend)
    public String getCareUserAgreeListWithFriend(String srcPhone,String userPhone, String startTime, String endTime) throws HttpException{
        JSONObject jsonObject = new JSONObject();
        try {
            // Carries two phone numbers, srcPhone and userPhone, with the same unchecked time
            // bounds as getUserDingWeiList.
            jsonObject.put("srcPhone", srcPhone);
            jsonObject.put("userPhone", userPhone);
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
        } catch (Exception err) {
            err.printStackTrace();
        }
        Logger.e("xxx", "getCareUserAgreeListWithFriend input:" + jsonObject.toString());
        String input = jsonObject.toString();
        StringEntity stringEntity = null;
        try {
            stringEntity = new StringEntity(input, ENCODING);
            stringEntity.setContentType(CONTENT_TYPE);
        } catch (Exception err) {
            err.printStackTrace();
        }
        String url =  BXC_PRE_BASE_URL + "/dw/getCareUserAgreeListWithFriend";
        String result =  httpManager.post(mContext, url, stringEntity, CONTENT_TYPE);
        Logger.e("xxx", "getCareUserAgreeListWithFriend output:" + result);
        return result;
    }

    /**
     * The action name is prefixed with the app package, which keeps it distinct from broadcast
     * actions defined elsewhere.
     */
    public static final String BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST = "com.quasarix.locaitonpeople.BROADCAST_ACTION_CLOSE_CHANGE_PASSWORD_FIRSST";
    /**
     * These are static final int constants initialized with literals, so other classes compile
     * their values in directly. After one of them is changed, every class that uses it must be
     * recompiled to see the new value.
     */
    public static final int REQUEST_CODE_SEND_SMS = 2;
    public static final int REQUEST_CODE_REGISTER = 3;
    public static final int REQUEST_CODE_USER_INFO = 4;
    public static final int REQUEST_CODE_USER_CHANGE_INFO = 5;
    public static final int REQUEST_CODE_FORGOT = 6;
    public static final int REQUEST_CODE_FORGOT_FIRST = 7;
    public static final int REQUEST_CODE_AD = 8;
    public static final int REQUEST_CODE_RECHARGES = 8;
    /**
     * The expression is folded at compile time to 65537.
     */
    public static final int REQUEST_CODE_SIZE_HOME = 65536 + 1;
    public static final int REQUEST_CODE_PAY = 16;
    public static final int REQUEST_CODE_LOGIN = 16;
    public static final int REQUEST_CODE_QUERY = 17;
    public static final int REQUEST_CODE_UPLOAD = 20;
    public static final int REQUEST_CODE_ONE_KEY_LOGIN = 19;
    public static final int REQUEST_CODE_ADD_CARE_USER = 21;
    public static final int REQUEST_CODE_ADD_EMERGENCY = 22;
    public static final int REQUEST_CODE_GET_ALL_EMERGENCY = 23;
    public static final int REQUEST_CODE_DETELE_EMERGENCY = 24;
    public static final int REQUEST_CODE_getPayTypeList = 25;
    public static final int REQUEST_CODE_getUserDingWeiList = 32;
    public static final int REQUEST_CODE_getCareUserApply = 33;
    public static final int REQUEST_CODE_CareUserAccept = 34;
    public static final int REQUEST_CODE_CareUserUnAccept = 35;
}
