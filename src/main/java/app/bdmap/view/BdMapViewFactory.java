/*
 * Creates Baidu map platform views for Flutter, decoding creation arguments with the standard
 * message codec and handing each view the activity, messenger, argument map and view id.
 */
package app.bdmap.view;

import android.app.Activity;
import android.content.Context;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.StandardMessageCodec;
import io.flutter.plugin.platform.PlatformView;
import io.flutter.plugin.platform.PlatformViewFactory;

import java.util.Map;

public final class BdMapViewFactory
        extends PlatformViewFactory {
    
    private final Activity activity;
    private final BinaryMessenger messenger;

    public BdMapViewFactory(Activity activity,
                            BinaryMessenger messenger) {
        super(StandardMessageCodec.INSTANCE);
        this.activity = activity;
        this.messenger = messenger;
        // SDK setup runs once per factory, before any view is created, using the application
        // context; coordinates are then read as BD09LL.
        SDKInitializer.initialize(this.activity.getApplicationContext());
        SDKInitializer.setCoordType(CoordType.BD09LL);
    }
    
    @Override
    public PlatformView create(Context context, int viewId,
                                Object args) {
        return new BaiduMapView(
                this.activity, context, this.messenger,
                (Map<String, Object>) args, viewId);
    }
}
