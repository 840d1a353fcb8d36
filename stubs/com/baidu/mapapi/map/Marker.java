// Stand-in for the Baidu map SDK: an icon drawn at a point of the map.
package com.baidu.mapapi.map;

import android.os.Bundle;

import com.baidu.mapapi.model.LatLng;

public final class Marker extends Overlay {
    private final BitmapDescriptor icon;
    private final Bundle extraInfo;
    private final LatLng position;

    Marker(BaiduMap map, BitmapDescriptor icon, Bundle extraInfo, LatLng position) {
        super(map);
        this.icon = icon;
        this.extraInfo = extraInfo;
        this.position = position;
    }

    public BitmapDescriptor getIcon() {
        return icon;
    }

    public Bundle getExtraInfo() {
        return extraInfo;
    }

    public LatLng getPosition() {
        return position;
    }
}
