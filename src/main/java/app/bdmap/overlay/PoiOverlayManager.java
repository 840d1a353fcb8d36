/*
 * Turns a POI search result into clickable markers on a BaiduMap. setPoiResult stores the result,
 * and the inherited draw then calls buildOptions, which makes one marker per located POI, up to
 * 20, each carrying its POI position under "index". When a marker is clicked, onMarkerClick checks
 * that it belongs to this manager and passes that index to onPoiClick, which subclasses override
 * to react; the default declines the click.
 */
package app.bdmap.overlay;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.ArrayList;
import java.util.List;

public class PoiOverlayManager
    extends OverlayManager {

    public PoiOverlayManager(BaiduMap baiduMap,
                             List<BitmapDescriptor> icons) {
        super(baiduMap);
        this.icons = icons;
    }

    private PoiResult poiResult = null;

    private List<BitmapDescriptor> icons;

    public void setPoiResult(PoiResult poiResult) {
        this.poiResult = poiResult;
    }

    /**
     * The default returns false so the click is not consumed; overrides receive the POI's position
     * in getAllPoi().
     */
    public boolean onPoiClick(int index) {
        return false;
    }

    @Override
    public final List<OverlayOptions> buildOptions() {

        if (this.poiResult == null) {
            return null;
        } else {
            List<PoiInfo> allPoi = this.poiResult.getAllPoi();
            if (allPoi == null) {
                return null;
            } else {
                List<OverlayOptions> optionList = new ArrayList<>();
                int i = 0;

                // at most 20 markers, one per POI that has a location
                for(int j =  0; i < this.poiResult.getAllPoi().size() && j < 20; ++i) {
                    if (this.poiResult.getAllPoi().get(i).location != null) {
                        ++j;
                        Bundle markerInfo = new Bundle();
                        // i is the position in the full POI list, not the marker count: if POI 0
                        // has no location, the first marker stores index 1 and uses icons.get(1),
                        // so icons must cover each POI position reached.
                        markerInfo.putInt("index", i);

                        MarkerOptions options = (new MarkerOptions())
                            .icon(icons.get(i))
                            .extraInfo(markerInfo)
                            .position(this.poiResult.getAllPoi().get(i).location);

                        optionList.add(options);
                    }
                }

                return optionList;
            }
        }
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        if (!this.overlays.contains(marker)) {
            return false;
        } else {
            if (marker.getExtraInfo() != null) {
                Bundle extraInfo = marker.getExtraInfo();
                return this.onPoiClick(extraInfo.getInt("index"));

            } else {

                return false;
            }
        }
    }

    @Override
    public boolean onPolylineClick(Polyline polyline) {
        return false;
    }

}
