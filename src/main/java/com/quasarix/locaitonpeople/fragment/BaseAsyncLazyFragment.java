/*
 * Builds its SealHttpAction in onAttach, inflates getLayoutId() and calls initView for every new
 * view. It calls initData once per view, at the first moment the fragment has a view and is
 * visible, whether that is onViewCreated or a later onHiddenChanged(false). With tabs switched by
 * hide and show, a hidden tab loads nothing until it is first shown.
 */
package com.quasarix.locaitonpeople.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.quasarix.locaitonpeople.util.network.SealHttpAction;
import com.quasarix.locaitonpeople.util.network.async.AsyncTaskManager;
import com.quasarix.locaitonpeople.util.network.async.OnDataListener;

/**
 * A tab's fragment: its layout, initView when the view is made, initData the first time it is
 * shown, and request(id) through the shared request mechanism.
 */
public abstract class BaseAsyncLazyFragment extends Fragment implements OnDataListener {
    protected SealHttpAction action;
    private View rootView;
    /**
     * True once initData has run for the current view; cleared in onCreateView, so a recreated
     * view loads again.
     */
    private boolean dataLoaded;

    protected abstract int getLayoutId();

    protected abstract void initView();

    protected abstract void initData();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        action = new SealHttpAction(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        dataLoaded = false;
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
        // A fragment added hidden, like the non-home tabs, waits for onHiddenChanged(false).
        if (!isHidden()) {
            loadDataOnce();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Called on every show; loadDataOnce limits this to one initData per view.
        if (!hidden) {
            loadDataOnce();
        }
    }

    private void loadDataOnce() {
        if (!dataLoaded) {
            dataLoaded = true;
            initData();
        }
    }

    protected View findView(int id) {
        // Valid only after onCreateView has set rootView; before that rootView is null.
        return rootView.findViewById(id);
    }

    public void request(int requestCode) {
        AsyncTaskManager.request(requestCode, this);
    }
}
