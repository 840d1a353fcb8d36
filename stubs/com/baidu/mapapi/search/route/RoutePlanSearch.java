// Stand-in for Baidu's route server. A walk goes straight from the start to the end, one step
// with a point every 100 m or less; the answer comes on the main thread.
package com.baidu.mapapi.search.route;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.ArrayList;
import java.util.List;

public class RoutePlanSearch {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetRoutePlanResultListener listener;

    private RoutePlanSearch() {
    }

    public static RoutePlanSearch newInstance() {
        return new RoutePlanSearch();
    }

    public void setOnGetRoutePlanResultListener(OnGetRoutePlanResultListener listener) {
        this.listener = listener;
    }

    public boolean walkingSearch(WalkingRoutePlanOption option) {
        LatLng from = option.from.getLocation();
        LatLng to = option.to.getLocation();
        int legs = Math.max(1, (int) Math.ceil(DistanceUtil.getDistance(from, to) / 100));
        List<LatLng> points = new ArrayList<>();
        for (int i = 0; i <= legs; i++) {
            points.add(new LatLng(from.latitude + (to.latitude - from.latitude) * i / legs,
                    from.longitude + (to.longitude - from.longitude) * i / legs));
        }
        List<WalkingRouteLine.WalkingStep> steps = new ArrayList<>();
        steps.add(new WalkingRouteLine.WalkingStep(points));
        List<WalkingRouteLine> lines = new ArrayList<>();
        lines.add(new WalkingRouteLine(steps));
        WalkingRouteResult result = new WalkingRouteResult(lines);
        mainHandler.post(() -> {
            if (listener != null) {
                listener.onGetWalkingRouteResult(result);
            }
        });
        return true;
    }

    /** Drops the listener: answers still on their way are not heard. */
    public void destroy() {
        listener = null;
    }
}
