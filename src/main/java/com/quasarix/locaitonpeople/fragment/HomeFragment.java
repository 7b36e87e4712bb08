/*
 * Shows a fixed home layout under a white status bar with light-style icons, and keeps a category
 * string from its arguments or the stored "category" preference. It fetches nothing, and its click
 * handler does nothing.
 */
package com.quasarix.locaitonpeople.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.quasarix.locaitonpeople.R;
import com.quasarix.locaitonpeople.util.SharedPreferencesSettings;
import com.quasarix.locaitonpeople.util.StatusBarCompat;

public class HomeFragment extends BaseAsyncLazyFragment implements View.OnClickListener {
    private SharedPreferencesSettings sps;
    private String categoryStr = "";

    /**
     * Puts the category in the arguments Bundle, which the framework keeps when it recreates the
     * fragment.
     */
    public static HomeFragment newInstance(String categoryStr) {
        HomeFragment homeFragment = new HomeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("category", categoryStr);
        homeFragment.setArguments(bundle);

        return homeFragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    protected void initView() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            categoryStr = arguments.getString("category");
        }
        sps = new SharedPreferencesSettings(getActivity());
        // A stored "category" preference wins over the argument; the argument, or "" when there
        // are no arguments, is only the fallback.
        categoryStr = sps.getPreferenceValue("category", categoryStr);

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setStatusBar();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reapplies the white bar only when the page is shown again.
        if(!hidden){
            setStatusBar();
        }
    }

    private void setStatusBar() {
        StatusBarCompat.setStatusBarColor(getActivity(), Color.WHITE);
        StatusBarCompat.changeToLightStatusBar(getActivity());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

}
