// Stand-in for the Baidu map SDK: the description of an overlay, from which the map makes one.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay(BaiduMap map);
}
