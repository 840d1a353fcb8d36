/*
 * Sends share-link requests for a location, a POI detail or a route. Each share method builds a
 * parser, tags it with a SearchType, wraps its option in a request object and hands both, with the
 * current listener, to the inherited a(...), returning that call's boolean. The listener is
 * written only between a.lock() and a.unlock().
 */
package com.baidu.platform.core.e;

import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.mapapi.search.share.RouteShareURLOption;
import com.baidu.platform.base.SearchType;

/**
 * 短串分享实现类
 */
public class ShareUrlSearchImpl extends com.baidu.platform.base.a implements a {

    /**
     * Null until registered; each share call passes whatever value it holds when the call runs.
     */
    OnGetShareUrlResultListener listener = null;


    /**
     * Clears the listener, so later share calls pass null along with their requests.
     */
    @Override
    public void a() {
        a.lock();
        this.listener = null;
        a.unlock();
    }


    /**
     * Replaces any earlier listener, so only the most recent one is passed with new requests.
     */
    @Override
    public void a(OnGetShareUrlResultListener listener) {
        a.lock();
        this.listener = listener;
        a.unlock();
    }


    @Override
    public boolean a(LocationShareURLOption locationShareUrlOption) {
        // The route share below uses d_2 as its parser while location and POI shares use f_2.
        com.baidu.platform.base.d_2 parser = new f_2();
        parser.a(SearchType.LOCATION_SEARCH_SHARE);
        return a(new b(locationShareUrlOption), this.listener, parser);
    }


    @Override
    public boolean a(PoiDetailShareURLOption poiDetailShareUrlOption) {
        com.baidu.platform.base.d_2 parser = new f_2();
        parser.a(SearchType.POI_DETAIL_SHARE);
        return a(new c_2(poiDetailShareUrlOption), this.listener, parser);
    }

    /**
     * Tagged ROUTE_PLAN_SHARE, and its option is wrapped in e_2 rather than b or c_2.
     */
    @Override
    public boolean a(RouteShareURLOption routeShareUrlOption) {
        com.baidu.platform.base.d_2 parser =  new d_2();
        parser.a(SearchType.ROUTE_PLAN_SHARE);
        return a(new e_2(routeShareUrlOption), this.listener, parser);
    }

}
