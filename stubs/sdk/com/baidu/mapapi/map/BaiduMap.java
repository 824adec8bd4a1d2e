// Stand-in for the Baidu map SDK (not served here): what a MapView shows (centre, zoom, markers and one
// info window) and the marker click listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView view;
    final List<Marker> markers = new ArrayList<Marker>();
    LatLng centre = new LatLng(0, 0);
    float zoom = 12;
    InfoWindow infoWindow;
    OnMarkerClickListener markerClickListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    /** There is only the one plain map type. */
    public void setMapType(int type) {
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update.target != null) {
            centre = update.target;
        }
        if (!Float.isNaN(update.zoom)) {
            zoom = update.zoom;
        }
        view.postInvalidate();
    }

    /** Markers are the one kind of overlay the app adds. */
    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(this, options.position, options.icon);
        markers.add(marker);
        view.postInvalidate();
        return marker;
    }

    void toTop(Marker marker) {
        if (markers.remove(marker)) {
            markers.add(marker);
        }
        view.postInvalidate();
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void showInfoWindow(InfoWindow window) {
        infoWindow = window;
        view.postInvalidate();
    }

    public void hideInfoWindow() {
        infoWindow = null;
        view.postInvalidate();
    }

    /** Removes all markers and the info window. */
    public void clear() {
        markers.clear();
        infoWindow = null;
        view.postInvalidate();
    }
}
