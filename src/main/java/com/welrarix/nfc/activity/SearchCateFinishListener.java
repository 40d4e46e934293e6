/*
 * Finishes the category search result activity on click, returning to the activity beneath it on
 * the back stack.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SearchCateFinishListener implements View.OnClickListener {
	
	final SearchCateResultActivity1 activity;

	SearchCateFinishListener(SearchCateResultActivity1 searchCateResultActivity1)
	{
		this.activity =searchCateResultActivity1;
	}

	public final void onClick(View view)
	{
		activity.finish();
	}
}
