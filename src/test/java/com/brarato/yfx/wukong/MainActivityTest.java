/*
 * Starts the app once and checks that both plug-ins registered their method and event channels and
 * that the YXRMapView factory exists, then that the yxr_bd_map channel answers getPlatformVersion
 * with Android and the release and reports getBatteryLevel as not implemented.
 */
package com.brarato.yfx.wukong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startRegistersThePluginsAndAnswersThePlatformVersion() {
        DartSide dart = DartSide.start();
        for (String channel : new String[]{"upgrade.brarato.com/upgrade", "upgrade.brarato.com/eventchannel",
                "amap_location.example.com/amap_location", "amap_location.example.com/eventchannel"}) {
            assertNotNull(channel, dart.messenger.getMessageHandler(channel));
        }
        assertNotNull(dart.activity.getFlutterEngine().getPlatformViewRegistry().getFactory("YXRMapView"));

        // The reply is read straight after the call with no looper run, so the handler must answer
        // synchronously.
        assertEquals("Android " + Build.VERSION.RELEASE,
                dart.call("yxr_bd_map", "getPlatformVersion", null).value);
        assertTrue(dart.call("yxr_bd_map", "getBatteryLevel", null).notImplemented);
        dart.stop();
    }
}
