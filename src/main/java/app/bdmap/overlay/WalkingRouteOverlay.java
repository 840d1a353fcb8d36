/*
 * Builds map overlay options for walking routes. Each route line passed to setRouteLines becomes
 * one polyline whose points are its steps' way points, joined in step order. buildOptions reads
 * the stored list only when it is called, so lines set later show up on the next call.
 */
package app.bdmap.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.WalkingRouteLine;

import java.util.ArrayList;
import java.util.List;

public class WalkingRouteOverlay
    extends OverlayManager {

    /**
     * Null until setRouteLines is called. The list is kept by reference, not copied.
     */
    private List<WalkingRouteLine> routeLines = null;

    public WalkingRouteOverlay(BaiduMap baiduMap) {
        super(baiduMap);
    }

    public void setRouteLines(List<WalkingRouteLine> routeLines) {
        this.routeLines = routeLines;
    }

    /**
     * One polyline per route line, through the way points of its steps in order.
     */
    @Override
    public final List<OverlayOptions> buildOptions() {
        // With no lines set the result is null rather than an empty list. An empty list passed to
        // setRouteLines gives an empty result instead.
        if (this.routeLines == null) {
            return null;
        }
        List<OverlayOptions> optionList = new ArrayList<>();
        for (WalkingRouteLine routeLine : this.routeLines) {
            List<LatLng> points = new ArrayList<>();
            for (WalkingRouteLine.WalkingStep step : routeLine.getAllStep()) {
                // Way points are appended as given, with no de-duplication: steps [A, B] and [B,
                // C] give [A, B, B, C].
                points.addAll(step.getWayPoints());
            }
            optionList.add(new PolylineOptions().points(points));
        }
        return optionList;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        return false;
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }
}
