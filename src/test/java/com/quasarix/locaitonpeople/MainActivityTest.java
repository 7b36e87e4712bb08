/*
 * Robolectric tests of the main screen. A shadow geocoder turns any point into one street address
 * whose house number is the latitude's whole part. The tests check which tab fragment shows after
 * each tab click, that startup stores the ad switch the server sends, and that a simulated GPS fix
 * becomes ZZApplication.myCurrAddress and then appears in the user's uploaded points.
 */
package com.quasarix.locaitonpeople;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.quasarix.locaitonpeople.activity.MainActivity;
import com.quasarix.locaitonpeople.util.SharedPreferencesSettings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** The start: the tabs, the ad switch, and the current location handed on. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityTest.StreetGeocoder.class)
public class MainActivityTest extends AppTestSupport {

    /** The device's geocoder: every point lies on one street. */
    @Implements(Geocoder.class)
    public static class StreetGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.CHINA);
            // For latitude 39.98 the cast gives 39, so the address ends in "39号" and tests can
            // match it exactly.
            address.setAddressLine(0, "北京市海淀区中关村大街" + (int) latitude + "号");
            return Collections.singletonList(address);
        }
    }

    private static boolean shown(MainActivity main, String tag) {
        Fragment fragment = main.getSupportFragmentManager().findFragmentByTag(tag);
        // A fragment hidden by the manager, or with a root view that is not visible, counts as not
        // shown; an unknown tag makes this throw.
        return !fragment.isHidden() && fragment.getView().getVisibility() == View.VISIBLE;
    }

    @Test
    public void startShowsHomeAndTheTabsSwitch() {
        MainActivity main = startApp().get();
        assertTrue(shown(main, "home"));
        assertFalse(shown(main, "emergency") || shown(main, "me"));

        main.findViewById(R.id.tab_emergency).performClick();
        waitUntil("emergency tab", () -> shown(main, "emergency"));
        assertFalse(shown(main, "home") || shown(main, "me"));

        main.findViewById(R.id.tab_me).performClick();
        waitUntil("me tab", () -> shown(main, "me"));
        assertFalse(shown(main, "home") || shown(main, "emergency"));
        assertTrue(main.findViewById(R.id.tab_me).isSelected());
    }

    @Test
    public void startTakesTheAdSwitchOfTheAppsKey() throws Exception {
        JSONObject expected = new JSONObject(action.getAppAd()).getJSONObject("data");
        // Preset to the opposite of the server's answer, so the last assertion passes only if
        // startup overwrites it.
        ZZApplication.isShowAd = !"1".equals(expected.getString("switchValue"));
        SharedPreferencesSettings sps = new SharedPreferencesSettings(context);

        startApp();
        // The default "unset" tells an absent key apart from any value the server sends, including
        // an empty one.
        waitUntil("switchRemark stored", () -> !"unset".equals(sps.getPreferenceValue("switchRemark", "unset")));
        assertEquals(expected.getString("switchRemark"), sps.getPreferenceValue("switchRemark", ""));
        assertEquals("1".equals(expected.getString("switchValue")), ZZApplication.isShowAd);
    }

    @Test
    public void locationSetsTheAddressAndIsUploaded() throws Exception {
        String phone = registerUser("pw123456");
        loginAndWait(phone, "pw123456");
        // Taken before startup, so the query window covers every point uploaded afterwards.
        long start = System.currentTimeMillis();
        startApp();

        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(39.98);
        location.setLongitude(116.31);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        waitUntil("address", () -> "北京市海淀区中关村大街39号".equals(ZZApplication.myCurrAddress));

        waitUntil("point stored", () -> {
            try {
                // Polled until the server lists a point with the geocoded address; the window's
                // end moves forward on each poll.
                String points = action.getUserDingWeiList(phone, "" + start, "" + System.currentTimeMillis());
                return new JSONObject(points).getJSONArray("data").toString().contains("北京市海淀区中关村大街39号");
            } catch (Exception e) {
                // BooleanSupplier cannot throw checked exceptions, so a failed request ends the
                // test instead of being retried.
                throw new AssertionError(e);
            }
        });
    }
}
