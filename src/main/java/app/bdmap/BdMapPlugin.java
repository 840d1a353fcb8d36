/*
 * Bridges Flutter to native code: a method channel named "yxr_bd_map" answers a single version
 * query, and once both the engine and an activity are attached it registers the "YXRMapView"
 * platform view factory. The engine binding saved in onAttachedToEngine supplies the view registry
 * and messenger, so onAttachedToActivity registers the factory only when that binding was stored
 * first. The config-change and detach callbacks do nothing, so registration happens once per
 * onAttachedToActivity call.
 */
package app.bdmap;

import android.app.Activity;
import android.os.Build;

import app.bdmap.view.BdMapViewFactory;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;
import io.flutter.plugin.platform.PlatformViewRegistry;

public final class BdMapPlugin
        implements FlutterPlugin, MethodChannel.MethodCallHandler, ActivityAware {
    
    private MethodChannel channel;
    /**
     * Kept from engine attachment so onAttachedToActivity can reach its view registry and binary
     * messenger.
     */
    private FlutterPlugin.FlutterPluginBinding pluginBinding;

    public BdMapPlugin() {
    
    }
    
    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // Only "getPlatformVersion" is handled, and on Android 13 it replies "Android 13"; every
        // other method name gets notImplemented.
        if ("getPlatformVersion".equals(call.method)) {
            result.success("Android " + Build.VERSION.RELEASE);
        } else {
            result.notImplemented();
        }
    }
    
    @Override
    public void onAttachedToEngine(
            FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
        this.channel = new MethodChannel(
                flutterPluginBinding.getFlutterEngine().getDartExecutor(), "yxr_bd_map");
        this.channel.setMethodCallHandler(this);
        this.pluginBinding = flutterPluginBinding;
    }
    
    @Override
    public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding
                                             binding) {
        // Unhooks the handler so calls arriving after detachment are no longer routed to this
        // instance.
        this.channel.setMethodCallHandler(null);
    }
    
    @Override
    public void onAttachedToActivity(ActivityPluginBinding
                                             binding) {
        if (this.pluginBinding != null) {
            PlatformViewRegistry registry = this.pluginBinding.getPlatformViewRegistry();
            
            Activity activity = binding.getActivity();
            
            BinaryMessenger messenger = this.pluginBinding.getBinaryMessenger();
            registry.registerViewFactory("YXRMapView", new BdMapViewFactory(activity, messenger));
        }
        
    }
    
    @Override
    public void onDetachedFromActivityForConfigChanges() {
    
    }
    
    @Override
    public void onReattachedToActivityForConfigChanges(ActivityPluginBinding
                                                               binding) {
    }
    
    @Override
    public void onDetachedFromActivity() {
    
    }
}
