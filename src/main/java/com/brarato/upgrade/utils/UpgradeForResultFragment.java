/*
 * A retained fragment that turns permission requests and activity launches into callbacks.
 * checkAndRequestPermissions and startIntentForResult each store a listener under a new request
 * code and then start the platform request. The matching onRequestPermissionsResult or
 * onActivityResult removes that listener and invokes it. When all the permissions are already
 * held, no request is made and the listener gets true at once.
 */
package com.brarato.upgrade.utils;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

public final class UpgradeForResultFragment extends Fragment implements LifecycleObserver {
    private final Map<Integer, Function1<Boolean, Unit>> permissionCallbacks = new LinkedHashMap<>();
    private final Map<Integer, Function2<Integer, Intent, Unit>> activityCallbacks = new LinkedHashMap<>();
    /**
     * The last request code issued, shared by both maps. It starts at 0, so the first code is 1.
     */
    private int lastRequestCode;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Objects.requireNonNull(permissions, "permissions");
        Objects.requireNonNull(grantResults, "grantResults");
        // Removing the listener means it fires at most once. A code with no stored listener is
        // ignored.
        Function1<Boolean, Unit> listener = this.permissionCallbacks.remove(requestCode);
        // An interrupted request has no results and grants nothing.
        boolean granted = grantResults.length > 0 && !ArraysKt.contains(grantResults, PackageManager.PERMISSION_DENIED);
        if (listener != null) {
            listener.invoke(granted);
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Function2<Integer, Intent, Unit> listener = this.activityCallbacks.remove(requestCode);
        if (listener != null) {
            listener.invoke(resultCode, data);
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the maps and the counter across configuration changes while
        // a result is still pending.
        this.setRetainInstance(true);
    }

    /**
     * Returns true only when no permission is denied, and an empty array returns true. Throws
     * NullPointerException if the fragment is not attached, since getContext() is then null.
     */
    private boolean hasAllPermissions(String[] permissions) {
        ArrayList<Integer> results = new ArrayList<>(permissions.length);
        for (String permission : permissions) {
            Context context = this.getContext();
            if (context == null) {
                throw new NullPointerException();
            }

            results.add(ContextCompat.checkSelfPermission(context, permission));
        }

        return !results.contains(PackageManager.PERMISSION_DENIED);
    }

    public final void checkAndRequestPermissions(String[] permissions, Function1<? super Boolean, Unit> listener) {
        Objects.requireNonNull(permissions, "permissions");
        Objects.requireNonNull(listener, "listener");
        if (this.hasAllPermissions(permissions)) {
            // The listener is invoked synchronously before this method returns, not later through
            // onRequestPermissionsResult.
            listener.invoke(true);
        } else {
            // Each request takes a new code, so no pending listener is overwritten.
            int requestCode = ++this.lastRequestCode;
            this.permissionCallbacks.put(requestCode, (Function1<Boolean, Unit>) listener);
            this.requestPermissions(permissions, requestCode);
        }

    }

    public final void startIntentForResult(Intent intent, Function2<? super Integer, ? super Intent, Unit> listener) {
        Objects.requireNonNull(intent, "intent");
        Objects.requireNonNull(listener, "listener");
        // Numbered with the permission requests, so no pending listener is overwritten.
        int requestCode = ++this.lastRequestCode;
        this.activityCallbacks.put(requestCode, (Function2<Integer, Intent, Unit>) listener);
        this.startActivityForResult(intent, requestCode);
    }
}
