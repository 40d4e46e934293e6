/*
 * Finishes the bus search result activity on click, returning to the activity beneath it on the
 * back stack.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SearchBusFinishListener implements View.OnClickListener {
	
	final SearchBusResultActivity1 activity;

	SearchBusFinishListener(SearchBusResultActivity1 searchBusResultActivity1)
	{
		this.activity =searchBusResultActivity1;
	}

	public final void onClick(View view)
	{
		activity.finish();
	}
}
