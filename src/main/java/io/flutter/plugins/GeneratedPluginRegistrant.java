/*
 * Each call creates new instances of the three plug-ins and adds them to the engine's plug-in
 * registry in the order listed. The class keeps no state of its own.
 */
package io.flutter.plugins;

import app.bdmap.BdMapPlugin;

import com.brarato.upgrade.plugin.UpgradePlugin;
import com.example.amap_location.AmapLocationPlugin;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Registers the app's plug-ins with the engine that MainActivity configures.
 */
public final class GeneratedPluginRegistrant {
    public static void registerWith(FlutterEngine flutterEngine) {
        flutterEngine.getPlugins().add(new BdMapPlugin());
        flutterEngine.getPlugins().add(new UpgradePlugin());
        flutterEngine.getPlugins().add(new AmapLocationPlugin());
    }
}
