/*
 * Finds or creates the activity's ForResultFragment under one fixed tag, then hands it the
 * permissions and the listener. Every request from the same activity therefore goes through a
 * single fragment.
 */
package com.example.amap_location;

import android.app.Activity;
import android.app.FragmentManager;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Requests dangerous permissions through the headless ForResultFragment of the activity, adding
 * the fragment on first use.
 */
public final class PermissionUtil {
    private static final String TAG = "ForResultFragment";

    private PermissionUtil() {
    }

    public static void requestPermissions(Activity activity, String[] permissions,
                                          Function1<Boolean, Unit> listener) {
        FragmentManager fragmentManager = activity.getFragmentManager();
        ForResultFragment fragment = (ForResultFragment) fragmentManager.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new ForResultFragment();
            fragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            // The add is committed asynchronously. Running the pending transactions attaches the
            // fragment before it is asked to request anything.
            fragmentManager.executePendingTransactions();
        }
        fragment.requestPermissionsWithCallback(permissions, listener);
    }
}
