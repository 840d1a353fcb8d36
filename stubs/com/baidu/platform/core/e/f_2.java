// Stand-in for the Baidu search SDK: parses location and POI detail share answers.
package com.baidu.platform.core.e;

import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.platform.base.SearchType;

public class f_2 extends com.baidu.platform.base.d_2 {
    @Override
    public void a(String answer, Object listener) {
        ShareUrlResult result = new ShareUrlResult(answer);
        if (type == SearchType.POI_DETAIL_SHARE) {
            ((OnGetShareUrlResultListener) listener).onGetPoiDetailShareUrlResult(result);
        } else {
            ((OnGetShareUrlResultListener) listener).onGetLocationShareUrlResult(result);
        }
    }
}
