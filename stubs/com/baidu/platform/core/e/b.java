// Stand-in for the Baidu search SDK: the request for a location share URL.
package com.baidu.platform.core.e;

import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.platform.base.e;

public class b extends e {
    public b(LocationShareURLOption option) {
        super("location");
        put("location", option.mLocation.latitude + "," + option.mLocation.longitude);
        put("name", option.mName);
        put("snippet", option.mSnippet);
    }
}
