// Stand-in for the Baidu search SDK (v3.x) class com.baidu.mapapi.search.poi.PoiDetailResult (never produced).
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
