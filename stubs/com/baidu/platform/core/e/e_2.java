// Stand-in for the Baidu search SDK: the request for a route share URL.
package com.baidu.platform.core.e;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.share.RouteShareURLOption;
import com.baidu.platform.base.e;

public class e_2 extends e {
    public e_2(RouteShareURLOption option) {
        super("route");
        LatLng from = option.mFrom.getLocation();
        LatLng to = option.mTo.getLocation();
        put("from", from.latitude + "," + from.longitude);
        put("to", to.latitude + "," + to.longitude);
        put("mode", option.mMode.name());
    }
}
