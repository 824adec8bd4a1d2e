// Stand-in for the Baidu map SDK (not served here): a plain view in place of the map renderer. It draws the
// markers and the info window of its BaiduMap at their positions (Web Mercator around the centre at the
// zoom) on a plain background, and reports taps on the markers.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    /** Nothing runs in the background here, so there is nothing to resume or pause. */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.clear();
    }

    private static PointF world(LatLng position, float zoom) {
        double size = 256 * Math.pow(2, zoom);
        double sin = Math.sin(Math.toRadians(position.latitude));
        return new PointF((float) ((position.longitude + 180) / 360 * size),
                (float) ((0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * size));
    }

    private PointF toScreen(LatLng position) {
        PointF point = world(position, map.zoom);
        PointF centre = world(map.centre, map.zoom);
        return new PointF(getWidth() / 2f + point.x - centre.x, getHeight() / 2f + point.y - centre.y);
    }

    /** Where a picture pinned by its bottom middle to the position, yOffset lower, is drawn. */
    private RectF bounds(Bitmap bitmap, LatLng position, int yOffset) {
        PointF point = toScreen(position);
        float left = point.x - bitmap.getWidth() / 2f;
        float bottom = point.y + yOffset;
        return new RectF(left, bottom - bitmap.getHeight(), left + bitmap.getWidth(), bottom);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.rgb(232, 236, 224));
        for (Marker marker : map.markers) {
            if (marker.icon != null && marker.position != null) {
                RectF r = bounds(marker.icon.bitmap, marker.position, 0);
                canvas.drawBitmap(marker.icon.bitmap, r.left, r.top, null);
            }
        }
        InfoWindow window = map.infoWindow;
        if (window != null) {
            RectF r = bounds(window.bitmap.bitmap, window.position, window.yOffset);
            canvas.drawBitmap(window.bitmap.bitmap, r.left, r.top, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() != MotionEvent.ACTION_UP) {
            return true;
        }
        float x = event.getX();
        float y = event.getY();
        for (int i = map.markers.size() - 1; i >= 0; i--) {
            Marker marker = map.markers.get(i);
            if (marker.icon != null && marker.position != null
                    && bounds(marker.icon.bitmap, marker.position, 0).contains(x, y)) {
                if (map.markerClickListener != null) {
                    map.markerClickListener.onMarkerClick(marker);
                }
                return true;
            }
        }
        return true;
    }
}
