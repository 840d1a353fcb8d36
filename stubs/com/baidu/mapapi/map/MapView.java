// Stand-in for the Baidu map SDK: the map's view. Its children are the renderer's surface, the
// Baidu logo and, when the options ask for them, the zoom buttons and the scale bar.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class MapView extends FrameLayout {
    private final BaiduMap map;

    public MapView(Context context, BaiduMapOptions options) {
        super(context);
        addView(new View(context));
        addView(new View(context));
        if (options.zoomControlsEnabled) {
            addView(new View(context));
        }
        if (options.scaleControlEnabled) {
            addView(new View(context));
        }
        map = new BaiduMap(this);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Releases the renderer: the view is left without children. */
    public void onDestroy() {
        removeAllViews();
    }
}
