package com.quasarix.locaitonpeople.util.network.async;

import com.quasarix.locaitonpeople.util.network.http.HttpException;

/** A screen's side of a request: the call off the main thread, then its result on it. */
public interface OnDataListener {
    default Object doInBackground(int requestCode, String parameter) throws HttpException {
        return null;
    }

    default void onSuccess(int requestCode, Object result) {
    }

    default void onFailure(int requestCode, int state, Object result) {
    }
}
