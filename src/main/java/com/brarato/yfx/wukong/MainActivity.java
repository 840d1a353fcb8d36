package com.brarato.yfx.wukong;

import kotlin.jvm.internal.Intrinsics;

import io.flutter.embedding.android.d_2;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.plugins.GeneratedPluginRegistrant;

/**
 * Flutter host activity; the engine hook only registers the generated plugins.
 */
public final class MainActivity extends d_2 {
    @Override
    public void b(FlutterEngine flutterEngine) {
        Intrinsics.b(flutterEngine, "flutterEngine");
        // Must run on each engine configuration or Dart calls to plugins have no native side.
        GeneratedPluginRegistrant.registerWith(flutterEngine);
    }
}
