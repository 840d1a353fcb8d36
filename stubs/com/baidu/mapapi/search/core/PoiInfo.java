// Stand-in for Baidu's place server: one place found.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
    public String name;
    public String address;
    public LatLng location;
    public PoiDetailInfo poiDetailInfo;
}
