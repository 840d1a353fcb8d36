/*
 * Drives the location plug-in through its method and event channels in a freshly started app for
 * each test, with DartSide granting permissions and feeding GPS fixes. tearDown destroys the
 * activity after each test so the plug-in detaches. The tests cover a single request that stays
 * unanswered until permission and a fix arrive, continuous location that sends one event per fix
 * until stopped, and a request that ends in the SDK's ERROR_CODE_FAILURE_NOWIFIANDAP. bindings
 * lets a test wait until finished clients have unbound their service.
 */
package com.example.amap_location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.ServiceConnection;
import android.location.LocationManager;

import com.amap.api.location.AMapLocation;
import com.brarato.yfx.wukong.DartSide;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The AMap SDK keeps state across the tests of one JVM (a test may be answered with a fix fed in an
 * earlier one), so every test feeds the same fix.
 */
@RunWith(RobolectricTestRunner.class)
public class AmapLocationPluginTest {
    private static final String CHANNEL = "amap_location.example.com/amap_location";

    /**
     * A field initialiser, and JUnit makes a new instance for each test, so every test gets its
     * own activity and engine.
     */
    private final DartSide dart = DartSide.start();

    @After
    public void tearDown() {
        dart.stop();
    }

    @Test
    public void initSucceeds() {
        Map<String, Object> expected = new HashMap<>();
        expected.put("errorCode", 0);
        expected.put("errorMessage", "初始化成功");
        // Read at once, so init must answer synchronously, and the reply must equal exactly these
        // two entries.
        assertEquals(expected, dart.call(CHANNEL, "location#init", null).value);
    }

    @Test
    public void otherMethodIsNotImplemented() {
        assertTrue(dart.call(CHANNEL, "location#other", null).notImplemented);
    }

    @Test
    public void getLocationRepliesTheGpsFixAndTheAddressOnlyWithReGeocode() throws Exception {
        // Asked before any permission is granted; running the looper without moving the clock must
        // leave it unanswered.
        DartSide.Reply withAddress = dart.call(CHANNEL, "location#getLocation", arguments(1, true));
        DartSide.idle(0);
        assertFalse(withAddress.answered);
        // Granting answers the pending permission request; gps then waits up to 20 s for a client
        // to listen for GPS.
        dart.grant(Manifest.permission.ACCESS_FINE_LOCATION);
        dart.gps(39.9, 116.4);
        DartSide.await(() -> withAddress.answered);
        Map<?, ?> location = (Map<?, ?>) withAddress.value;
        assertEquals(0, location.get("errorCode"));
        // The reply must lie within 0.001 of 39.9014 and 116.4062, not of the fed 39.9 and 116.4.
        assertEquals(39.9014, (Double) location.get("latitude"), 1e-3);
        assertEquals(116.4062, (Double) location.get("longitude"), 1e-3);
        // Only the presence of the address fields is checked, not their values.
        assertTrue(location.keySet().containsAll(List.of("address", "country", "province", "city")));
        DartSide.await(() -> bindings().isEmpty()); // the answered client is destroyed

        // The permission is still granted from the first request, so this one only needs a fix.
        DartSide.Reply without = dart.call(CHANNEL, "location#getLocation", arguments(1, false));
        dart.gps(39.9, 116.4);
        DartSide.await(() -> without.answered);
        location = (Map<?, ?>) without.value;
        assertEquals(0, location.get("errorCode"));
        // Without address lookup the reply must hold exactly these four keys.
        assertEquals(Set.of("errorCode", "errorMessage", "latitude", "longitude"), location.keySet());
    }

    @Test
    public void startLocationSendsEachFixUntilStopped() throws Exception {
        // Permission is granted and the event sink attached before starting, and startLocation
        // must then reply synchronously with null.
        dart.grant(Manifest.permission.ACCESS_FINE_LOCATION);
        List<Object> events = dart.listen("amap_location.example.com/eventchannel");
        DartSide.Reply start = dart.call(CHANNEL, "location#startLocation", arguments(1, false));
        assertTrue(start.answered);
        assertNull(start.value);

        dart.gps(39.9, 116.4);
        // Waiting for exactly 1 and then exactly 2 events means each fed fix must raise the count
        // by one; a fix that gives no event times out after 20 s.
        DartSide.await(() -> events.size() == 1);
        dart.gps(39.9, 116.4);
        DartSide.await(() -> events.size() == 2);
        assertEquals(39.9014, (Double) ((Map<?, ?>) events.get(1)).get("latitude"), 1e-3);

        Map<String, Object> expected = new HashMap<>();
        expected.put("errorCode", 0);
        expected.put("errorMessage", "停止定位");
        // stopLocation must reply synchronously with exactly these two entries.
        assertEquals(expected, dart.call(CHANNEL, "location#stopLocation", null).value);
        LocationManager manager = (LocationManager) dart.activity.getSystemService(Context.LOCATION_SERVICE);
        // After stopping, the GPS request must leave the location manager and the service must be
        // unbound; each wait fails after 20 s.
        DartSide.await(() -> shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
        DartSide.await(() -> bindings().isEmpty());
    }

    @Test
    public void networkLocationRepliesTheSdkError() throws Exception {
        // Both permissions are granted and no fix is fed; the reply must carry the SDK error code
        // with a non-empty message.
        dart.grant(Manifest.permission.ACCESS_COARSE_LOCATION);
        dart.grant(Manifest.permission.ACCESS_FINE_LOCATION);
        DartSide.Reply reply = dart.call(CHANNEL, "location#getLocation", arguments(0, false));
        DartSide.await(() -> reply.answered);
        Map<?, ?> location = (Map<?, ?>) reply.value;
        assertEquals(AMapLocation.ERROR_CODE_FAILURE_NOWIFIANDAP, location.get("errorCode"));
        assertFalse(((String) location.get("errorMessage")).isEmpty());
    }

    /** The services that location clients are still bound to. */
    private List<ServiceConnection> bindings() {
        // The connections that Robolectric still records as bound on the application; an empty
        // list means every client has unbound.
        return shadowOf(dart.activity.getApplication()).getBoundServiceConnections();
    }

    /**
     * The two keys every location request in these tests sends.
     */
    private static Map<String, Object> arguments(int desiredAccuracy, boolean useReGeocode) {
        Map<String, Object> arguments = new HashMap<>();
        arguments.put("desiredAccuracy", desiredAccuracy);
        arguments.put("useReGeocode", useReGeocode);
        return arguments;
    }
}
