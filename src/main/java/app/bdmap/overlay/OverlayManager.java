/*
 * Base for groups of map overlays that are drawn, removed and framed together on one BaiduMap. A
 * subclass supplies the overlay descriptions through buildOptions. draw first removes everything
 * drawn before, then adds each description to the map and records the returned overlay, so the
 * options and overlays lists stay index-aligned. clear and zoomToFitMarkers work from that
 * recorded list, and each of the three returns at once when no map was given.
 */
package app.bdmap.overlay;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public abstract class OverlayManager
    
    implements BaiduMap.OnMarkerClickListener,
    BaiduMap.OnPolylineClickListener {
    
    BaiduMap map = null;
    
    private List<OverlayOptions> options = null;
    
    /**
     * Package-visible so subclasses in this package can read the drawn overlays, for example to
     * recognise their own markers on click.
     */
    List<Overlay> overlays = null;
    
    public OverlayManager(BaiduMap baiduMap) {
        this.map = baiduMap;
        
        if (this.options == null) {
            this.options = new ArrayList<>();
        }
        
        if (this.overlays == null) {
            this.overlays = new ArrayList<>();
        }
    }
    
    public abstract List<OverlayOptions> buildOptions();
    
    public final void draw() {
        if (this.map == null) return;
        this.clear();
        // buildOptions is called twice here, once to test for null and once to add, so
        // implementations should return equal results and have no side effects.
        if (this.buildOptions() != null) {
            this.options.addAll(this.buildOptions());
        }
        
        OverlayOptions option;
        for (Iterator<OverlayOptions> iterator = this.options.iterator();
             iterator.hasNext(); this.overlays.add(this.map.addOverlay(option))) {
            option = iterator.next();
        }
        
    }
    
    public final void clear() {
        if (this.map == null) return;
        Iterator<Overlay> iterator = this.overlays.iterator();
        
        while (iterator.hasNext()) {
            Overlay overlay = iterator.next();
            overlay.remove();
        }
        
        this.options.clear();
        this.overlays.clear();
    }
    
    public void zoomToFitMarkers() {
        if (this.map == null) return;
        if (this.overlays.size() > 0) {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            Iterator<Overlay> iterator = this.overlays.iterator();
            
            scan:
            while (true) {
                Overlay overlay;
                do {
                    if (!iterator.hasNext()) {
                        MapStatus windowMapStatus = this.map.getMapStatus();
                        if (windowMapStatus != null) {
                            
                            // Leaves a 400-pixel margin in each direction, so a 1080 by 1920
                            // window gives a 680 by 1520 area for fitting the collected marker
                            // bounds.
                            int width = windowMapStatus.winRound.right - windowMapStatus.winRound.left - 400;
                            
                            int height = windowMapStatus.winRound.bottom - windowMapStatus.winRound.top - 400;
                            this.map.setMapStatus(MapStatusUpdateFactory.newLatLngBounds(
                                    boundsBuilder.build(), width, height));
                        }
                        break scan;
                    }
                    
                    overlay = iterator.next();
                } while (!(overlay instanceof Marker));
                
                Marker marker = (Marker) overlay;
                boundsBuilder.include(marker.getPosition());
            }
            
        }
        
    }
}
