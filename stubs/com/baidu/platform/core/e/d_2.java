// Stand-in for the Baidu search SDK: parses route share answers.
package com.baidu.platform.core.e;

import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;

public class d_2 extends com.baidu.platform.base.d_2 {
    @Override
    public void a(String answer, Object listener) {
        ((OnGetShareUrlResultListener) listener).onGetRouteShareUrlResult(new ShareUrlResult(answer));
    }
}
