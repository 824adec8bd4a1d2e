// Stand-in for the Baidu map SDK (not served here): the description of something to add to the map.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
    abstract Overlay newOverlay(BaiduMap map);
}
