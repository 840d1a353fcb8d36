// Stand-in for Baidu's place server: the details of a place; distance is in metres from the
// search's centre.
package com.baidu.mapapi.search.core;

public class PoiDetailInfo {
    public String detail;
    public String address;
    public int distance;
}
