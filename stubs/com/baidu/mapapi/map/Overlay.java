// Stand-in for the Baidu map SDK: something drawn on a map.
package com.baidu.mapapi.map;

public abstract class Overlay {
    private final BaiduMap map;

    Overlay(BaiduMap map) {
        this.map = map;
    }

    /** Takes it off the map; nothing happens when the map was cleared already. */
    public void remove() {
        map.remove(this);
    }
}
