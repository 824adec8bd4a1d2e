// Stand-in for the Baidu map SDK (not served here): keeps the application context that map pictures are
// loaded with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** Positions are drawn as given, whatever their coordinate type. */
    public static void setCoordType(CoordType type) {
    }
}
