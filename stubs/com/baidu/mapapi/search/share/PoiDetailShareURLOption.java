// Stand-in for the Baidu map SDK: options of a POI detail share URL.
package com.baidu.mapapi.search.share;

public class PoiDetailShareURLOption {
    public String mUid;

    public PoiDetailShareURLOption poiUid(String uid) {
        mUid = uid;
        return this;
    }
}
