package com.brarato.yfx.wukong;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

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
    public final MainActivity activity;
    public final DartExecutor messenger;

    private DartSide(MainActivity activity) {
        this.activity = activity;
        this.messenger = activity.getFlutterEngine().getDartExecutor();
    }

    public static DartSide start() {
        return new DartSide(org.robolectric.Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    /** Calls METHOD on CHANNEL; the reply may come later, once the main looper runs. */
    public Reply call(String channel, String method, Object arguments) {
        MethodChannel.MethodCallHandler handler =
                (MethodChannel.MethodCallHandler) messenger.getMessageHandler(channel);
        if (handler == null) {
            throw new IllegalStateException("no handler on " + channel);
        }
        Reply reply = new Reply();
        handler.onMethodCall(new MethodCall(method, arguments), reply);
        return reply;
    }

    /** Listens on an event channel; every event lands in the returned list. */
    public List<Object> listen(String channel) {
        List<Object> events = new ArrayList<>();
        ((EventChannel.StreamHandler) messenger.getMessageHandler(channel))
                .onListen(null, event -> events.add(event));
        return events;
    }

    /** Creates a platform view through the factory registered for TYPE, as Flutter does. */
    public PlatformView view(String type, int id, Object arguments) {
        return activity.getFlutterEngine().getPlatformViewRegistry().getFactory(type)
                .create(activity, id, arguments);
    }

    /** Runs the main looper for MS of fake time. */
    public static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** What the plug-in answered to one call. */
    public static final class Reply implements MethodChannel.Result {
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
