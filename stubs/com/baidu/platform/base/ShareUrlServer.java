// Stand-in for the Baidu share-URL server (not reachable): answers a request with a share URL
// on a made-up host that carries the request's parameters URL-encoded; no network is used.
package com.baidu.platform.base;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class ShareUrlServer {

    private ShareUrlServer() {
    }

    static String answer(e request) {
        StringBuilder url = new StringBuilder("https://share.map.stub/").append(request.path);
        char sep = '?';
        for (Map.Entry<String, String> param : request.params.entrySet()) {
            if (param.getValue() == null) {
                continue;
            }
            url.append(sep).append(param.getKey()).append('=')
                    .append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
            sep = '&';
        }
        return url.toString();
    }
}
