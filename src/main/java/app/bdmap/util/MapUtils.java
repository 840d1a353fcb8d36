/*
 * Builds per-view channel names by appending a view id, so id 3 gives "yxr_bd_map_poi_3", and
 * compares coordinates by exact double equality.
 */
package app.bdmap.util;

import com.baidu.mapapi.model.LatLng;

public final class MapUtils {
    public static final String getPoiChannel(int id) {
        return "yxr_bd_map_poi_" + id;
    }
    
    public static final String getPoiEventChannel(int id) {
        return "yxr_bd_map_poi_event_" + id;
    }
    
    
    public static final boolean isSame(LatLng point,
                                       LatLng latLng) {
        return point.latitude == latLng.latitude && point.longitude == latLng.longitude;
    }
    
}
