/*
 * Keeps at most one progress dialog in a static field. Showing a new one first dismisses the old
 * one, and dismissing clears the field, so a repeated dismiss does nothing.
 */
package com.quasarix.locaitonpeople.widgets;

import android.app.ProgressDialog;
import android.content.Context;

/** The one progress dialog shown while a request runs. */
public class DialogMaker {
    private static ProgressDialog progressDialog;

    public static ProgressDialog showProgressDialog(Context context, String message, boolean cancelable) {
        dismissProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    public static void dismissProgressDialog() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Cleared even when the dialog is no longer showing, so the field holds no stale
            // dialog or its context.
            progressDialog = null;
        }
    }
}
