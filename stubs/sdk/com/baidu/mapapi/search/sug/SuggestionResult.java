// Stand-in for the Baidu search SDK (v3.x) class com.baidu.mapapi.search.sug.SuggestionResult (never produced).
package com.baidu.mapapi.search.sug;

public class SuggestionResult {
}
