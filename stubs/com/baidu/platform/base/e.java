// Stand-in for the Baidu search SDK: a search request, a path and its parameters in order.
package com.baidu.platform.base;

import java.util.LinkedHashMap;
import java.util.Map;

public class e {
    final String path;
    final Map<String, String> params = new LinkedHashMap<>();

    protected e(String path) {
        this.path = path;
    }

    protected void put(String key, String value) {
        params.put(key, value);
    }
}
