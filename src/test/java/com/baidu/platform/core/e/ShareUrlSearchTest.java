/*
 * Checks what reaches the listener of ShareUrlSearchImpl. Each test builds an instance through
 * search(), which passes the recording listener to a(listener), then passes a location, POI or
 * route option to a. It then inspects got, which stores the decoded URL of every result together
 * with the kind of callback that delivered it. The last test calls the no-argument a() first and
 * expects got to stay empty.
 */
package com.baidu.platform.core.e;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.PoiDetailShareURLOption;
import com.baidu.mapapi.search.share.RouteShareURLOption;
import com.baidu.mapapi.search.share.ShareUrlResult;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;

public class ShareUrlSearchTest {

    /** Records each callback as "kind decoded-url". */
    private final List<String> got = new ArrayList<>();

    private final OnGetShareUrlResultListener listener = new OnGetShareUrlResultListener() {
        @Override
        public void onGetPoiDetailShareUrlResult(ShareUrlResult result) {
            got.add("poi " + decode(result));
        }

        @Override
        public void onGetLocationShareUrlResult(ShareUrlResult result) {
            got.add("location " + decode(result));
        }

        @Override
        public void onGetRouteShareUrlResult(ShareUrlResult result) {
            got.add("route " + decode(result));
        }
    };

    private static String decode(ShareUrlResult result) {
        // Decoding lets the checks use plain text. A comma sent as %2C and the UTF-8 bytes of the
        // name are compared in their readable form.
        return URLDecoder.decode(result.getUrl(), StandardCharsets.UTF_8);
    }

    private ShareUrlSearchImpl search() {
        ShareUrlSearchImpl search = new ShareUrlSearchImpl();
        search.a(listener);
        return search;
    }

    @Test
    public void locationShareCarriesLocationAndName() {
        ShareUrlSearchImpl search = search();
        // Both calls are expected to return true; the two options differ only in their location.
        assertTrue(search.a(new LocationShareURLOption().location(new LatLng(39.915, 116.404)).name("天安门")));
        assertTrue(search.a(new LocationShareURLOption().location(new LatLng(31.23, 121.47)).name("天安门")));

        assertEquals(2, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("location "));
        assertTrue(got.get(0), got.get(0).contains("location=39.915,116.404"));
        assertTrue(got.get(0), got.get(0).contains("name=天安门"));
        assertTrue(got.get(1), got.get(1).contains("location=31.23,121.47"));
        // Same name and different coordinates, so the two URLs must differ.
        assertNotEquals(got.get(0), got.get(1));
    }

    @Test
    public void poiShareCarriesUid() {
        // The uid must appear unchanged in the decoded URL.
        search().a(new PoiDetailShareURLOption().poiUid("65e1ee886c885190f60e77ff"));

        assertEquals(1, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("poi "));
        assertTrue(got.get(0), got.get(0).contains("uid=65e1ee886c885190f60e77ff"));
    }

    @Test
    public void routeShareCarriesBothPoints() {
        // from and to are given by coordinates only, together with the car mode.
        search().a(new RouteShareURLOption()
                .from(PlanNode.withLocation(new LatLng(39.9, 116.3)))
                .to(PlanNode.withLocation(new LatLng(40.0, 116.5)))
                .routMode(RouteShareURLOption.RouteShareMode.CAR_ROUTE_SHARE_MODE));

        assertEquals(1, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("route "));
        assertTrue(got.get(0), got.get(0).contains("from=39.9,116.3"));
        // The expected text keeps the trailing ".0" of 40.0.
        assertTrue(got.get(0), got.get(0).contains("to=40.0,116.5"));
    }

    @Test
    public void clearedListenerGetsNothing() {
        ShareUrlSearchImpl search = search();
        search.a();
        // This call comes after a(), and the listener must not be invoked.
        search.a(new LocationShareURLOption().location(new LatLng(39.915, 116.404)).name("天安门"));

        assertTrue(got.isEmpty());
    }
}
