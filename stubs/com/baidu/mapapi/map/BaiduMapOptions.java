// Stand-in for the Baidu map SDK: how a MapView is set up (which controls it shows).
package com.baidu.mapapi.map;

public class BaiduMapOptions {
    boolean zoomControlsEnabled = true;
    boolean scaleControlEnabled = true;

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
        return this;
    }

    public BaiduMapOptions scaleControlEnabled(boolean enabled) {
        scaleControlEnabled = enabled;
        return this;
    }

    /** The stand-in takes no gestures: nothing to switch off. */
    public BaiduMapOptions overlookingGesturesEnabled(boolean enabled) {
        return this;
    }

    /** The stand-in takes no gestures: nothing to switch off. */
    public BaiduMapOptions rotateGesturesEnabled(boolean enabled) {
        return this;
    }
}
