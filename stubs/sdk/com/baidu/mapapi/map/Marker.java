// Stand-in for the Baidu map SDK (not served here): a picture pinned (by its bottom middle) to a position.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker {
    private final BaiduMap map;
    final LatLng position;
    final BitmapDescriptor icon;
    private int zIndex;

    Marker(BaiduMap map, LatLng position, BitmapDescriptor icon) {
        this.map = map;
        this.position = position;
        this.icon = icon;
    }

    public void setZIndex(int zIndex) {
        this.zIndex = zIndex;
    }

    public int getZIndex() {
        return zIndex;
    }

    /** Draws this marker above the others. */
    public void setToTop() {
        map.toTop(this);
    }

    public LatLng getPosition() {
        return position;
    }
}
