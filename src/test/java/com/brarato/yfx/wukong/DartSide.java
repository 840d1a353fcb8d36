package com.brarato.yfx.wukong;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformView;

/**
 * Plays the Dart side of the app under Robolectric: starts MainActivity as Android does and talks
 * to the plug-ins through the channels that its engine holds. Used by the tests and the example.
 */
public final class DartSide {
    /**
     * The activity as Robolectric built it. Its engine's plug-ins were attached during start, so
     * it stays usable until stop.
     */
    public final MainActivity activity;
    public final DartExecutor messenger;

    private final ActivityController<MainActivity> controller;

    private DartSide(ActivityController<MainActivity> controller) {
        this.controller = controller;
        this.activity = controller.get();
        // Plug-ins register their channel handlers on this executor, so call, listen and the tests
        // look handlers up here by channel name.
        this.messenger = activity.getFlutterEngine().getDartExecutor();
    }

    public static DartSide start() {
        // setup() runs create, start, postCreate, resume and visible, so every plug-in is attached
        // before start returns.
        return new DartSide(Robolectric.buildActivity(MainActivity.class).setup());
    }

    /** The user leaves the app: MainActivity is destroyed as Android does, so its plug-ins detach. */
    public void stop() {
        controller.pause().stop().destroy();
    }

    /** Calls METHOD on CHANNEL; the reply may come later, once the main looper runs. */
    public Reply call(String channel, String method, Object arguments) {
        Reply reply = new Reply();
        call(channel, method, arguments, reply);
        return reply;
    }

    /**
     * The handler runs on the calling thread, so RESULT may be answered before this returns. A
     * channel whose handler is not a MethodCallHandler fails the cast.
     */
    public void call(String channel, String method, Object arguments, MethodChannel.Result result) {
        MethodChannel.MethodCallHandler handler =
                (MethodChannel.MethodCallHandler) messenger.getMessageHandler(channel);
        if (handler == null) {
            throw new IllegalStateException("no handler on " + channel);
        }
        handler.onMethodCall(new MethodCall(method, arguments), result);
    }

    /** Listens on an event channel; every event lands in the returned list. */
    public List<Object> listen(String channel) {
        List<Object> events = new ArrayList<>();
        listen(channel, events::add);
        return events;
    }

    /**
     * The stream is opened with null arguments. A channel with no handler fails here with a
     * NullPointerException.
     */
    public void listen(String channel, EventChannel.EventSink sink) {
        ((EventChannel.StreamHandler) messenger.getMessageHandler(channel)).onListen(null, sink);
    }

    /** Creates a platform view through the factory registered for TYPE, as Flutter does. */
    public PlatformView view(String type, int id, Object arguments) {
        return activity.getFlutterEngine().getPlatformViewRegistry().getFactory(type)
                .create(activity, id, arguments);
    }

    /** The user grants PERMISSION; a request that waits for it is answered as Android would. */
    public void grant(String permission) {
        // The grant comes first so that checkSelfPermission below answers granted for PERMISSION.
        shadowOf(activity.getApplication()).grantPermissions(permission);
        // Only the next started activity is examined. Peeking leaves any other intent queued for
        // the caller to see.
        ShadowActivity.IntentForResult request = shadowOf(activity).peekNextStartedActivityForResult();
        if (request != null && PERMISSIONS_REQUEST.equals(request.intent.getAction())) {
            shadowOf(activity).getNextStartedActivityForResult();
            String[] names = request.intent.getStringArrayExtra(PERMISSIONS_REQUEST_NAMES);
            // Each requested name gets its current state, so names that were never granted are
            // answered as denied.
            int[] results = new int[names.length];
            for (int i = 0; i < names.length; i++) {
                results[i] = activity.checkSelfPermission(names[i]);
            }
            Intent answer = new Intent().putExtra(PERMISSIONS_REQUEST_NAMES, names)
                    .putExtra(PERMISSIONS_REQUEST_RESULTS, results);
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, answer);
        }
    }

    /**
     * These are the action and extras Android's requestPermissions puts on its intent and reads
     * back from the result.
     */
    private static final String PERMISSIONS_REQUEST = "android.content.pm.action.REQUEST_PERMISSIONS";
    private static final String PERMISSIONS_REQUEST_NAMES = "android.content.pm.extra.REQUEST_PERMISSIONS_NAMES";
    private static final String PERMISSIONS_REQUEST_RESULTS = "android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS";

    /**
     * The device gets a GPS fix at LAT, LNG (WGS-84), fed once a location client listens for GPS:
     * the fake clock first moves 2 s on, since the AMap SDK drops a fix that comes too soon after
     * its start. Throws if no client listens within 20 s.
     */
    public void gps(double lat, double lng) throws InterruptedException {
        ShadowLocationManager manager =
                shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE));
        manager.setLocationEnabled(true);
        manager.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        await(() -> !manager.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lng);
        fix.setAccuracy(5);
        // The wall time and the elapsed time both come after the 2 s advance above, so the fix is
        // not older than the client's start.
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        manager.simulateLocation(fix);
        // This runs the callbacks that are already due on the main looper, so the listener hears
        // the fix before gps returns.
        idle(0);
    }

    /** Runs the main looper while background work goes on, until DONE; throws after 20 s. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The limit counts loop steps, not wall time. 2000 steps of 10 ms make 20000, and time
        // spent in DONE or in idle is not counted.
        for (int ms = 0; !done.getAsBoolean(); ms += 10) {
            if (ms >= 20000) {
                throw new IllegalStateException("timed out");
            }
            // The real sleep lets background threads progress, while idle moves the fake clock by
            // the same 10 ms.
            Thread.sleep(10);
            idle(10);
        }
    }

    /** Runs the main looper for MS of fake time. */
    public static void idle(long ms) {
        // idleFor advances the fake clock by MS and runs every task due by then. With 0 it runs
        // only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What the plug-in answered to one call. */
    public static final class Reply implements MethodChannel.Result {
        /**
         * answered is what tells a reply came, since a success with null leaves value as it
         * started.
         */
        public boolean answered;
        public Object value;
        public String errorCode;
        public String errorMessage;
        public boolean notImplemented;

        @Override
        public void success(Object result) {
            answered = true;
            value = result;
        }

        @Override
        public void error(String code, String message, Object details) {
            answered = true;
            errorCode = code;
            errorMessage = message;
        }

        @Override
        public void notImplemented() {
            answered = true;
            notImplemented = true;
        }

        @Override
        public String toString() {
            if (notImplemented) {
                return "notImplemented";
            }
            return errorCode != null ? "error " + errorCode + ": " + errorMessage : "reply " + value;
        }
    }
}
