// Stand-in for the Baidu search SDK: the kinds of search a result parser reads.
package com.baidu.platform.base;

public enum SearchType {
    LOCATION_SEARCH_SHARE, POI_DETAIL_SHARE, ROUTE_PLAN_SHARE
}
