/*
 * Hides the movie search result activity's alert on click; the dialog object remains and can be
 * shown again.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SearchMovieAlertHideListener implements View.OnClickListener {

	final SearchMovieResultActivity1 activity;
	
	SearchMovieAlertHideListener(SearchMovieResultActivity1 searchMovieResultActivity1)
	{
		this.activity = searchMovieResultActivity1;
	}

	public final void onClick(View view)
	{
		activity.alert.hide();
	}
}
