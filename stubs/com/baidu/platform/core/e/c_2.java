// Stand-in for the Baidu search SDK: the request for a POI detail share URL.
package com.baidu.platform.core.e;

import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.platform.base.e;

public class c_2 extends e {
    public c_2(PoiDetailShareURLOption option) {
        super("poi");
        put("uid", option.mUid);
    }
}
