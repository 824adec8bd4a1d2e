// Stand-in for the Baidu map SDK (not served here): something added to the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
