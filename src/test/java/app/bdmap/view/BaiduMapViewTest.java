/*
 * Drives the YXRMapView platform view from a simulated Dart side. Each test creates the view with
 * a start position, zoom and colours, then calls methods on the view's own channel. It then lets
 * simulated time pass and checks the BaiduMap's status, its overlays, the marker colours and the
 * events sent back on the event channel. Search replies and walking routes are expected only after
 * that time has passed, so most tests idle before they assert.
 */
package app.bdmap.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;
import com.brarato.yfx.wukong.DartSide;
import com.brarato.yxr_bd_map.widgets.PositionView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bdmap.R;
import app.bdmap.util.DensityUtils;
import io.flutter.plugin.platform.PlatformView;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY) // the PositionView's colour is read from the circles it draws
public class BaiduMapViewTest {
    private static final int ID = 3;
    /**
     * The channel name ends with the view id, so the view created with ID 3 answers on
     * yxr_bd_map_poi_3.
     */
    private static final String CHANNEL = "yxr_bd_map_poi_" + ID;
    private static final LatLng START = new LatLng(39.910, 116.400);
    /**
     * These are the same colours that create passes as selectColor and normalColor. They are
     * written with '#' here because Color.parseColor needs it.
     */
    private static final int SELECT = Color.parseColor("#FF553F");
    private static final int NORMAL = Color.parseColor("#3072F6");
    // parks within 2200 m of START: 中山公园 579 m, 景山公园 2081 m (北海公园 is 2437 m away)
    private static final String PARKS = "{\"keyWord\":\"公园\",\"radius\":2200}";

    /**
     * JUnit makes a new instance for each test, so every test gets its own DartSide, which
     * tearDown stops.
     */
    private final DartSide dart = DartSide.start();

    @After
    public void tearDown() {
        dart.stop();
    }

    private PlatformView create() {
        Map<String, Object> args = new HashMap<>();
        args.put("fLevel", 17);
        args.put("selectColor", "FF553F");
        args.put("normalColor", "3072F6");
        args.put("latitude", START.latitude);
        args.put("longitude", START.longitude);
        return dart.view("YXRMapView", ID, args);
    }

    private static BaiduMap map(PlatformView view) {
        return ((MapView) view.getView()).getMap();
    }

    /**
     * Waits 1000 ms because a search is expected to answer only after one second, as
     * searchRepliesAfterOneSecondAndMarksEachPlaceInTheNormalColour checks.
     */
    private DartSide.Reply search(String json) {
        DartSide.Reply reply = dart.call(CHANNEL, "search", json);
        DartSide.idle(1000);
        return reply;
    }

    /**
     * Keeps the overlay order. The tests take that order to match the order of the search results,
     * so index 0 is the first place.
     */
    private static List<Marker> markers(BaiduMap map) {
        List<Marker> markers = new ArrayList<>();
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Marker) {
                markers.add((Marker) overlay);
            }
        }
        return markers;
    }

    private static TextView label(Marker marker) {
        return marker.getIcon().getView().findViewById(R.id.txt_babel);
    }

    /**
     * A marker's colour is read as the background colour of its label view.
     */
    private static int colour(Marker marker) {
        return ((GradientDrawable) label(marker).getBackground()).getColor().getDefaultColor();
    }

    private static List<LatLng> route(BaiduMap map) {
        List<LatLng> route = null;
        for (Overlay overlay : map.getOverlays()) {
            if (overlay instanceof Polyline) {
                // Fails if a second polyline is found; returns null when there is none.
                assertNull("one route", route);
                route = ((Polyline) overlay).getPoints();
            }
        }
        return route;
    }

    private static void assertNear(LatLng expected, LatLng actual, double delta) {
        assertEquals(expected.latitude, actual.latitude, delta);
        assertEquals(expected.longitude, actual.longitude, delta);
    }

    /**
     * The selection event the view sends: type 0 and the chosen index.
     */
    private static Map<String, Object> event(int index) {
        Map<String, Object> event = new HashMap<>();
        event.put("type", 0);
        event.put("index", index);
        return event;
    }

    @Test
    public void createCentresTheMapOnTheStartWithMyLocationInTheSelectColour() {
        BaiduMap map = map(create());

        MapStatus status = map.getMapStatus();
        assertNear(START, status.target, 2e-4); // whole pixels at the map's opening zoom
        assertEquals(17f, status.zoom, 0);
        assertTrue(map.isMyLocationEnabled());
        assertEquals(START.latitude, map.getLocationData().latitude, 0);
        assertEquals(START.longitude, map.getLocationData().longitude, 0);
        // Draws the custom location marker's PositionView and takes the paint of the third drawn
        // circle, index 2. That paint must use the select colour passed to create.
        PositionView position = map.getLocationConfiguration().customMarker.getView().findViewById(R.id.position);
        Canvas canvas = new Canvas();
        position.draw(canvas);
        assertEquals(SELECT, shadowOf(canvas).getDrawnCircle(2).paint.getColor());
    }

    @Test
    public void createWithoutArgumentsKeepsTheDefaults() {
        // With null arguments nothing is configured: location stays off and the zoom stays at the
        // map's 12.
        BaiduMap map = map(dart.view("YXRMapView", ID, null));

        assertFalse(map.isMyLocationEnabled());
        assertNull(map.getLocationConfiguration());
        assertEquals(12f, map.getMapStatus().zoom, 0);
    }

    @Test
    public void searchRepliesAfterOneSecondAndMarksEachPlaceInTheNormalColour() {
        BaiduMap map = map(create());

        DartSide.Reply reply = dart.call(CHANNEL, "search", PARKS);
        // After 999 ms the reply is still pending; the 1000th millisecond delivers it.
        DartSide.idle(999);
        assertFalse(reply.answered);
        DartSide.idle(1);

        // The reply lists each place's title, address and distance in metres. The park at 2437 m
        // falls outside the 2200 m radius and is left out.
        assertEquals("[{title=中山公园, address=北京市东城区中华路4号, distance=579}, "
                + "{title=景山公园, address=北京市西城区景山西街44号, distance=2081}]", reply.value.toString());
        List<Marker> markers = markers(map);
        assertEquals(2, markers.size());
        assertEquals("中山公园", label(markers.get(0)).getText().toString());
        assertEquals("景山公园", label(markers.get(1)).getText().toString());
        assertEquals(NORMAL, colour(markers.get(0)));
        assertEquals(NORMAL, colour(markers.get(1)));
    }

    @Test
    public void searchWithoutMatchRepliesNothingAndEmptiesTheMap() {
        BaiduMap map = map(create());
        search(PARKS);

        DartSide.Reply reply = search("{\"keyWord\":\"咖啡\",\"radius\":2000}");

        // A search with no match replies with an empty list. It also removes the two markers left
        // by the previous search.
        assertEquals(List.of(), reply.value);
        assertTrue(map.getOverlays().isEmpty());
    }

    @Test
    public void selectColoursTheMarkerMovesThereDrawsTheWalkAndTellsFlutter() {
        PlatformView view = create();
        BaiduMap map = map(view);
        List<Object> events = dart.listen("yxr_bd_map_poi_event_" + ID);
        search(PARKS);

        dart.call(CHANNEL, "select", 0);
        DartSide.idle(10);
        // Selecting index 1 after index 0 must turn marker 0 back to the normal colour, while both
        // selections are still reported.
        dart.call(CHANNEL, "select", 1);
        DartSide.idle(10);

        List<Marker> markers = markers(map);
        assertEquals(NORMAL, colour(markers.get(0)));
        assertEquals(SELECT, colour(markers.get(1)));
        LatLng park = markers.get(1).getPosition();
        // The map centre moves onto the selected place.
        assertNear(park, map.getMapStatus().target, 1e-5);
        List<LatLng> route = route(map);
        // The walk runs exactly from START, the view's own position, to the selected marker.
        assertNear(START, route.get(0), 0);
        assertNear(park, route.get(route.size() - 1), 0);
        assertEquals(List.of(event(0), event(1)), events);
    }

    @Test
    public void tapOnAMarkerTellsFlutterAndSelectsIt() {
        BaiduMap map = map(create());
        List<Object> events = dart.listen("yxr_bd_map_poi_event_" + ID);
        search(PARKS);

        // A tap is expected to have the same effect as select 1: one event, the new colours and a
        // walk ending at that marker.
        map.tapMarker(markers(map).get(1));
        DartSide.idle(10);

        assertEquals(List.of(event(1)), events);
        List<Marker> markers = markers(map);
        assertEquals(NORMAL, colour(markers.get(0)));
        assertEquals(SELECT, colour(markers.get(1)));
        List<LatLng> route = route(map);
        assertNear(markers.get(1).getPosition(), route.get(route.size() - 1), 0);
    }

    @Test
    public void selectAfterASecondSearchStartsTheSelectionOver() {
        BaiduMap map = map(create());
        search("{\"keyWord\":\"东城区\",\"radius\":1600}"); // six places by address
        // Index 5 is the sixth place of the first search. The second search has only two places,
        // so select 0 must colour just marker 0, with nothing carried over from the earlier
        // choice.
        dart.call(CHANNEL, "select", 5);
        DartSide.idle(10);

        search(PARKS);
        dart.call(CHANNEL, "select", 0);
        DartSide.idle(10);

        List<Marker> markers = markers(map);
        assertEquals(2, markers.size());
        assertEquals(SELECT, colour(markers.get(0)));
        assertEquals(NORMAL, colour(markers.get(1)));
    }

    @Test
    public void moveCenterShiftsAroundTheLastCentreAndRestorationGoesBackToTheStart() {
        BaiduMap map = map(create());
        // moveCenter values are in dp, so the expected screen offsets are their pixel sizes.
        float up = DensityUtils.dpToPx(100);
        float down = DensityUtils.dpToPx(40);

        LatLng before = map.getMapStatus().target;
        // Each shift is measured from the centre at the time of the call, not from START.
        dart.call(CHANNEL, "moveCenter", "{\"direction\":\"up\",\"value\":100}");
        Point was = map.getProjection().toScreenLocation(before);
        assertEquals(0, was.x, 1);
        assertEquals(-up, was.y, 1); // the old centre now shows that much higher

        before = map.getMapStatus().target;
        dart.call(CHANNEL, "moveCenter", "{\"direction\":\"down\",\"value\":40}");
        assertEquals(down, map.getProjection().toScreenLocation(before).y, 1);

        before = map.getMapStatus().target;
        // Input that is not JSON leaves the centre where it was.
        dart.call(CHANNEL, "moveCenter", "not json");
        assertNear(before, map.getMapStatus().target, 0);

        // restoration goes back to START but keeps only the latest offset. After up 100 and down
        // 40, START's screen y equals the 40 dp shift, not the net 60 dp upward.
        dart.call(CHANNEL, "restoration", null);
        assertEquals(down, map.getProjection().toScreenLocation(START).y, 1); // with the offset kept
    }

    @Test
    public void disposeDropsPendingAnswersClearsTheMapAndDestroysTheMapView() {
        PlatformView view = create();
        BaiduMap map = map(view);
        search(PARKS);
        // dispose is called while a walk and a second search are still pending. After the delay
        // neither may add overlays, and the MapView must have no child views left.
        dart.call(CHANNEL, "select", 0); // its walk is still on its way
        dart.call(CHANNEL, "search", "{\"keyWord\":\"博物\",\"radius\":2000}"); // and these places

        view.dispose();
        DartSide.idle(1000);

        assertTrue(map.getOverlays().isEmpty());
        assertEquals(0, ((MapView) view.getView()).getChildCount());
    }
}
