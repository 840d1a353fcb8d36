/*
 * A retained Fragment that turns a permission request into one granted-or-not flag for a callback.
 * requestPermissionsWithCallback answers at once when every permission is held. Otherwise it files
 * the callback under a fresh request code and asks the system. onRequestPermissionsResult removes
 * the callback by that code and invokes it. setRetainInstance keeps the pending map alive across
 * activity recreation.
 */
package com.example.amap_location;

import android.app.Fragment;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.LifecycleObserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kotlin.Unit;
import kotlin.collections.ArraysKt;
import kotlin.jvm.functions.Function1;

/**
 * An invisible Fragment which provides an entrance for requesting dangerous permissions.
 * */
public final class ForResultFragment extends Fragment implements LifecycleObserver {

    // Pending permission callbacks, keyed by request code
    private final Map<Integer, Function1<? super Boolean, Unit>> pendingCallbacks = new LinkedHashMap<>();
    /**
     * Incremented before use, so the first code issued is 1.
     */
    private int lastRequestCode;

    /**
     * True only if no permission checks as PERMISSION_DENIED; an empty array gives true. The
     * fragment must be attached, since getContext supplies the context.
     */
    private final boolean hasAllPermissions(String[] permissions) {
        List<Integer> results = new ArrayList<>(permissions.length);

        for (String permission : permissions) {
            Context context = this.getContext();
            results.add(ContextCompat.checkSelfPermission(context, permission));
        }

        return !results.contains(PackageManager.PERMISSION_DENIED);
    }

    public final void requestPermissionsWithCallback(String[] permissions, Function1<? super Boolean, Unit> listener) {
        if (this.hasAllPermissions(permissions)) {
            // This path calls the listener synchronously, before the method returns.
            listener.invoke(true);
        } else {
            // Each request takes a new code, so no pending callback is replaced.
            int requestCode = ++this.lastRequestCode;
            this.pendingCallbacks.put(requestCode, listener);
            this.requestPermissions(permissions, requestCode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and therefore pendingCallbacks, across activity recreation.
        this.setRetainInstance(true);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An unknown or already-answered code finds no callback, and the result is dropped.
        Function1<? super Boolean, Unit> callback = this.pendingCallbacks.remove(requestCode);
        // An empty grantResults array (an interrupted request) grants nothing.
        boolean granted = grantResults.length > 0 && !ArraysKt.contains(grantResults, PackageManager.PERMISSION_DENIED);
        if (callback != null) {
            callback.invoke(granted);
        }
    }
}
