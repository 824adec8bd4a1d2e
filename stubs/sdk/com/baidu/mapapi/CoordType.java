// Stand-in for the Baidu map SDK (not served here): coordinate types.
package com.baidu.mapapi;

public enum CoordType { BD09LL }
