package com.quasarix.locaitonpeople.util.network;

import android.content.Context;

import com.quasarix.locaitonpeople.util.network.http.SyncHttpClient;

/** Holds the HTTP client that the actions' calls go through. */
public class BaseAction {
    protected SyncHttpClient httpManager;

    public BaseAction(Context context) {
        httpManager = new SyncHttpClient(context);
    }
}
