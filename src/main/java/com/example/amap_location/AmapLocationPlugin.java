/*
 * Bridges Flutter to the AMap location SDK over a method channel for commands and an event channel
 * for continuous updates. location#init only replies with a fixed success map. getLocation and
 * startLocation first pass through PermissionUtil with the stored activity, so an activity must be
 * attached before either is called. getLocation builds a throwaway client that answers its own
 * result once. startLocation keeps one shared client that pushes maps into eventSink.
 * stopLocation, getLocation and engine detach all destroy that shared client.
 */
package com.example.amap_location;

import android.Manifest;
import android.app.Activity;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.embedding.engine.plugins.activity.ActivityAware;
import io.flutter.embedding.engine.plugins.activity.ActivityPluginBinding;
import io.flutter.plugin.common.EventChannel;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import java.util.HashMap;

/** AmapLocationPlugin */
public final class AmapLocationPlugin implements FlutterPlugin, MethodChannel.MethodCallHandler, EventChannel.StreamHandler,
        ActivityAware {
  /// The MethodChannel that will the communication between Flutter and native Android
  ///
  /// This local reference serves to register the plugin with the Flutter Engine and unregister it
  /// when the Flutter Engine is detached from the Activity
  private MethodChannel methodChannel;
  /**
   * Carries the continuous updates from startLocation; its sink arrives in onListen.
   */
  private EventChannel eventChannel;
  /**
   * Set on activity attach and reattach, and handed to PermissionUtil for each permission-gated
   * call.
   */
  private Activity activity;
  /**
   * Null until the Dart side listens; updates arriving while it is null are dropped.
   */
  private EventChannel.EventSink eventSink;
  private FlutterPlugin.FlutterPluginBinding flutterPluginBinding;

  /**
   * The shared client for continuous updates; getLocation and stopLocation destroy it and set it
   * to null, and startLocation recreates it on demand.
   */
  private AMapLocationClient locationClient;

  @Override
  public void onAttachedToEngine(FlutterPlugin.FlutterPluginBinding flutterPluginBinding) {
    // Kept because clients are built later from its application context.
    this.flutterPluginBinding = flutterPluginBinding;
    methodChannel = new MethodChannel(flutterPluginBinding.getBinaryMessenger(),
        "amap_location.example.com/amap_location");
    methodChannel.setMethodCallHandler(this);

    eventChannel = new EventChannel(this.flutterPluginBinding.getBinaryMessenger(),
        "amap_location.example.com/eventchannel");
    eventChannel.setStreamHandler(this);
  }

  @Override
  public void onMethodCall(MethodCall call, MethodChannel.Result result) {
    // Switching on a null String throws NullPointerException, so a missing method name is answered
    // as not implemented first.
    if (call.method == null) {
      result.notImplemented();
      return;
    }
    switch (call.method) {
      case "location#init":

        result.success(new HashMap<String, Object>() {{
          put("errorCode", 0);
          put("errorMessage", "初始化成功");
        }});
        break;

      case "location#getLocation":
        PermissionUtil.requestPermissions(
            activity,
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
            new Function1<Boolean, Unit>() {
              @Override
              public Unit invoke(Boolean isGranted) {

                // Stops and destroys any continuous client first, so a one-shot request also ends
                // a running stream.
                if (locationClient != null) {
                  locationClient.stopLocation();
                  locationClient.onDestroy();
                }
                locationClient = null;

                // A fresh client per call, with a listener tied to this call's result, so each
                // one-shot reply goes to its own caller; it is destroyed once it has answered.
                AMapLocationClient onceClient = new AMapLocationClient(flutterPluginBinding.getApplicationContext());
                onceClient.setLocationListener(new AMapLocationListener() {
                  @Override
                  public void onLocationChanged(AMapLocation aMapLocation) {
                    // The reply is sent only once the SDK reports a location, and this call's
                    // useReGeocode decides whether address fields are included.
                    result.success(buildLocationMap(call, aMapLocation));
                    onceClient.onDestroy();
                  }
                });
                // isOnce true makes the option request a single fix.
                startClientLocation(call, onceClient, true);

                return Unit.INSTANCE;
              }
            }
        );

        break;
      case "location#startLocation":
        PermissionUtil.requestPermissions(
            activity,
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
            new Function1<Boolean, Unit>() {
              @Override
              public Unit invoke(Boolean isGranted) {
                // An existing client is reused, so repeated startLocation calls only apply a new
                // option and restart it. The listener is attached only at creation and captures
                // that first call, so its useReGeocode governs all later updates.
                if (locationClient == null) {
                  locationClient = new AMapLocationClient(flutterPluginBinding.getApplicationContext());
                  if (locationClient != null) {
                        locationClient.setLocationListener(new AMapLocationListener() {
                          @Override
                          public void onLocationChanged(AMapLocation aMapLocation) {
                            if (eventSink != null) {
                              eventSink.success(buildLocationMap(call, aMapLocation));
                            }
                          }
                        });
                  }
                }
                startClientLocation(call, locationClient, false);
                // Replies null at once; locations reach Dart through the event channel, not this
                // result.
                result.success(null);
                return Unit.INSTANCE;
              }
            }
        );

        break;
      case "location#stopLocation":
        PermissionUtil.requestPermissions(
            activity,
            new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
            new Function1<Boolean, Unit>() {
              @Override
              public Unit invoke(Boolean isGranted) {
                // Because the client is destroyed and nulled, the next startLocation builds a
                // fresh one.
                if (locationClient != null) {
                  locationClient.stopLocation();
                  locationClient.onDestroy();
                }
                locationClient = null;

                result.success(new HashMap<String, Object>() {{
                  put("errorCode", 0);
                  put("errorMessage", "停止定位");
                }});
                return Unit.INSTANCE;
              }
            }
        );

        break;
      default:
        result.notImplemented();
    }
  }

  @Override
  public void onDetachedFromEngine(FlutterPlugin.FlutterPluginBinding binding) {
    // Unhooks both channels and destroys the shared client; a one-shot client is destroyed only by
    // its own listener after it answers.
    if (methodChannel != null) {
      methodChannel.setMethodCallHandler(null);
    }
    eventChannel.setStreamHandler(null);
    if (locationClient != null) {
      locationClient.onDestroy();
      locationClient = null;
    }
  }

  /**
   * Applies a fresh option built from the call and starts the given client; a null client is
   * skipped.
   */
  private void startClientLocation(MethodCall call, AMapLocationClient locationClient, boolean isOnce) {
    if (locationClient != null) {
      // An absent desiredAccuracy counts as 0. The mode maps 0 to Battery_Saving and 1 to
      // Device_Sensors; any other value, e.g. 2 or -1, gives Hight_Accuracy.
      int desiredAccuracy = call.<Integer>argument("desiredAccuracy") != null ? call.<Integer>argument("desiredAccuracy") : 0;
      //初始化AMapLocationClientOption对象
      AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
      mLocationOption.setOnceLocation(isOnce);
      mLocationOption.setLocationMode(desiredAccuracy == 0 ? AMapLocationClientOption.AMapLocationMode.Battery_Saving :
              desiredAccuracy == 1 ? AMapLocationClientOption.AMapLocationMode.Device_Sensors :
                      AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
      //设置定位参数
      locationClient.setLocationOption(mLocationOption);
      locationClient.startLocation();
    }
  }

  /**
   * The map always holds errorCode, errorMessage, latitude and longitude. Address, country,
   * province and city are added only when useReGeocode is true, and an absent flag counts as
   * false.
   */
  private HashMap<String, Object> buildLocationMap(MethodCall call, AMapLocation aMapLocation) {
    boolean useReGeocode = call.<Boolean>argument("useReGeocode") != null ? call.<Boolean>argument("useReGeocode") : false;

    HashMap<String, Object> map = new HashMap<String, Object>() {
      {
        put("errorCode", aMapLocation.getErrorCode());
        put("errorMessage", aMapLocation.getErrorInfo());
        put("latitude", aMapLocation.getLatitude());//获取纬度
        put("longitude", aMapLocation.getLongitude());//获取经度
      }
    };
    if (useReGeocode) {
        map.put("address", aMapLocation.getAddress());
        map.put("country", aMapLocation.getCountry());
        map.put("province", aMapLocation.getProvince());
        map.put("city", aMapLocation.getCity());
    }
    return map;
  }

  @Override
  public void onListen(Object arguments, EventChannel.EventSink events) {
    // onCancel leaves this sink set.
    eventSink = events;
  }

  @Override
  public void onCancel(Object arguments) {
    // Only stops the client without destroying it, so a later startLocation reuses it because
    // locationClient stays non-null.
    if (locationClient != null) {
      locationClient.stopLocation();
    }
  }

  @Override
  public void onAttachedToActivity(ActivityPluginBinding binding) {
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivityForConfigChanges() {

  }

  @Override
  public void onReattachedToActivityForConfigChanges(ActivityPluginBinding binding) {
    activity = binding.getActivity();
  }

  @Override
  public void onDetachedFromActivity() {

  }
}
