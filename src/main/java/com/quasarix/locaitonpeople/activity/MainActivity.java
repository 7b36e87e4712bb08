/*
 * Hosts three tab fragments in fl_content and switches them by hiding all but one, so each keeps
 * its state; on recreation it finds them again by tag instead of adding copies. At start it
 * requests the ad switch, whose answer sets ZZApplication.isShowAd and stores switchRemark. Once
 * location permission is granted, it listens to every enabled provider. Each fix is saved in a
 * volatile field and triggers an upload request, whose doInBackground turns it into an address,
 * writes ZZApplication.myCurrAddress and sends address and coordinates. Failures of either request
 * show nothing.
 */
package com.quasarix.locaitonpeople.activity;

import android.Manifest;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.quasarix.locaitonpeople.R;
import com.quasarix.locaitonpeople.ZZApplication;
import com.quasarix.locaitonpeople.fragment.EmergencyFragment;
import com.quasarix.locaitonpeople.fragment.HomeFragment;
import com.quasarix.locaitonpeople.fragment.MeDouDianFragment;
import com.quasarix.locaitonpeople.util.SharedPreferencesSettings;
import com.quasarix.locaitonpeople.util.network.SealHttpAction;
import com.quasarix.locaitonpeople.util.network.http.HttpException;

import org.json.JSONObject;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * The start: the Home, Emergency and Me tabs, switched by hide/show. At start it fetches the ad
 * switch and, with the location permission, follows the device location: the address goes to
 * ZZApplication.myCurrAddress and to the server.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, LocationListener {
    /**
     * TAGS, TAB_IDS and tabs share indices: entry i is the tag, the bottom button and the fragment
     * of the same tab.
     */
    private static final String[] TAGS = {"home", "emergency", "me"};
    private static final int[] TAB_IDS = {R.id.tab_home, R.id.tab_emergency, R.id.tab_me};
    private static final int REQUEST_LOCATION_PERMISSION = 1;
    private final Fragment[] tabs = new Fragment[TAGS.length];
    /**
     * Written by onLocationChanged and read by doInBackground; doInBackground copies it once, so
     * both coordinates come from the same fix.
     */
    private volatile Location location;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FragmentManager manager = getSupportFragmentManager();
        // Only a fresh start adds fragments; after recreation the fragment manager has restored
        // them, and adding again would stack duplicates.
        if (savedInstanceState == null) {
            tabs[0] = HomeFragment.newInstance("");
            tabs[1] = EmergencyFragment.newInstance();
            tabs[2] = new MeDouDianFragment();
            FragmentTransaction transaction = manager.beginTransaction();
            for (int i = 0; i < tabs.length; i++) {
                transaction.add(R.id.fl_content, tabs[i], TAGS[i]);
                // Home, index 0, is the only tab left visible at first.
                if (i > 0) {
                    transaction.hide(tabs[i]);
                }
            }
            // commitNow, so the fragments are attached and isHidden is accurate in the selection
            // loop just below.
            transaction.commitNow();
        } else {
            for (int i = 0; i < tabs.length; i++) {
                tabs[i] = manager.findFragmentByTag(TAGS[i]);
            }
        }
        for (int i = 0; i < tabs.length; i++) {
            findViewById(TAB_IDS[i]).setOnClickListener(this);
            // Marks the visible tab's button as selected; after recreation this restores whichever
            // tab was showing.
            findViewById(TAB_IDS[i]).setSelected(!tabs[i].isHidden());
        }

        // Sent whether or not location is allowed; its answer only sets the ad flag and remark.
        request(SealHttpAction.REQUEST_CODE_AD);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        } else {
            // Both permissions are requested, but onRequestPermissionsResult checks only
            // grantResults[0], the fine one.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION}, REQUEST_LOCATION_PERMISSION);
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < tabs.length; i++) {
            // Buttons and fragments change together, so for an index in range exactly one of each
            // is selected and shown.
            findViewById(TAB_IDS[i]).setSelected(i == index);
            if (i == index) {
                transaction.show(tabs[i]);
            } else {
                transaction.hide(tabs[i]);
            }
        }
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        // Maps the clicked view back to its index in TAB_IDS; a view not in the list does nothing.
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                showTab(i);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults (the dialog was cancelled) or a denied fine location leaves
        // location updates off for this activity.
        if (requestCode == REQUEST_LOCATION_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startLocation();
        }
    }

    @SuppressWarnings("MissingPermission")
    private void startLocation() {
        LocationManager manager = (LocationManager) getSystemService(LOCATION_SERVICE);
        // getProviders(true) gives only enabled providers; with none enabled no updates are
        // registered and no upload runs.
        for (String provider : manager.getProviders(true)) {
            // At most one update every 60000 ms and only after 50 m of movement, per provider, so
            // with two providers enabled fixes can arrive from each.
            manager.requestLocationUpdates(provider, 60000, 50, this);
        }
    }

    /**
     * Removes the updates registered in startLocation, which would otherwise keep calling this
     * activity after it is gone.
     */
    @Override
    protected void onDestroy() {
        ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(this);
        super.onDestroy();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Stored before the request so doInBackground finds this fix; if a newer fix arrives first
        // it replaces this one, and both uploads then send the newer one.
        this.location = location;
        request(SealHttpAction.REQUEST_CODE_UPLOAD);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public Object doInBackground(int requestCode, String parameter) throws HttpException {
        // Every other code reaching this method is the upload, which relies on onLocationChanged
        // having set location.
        if (requestCode == SealHttpAction.REQUEST_CODE_AD) {
            return action.getAppAd();
        }
        Location here = location;
        // Fallback address "latitude,longitude", e.g. "31.23,121.47", used when the lookup fails
        // or finds nothing.
        String address = here.getLatitude() + "," + here.getLongitude();
        try {
            // Asks for a single result with the Chinese locale; Geocoder throws IOException when
            // its service cannot be reached.
            List<Address> found = new Geocoder(this, Locale.CHINA).getFromLocation(here.getLatitude(), here.getLongitude(), 1);
            if (found != null && !found.isEmpty() && found.get(0).getAddressLine(0) != null) {
                address = found.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set before the upload, so the address is kept even when the upload fails.
        ZZApplication.myCurrAddress = address;
        return action.uploadPoints(address, here.getLatitude(), here.getLongitude());
    }

    /** Only the ad switch's answer is used; the upload's answer needs nothing on screen. */
    @Override
    public void onSuccess(int requestCode, Object result) {
        if (requestCode != SealHttpAction.REQUEST_CODE_AD) {
            return;
        }
        try {
            JSONObject answer = new JSONObject((String) result);
            if ("200".equals(answer.optString("code"))) {
                JSONObject data = answer.getJSONObject("data");
                // Only the exact string "1" turns ads on; any other value or a missing key turns
                // them off.
                ZZApplication.isShowAd = "1".equals(data.optString("switchValue"));
                new SharedPreferencesSettings(this).setPreferenceValue("switchRemark", data.optString("switchRemark"));
            }
        } catch (Exception e) {
            // A code other than "200", bad JSON or a missing data object leaves isShowAd as it
            // was.
            e.printStackTrace();
        }
    }

    /**
     * Overridden empty, so a failed ad fetch or upload shows no network toast.
     */
    @Override
    public void onFailure(int requestCode, int state, Object result) {
    }
}
