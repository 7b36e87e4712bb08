package com.quasarix.locaitonpeople.util.network.async;

import android.os.Handler;
import android.os.Looper;

import com.quasarix.locaitonpeople.util.network.http.HttpException;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The one request mechanism of the fragments and activities: doInBackground runs on a worker
 * thread, then onSuccess with its result, or onFailure on an HttpException, runs on the main thread.
 */
public final class AsyncTaskManager {
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private AsyncTaskManager() {
    }

    public static void request(int requestCode, OnDataListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                Object result = listener.doInBackground(requestCode, null);
                main.post(() -> listener.onSuccess(requestCode, result));
            } catch (HttpException e) {
                main.post(() -> listener.onFailure(requestCode, e.getStatusCode(), e));
            }
        });
    }
}
