// Stand-in for the Baidu map SDK: its start-up. Nothing needs loading here, and every LatLng is
// taken as given (the app asks for BD09LL, the coordinates of the stand-in's place data).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context applicationContext) {
    }

    public static void setCoordType(CoordType type) {
    }
}
