// Plain stand-in for the Umeng share client's helpers, written for this app; only the members the app calls.
package com.umeng.socialize.utils;

import android.app.Dialog;

/**
 * Helpers for the share callbacks.
 */
public class SocializeUtils {

    /** Dismisses the dialog if there is one and it shows. */
    public static void safeCloseDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
