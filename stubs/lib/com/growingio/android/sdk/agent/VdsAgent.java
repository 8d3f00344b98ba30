// Plain stand-in for the GrowingIO agent, written for this app: every call does nothing.
package com.growingio.android.sdk.agent;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Tracking hooks the app calls; nothing is tracked.
 */
public class VdsAgent {

    public static void onClick(Object listener, View view) {
    }

    public static void onFragmentHiddenChanged(Fragment fragment, boolean hidden) {
    }

    public static void onFragmentPause(Fragment fragment) {
    }

    public static void onFragmentResume(Fragment fragment) {
    }

    public static void setFragmentUserVisibleHint(Fragment fragment, boolean isVisibleToUser) {
    }
}
