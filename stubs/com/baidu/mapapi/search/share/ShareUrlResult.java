// Stand-in for the Baidu map SDK: the result of a share URL search.
package com.baidu.mapapi.search.share;

public class ShareUrlResult {
    private final String url;

    public ShareUrlResult(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
