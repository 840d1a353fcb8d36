// Stand-in for the Baidu map renderer: screen pixels <-> LatLng for one map status. The world is
// a Web-Mercator square of 256 * 2^zoom pixels; the status's target sits at the window's centre.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public final class Projection {
    private final MapStatus status;

    Projection(MapStatus status) {
        this.status = status;
    }

    public Point toScreenLocation(LatLng point) {
        double x = status.winRound.exactCenterX()
                + worldX(point.longitude, status.zoom) - worldX(status.target.longitude, status.zoom);
        double y = status.winRound.exactCenterY()
                + worldY(point.latitude, status.zoom) - worldY(status.target.latitude, status.zoom);
        return new Point((int) Math.round(x), (int) Math.round(y));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = worldX(status.target.longitude, status.zoom) + point.x - status.winRound.exactCenterX();
        double y = worldY(status.target.latitude, status.zoom) + point.y - status.winRound.exactCenterY();
        double size = worldSize(status.zoom);
        double longitude = x / size * 360 - 180;
        double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
        return new LatLng(latitude, longitude);
    }

    static double worldX(double longitude, float zoom) {
        return (longitude + 180) / 360 * worldSize(zoom);
    }

    static double worldY(double latitude, float zoom) {
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize(zoom);
    }

    private static double worldSize(float zoom) {
        return 256 * Math.pow(2, zoom);
    }
}
