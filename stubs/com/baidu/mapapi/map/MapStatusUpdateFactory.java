// Stand-in for the Baidu map SDK: makes map status changes.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLngBounds;

public final class MapStatusUpdateFactory {
    /** Moves to the status's target and zoom. */
    public static MapStatusUpdate newMapStatus(MapStatus status) {
        return new MapStatusUpdate(current -> new MapStatus(status.target, status.zoom, current.winRound));
    }

    /**
     * Centres on the bounds; the zoom is the one at which the bounds just fit in WIDTH x HEIGHT
     * pixels, or stays as it is when there is no room (a view not laid out yet).
     */
    public static MapStatusUpdate newLatLngBounds(LatLngBounds bounds, int width, int height) {
        return new MapStatusUpdate(current -> {
            float zoom = current.zoom;
            if (width > 0 && height > 0) {
                double spanX = Projection.worldX(bounds.northeast.longitude, 0) - Projection.worldX(bounds.southwest.longitude, 0);
                double spanY = Projection.worldY(bounds.southwest.latitude, 0) - Projection.worldY(bounds.northeast.latitude, 0);
                // The SDK keeps the zoom within the map's levels. Here the zoom is not clamped,
                // and bounds of a single point give an infinite zoom.
                zoom = (float) (Math.log(Math.min(width / spanX, height / spanY)) / Math.log(2));
            }
            return new MapStatus(bounds.getCenter(), zoom, current.winRound);
        });
    }
}
