// Stand-in for the Baidu map SDK: the coordinate systems a LatLng may be given in.
package com.baidu.mapapi;

public enum CoordType {
    BD09LL
}
