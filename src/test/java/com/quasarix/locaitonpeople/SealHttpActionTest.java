/*
 * Exercises the action object's registration, login, password reset, care-application and
 * location-point calls, reading each JSON answer's "code" field (where "200" means success) and
 * its "data" field. The user, phone, SMS and actAs helpers come from AppTestSupport, and actAs
 * switches which registered user the following calls run as. The order of steps in each test
 * matters: an application must be filed by one user before the other can list it and agree, and
 * points are only readable by another user once that agreement exists.
 */
package com.quasarix.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** SealHttpAction's calls against the server replacement. */
@RunWith(RobolectricTestRunner.class)
public class SealHttpActionTest extends AppTestSupport {

    /**
     * Parses the whole answer as a JSON object, so a non-JSON answer or one without a "code"
     * string throws and fails the test instead of reaching an assertion.
     */
    private static String code(String answer) throws Exception {
        return new JSONObject(answer).getString("code");
    }

    /**
     * Throws if "data" is absent or not an array, which happens on refused calls, so use it only
     * where success is expected.
     */
    private static JSONArray rows(String answer) throws Exception {
        return new JSONObject(answer).getJSONArray("data");
    }

    @Test
    public void registerWithTheSmsCodeThenLogin() throws Exception {
        String phone = registerUser("pw123456");
        JSONObject login = new JSONObject(action.login2(phone, "pw123456"));
        assertEquals("200", login.getString("code"));
        assertEquals(phone, login.getJSONObject("data").getJSONObject("userInfo").getString("userPhone"));
        assertNotEquals("200", code(action.login2(phone, "wrong")));

        String other = newPhone();
        String smsLsh = sendSms(other);
        // Picks a code that is sure to differ from the real one: 000000 unless that is the real
        // code, in which case 111111.
        String wrongCode = smsCode(other).equals("000000") ? "111111" : "000000";
        assertNotEquals("200", code(action.register(other, "pw", "", wrongCode, smsLsh, "", "", "1")));
        // A refused registration must not leave an account behind, so logging in with its password
        // fails as well.
        assertNotEquals("200", code(action.login2(other, "pw")));
    }

    @Test
    public void resetPasswordThenLoginWithTheNewOne() throws Exception {
        String phone = registerUser("old12345");
        String smsLsh = sendSms(phone);
        assertEquals("200", code(action.forgotPasswordWithoutLogin(phone, "new12345", smsCode(phone), smsLsh)));
        // The reset must retire the old password, not just add the new one.
        assertNotEquals("200", code(action.login2(phone, "old12345")));
        assertEquals("200", code(action.login2(phone, "new12345")));
    }

    @Test
    public void quickLoginIsRefused() throws Exception {
        assertNotEquals("200", code(action.quickLogin("1", "one-key-token", "key", "1")));
    }

    @Test
    public void careApplicationAgreedOpensTheFriendsPoints() throws Exception {
        String me = registerUser("pw123456");
        String friend = registerUser("pw123456");
        actAs(friend);
        // The friend's point exists before any care link, so it should become readable only after
        // the agreement.
        action.uploadPoints("朋友家", 31.2, 121.4);
        actAs(me);
        // The ampersand, equals sign and non-ASCII text must come back unchanged in the received
        // application and in addCareUser's answer.
        String remarks = "爸爸 & 妈妈=家人";
        assertEquals("200", code(action.addCareUserApply(remarks, friend)));
        // Applying to one's own phone must be refused.
        assertNotEquals("200", code(action.addCareUserApply("family", me)));
        // The same range string is used before and after the agreement, so only the link state
        // differs between the two reads.
        String range = "" + System.currentTimeMillis();
        assertNotEquals("200", code(action.getCareUserAgreeListWithFriend(me, friend, "0", range)));

        actAs(friend);
        JSONArray received = rows(action.getCareUserApply("2", "0"));
        assertEquals(1, received.length());
        assertEquals(me, received.getJSONObject(0).getString("srcPhone"));
        assertEquals(remarks, received.getJSONObject(0).getString("remarks"));
        assertEquals("200", code(action.addCareUserAgree(received.getJSONObject(0).getString("id"), "1")));
        // Agreeing removes the application from the friend's pending list.
        assertEquals(0, rows(action.getCareUserApply("2", "0")).length());

        actAs(me);
        assertEquals(friend, rows(action.getCareUserAgreeList()).getJSONObject(0).getString("userPhone"));
        JSONObject careLists = new JSONObject(action.getCareUserList()).getJSONObject("data");
        assertEquals(friend, careLists.getJSONArray("myCare").getJSONObject(0).getString("userPhone"));
        assertTrue(action.getCareUserAgreeListWithFriend(me, friend, "0", range).contains("朋友家"));
        assertEquals(remarks, new JSONObject(action.addCareUser(remarks, friend)).getJSONObject("data").getString("remarks"));
    }

    @Test
    public void pointsAreListedWithinTheirTimeRangeOnly() throws Exception {
        String me = registerUser("pw123456");
        actAs(me);
        // Widening by 1 ms on each side keeps the upload's timestamp inside the range even if it
        // lands on the same millisecond as either reading.
        long before = System.currentTimeMillis() - 1;
        assertEquals("200", code(action.uploadPoints("学校门口", 39.9, 116.4)));
        long after = System.currentTimeMillis() + 1;
        JSONArray inRange = rows(action.getUserDingWeiList(me, "" + before, "" + after));
        assertEquals("学校门口", inRange.getJSONObject(0).getString("address"));
        // With after = T+1 this asks for T+2 to T+60001, which lies entirely after the upload and
        // must return no rows.
        assertEquals(0, rows(action.getUserDingWeiList(me, "" + (after + 1), "" + (after + 60000))).length());
    }
}
