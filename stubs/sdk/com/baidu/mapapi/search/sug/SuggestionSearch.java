// Stand-in for the Baidu search SDK (v3.x) class com.baidu.mapapi.search.sug.SuggestionSearch; the app never asks it
// for suggestions, so it only keeps its listener.
package com.baidu.mapapi.search.sug;

public class SuggestionSearch {
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
