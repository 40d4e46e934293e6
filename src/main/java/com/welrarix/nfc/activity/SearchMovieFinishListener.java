/*
 * Finishes the movie search result activity on click, returning to the activity beneath it on the
 * back stack.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SearchMovieFinishListener implements View.OnClickListener {
	
	final SearchMovieResultActivity1 activity;

	SearchMovieFinishListener(SearchMovieResultActivity1 searchMovieResultActivity1)
	{
		this.activity =searchMovieResultActivity1;
	}

	public final void onClick(View view)
	{
		activity.finish();
	}
}
