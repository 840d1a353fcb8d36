// Stand-in for the Baidu map SDK: options of a route share URL.
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.route.PlanNode;

public class RouteShareURLOption {
    public enum RouteShareMode {
        CAR_ROUTE_SHARE_MODE, FOOT_ROUTE_SHARE_MODE, CYCLE_ROUTE_SHARE_MODE, BUS_ROUTE_SHARE_MODE
    }

    public PlanNode mFrom;
    public PlanNode mTo;
    public RouteShareMode mMode;

    public RouteShareURLOption from(PlanNode from) {
        mFrom = from;
        return this;
    }

    public RouteShareURLOption to(PlanNode to) {
        mTo = to;
        return this;
    }

    public RouteShareURLOption routMode(RouteShareMode mode) {
        mMode = mode;
        return this;
    }
}
