/*
 * Hides the subway search result activity's alert on click, leaving the dialog instance available
 * to be shown again later.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SearchSubwayAlertHideListener implements View.OnClickListener {
	
	final SearchSubwayResultActivity1 activity;
    SearchSubwayAlertHideListener(SearchSubwayResultActivity1 searchSubwayResultActivity1)
    {
        this.activity = searchSubwayResultActivity1;
    }

    public final void onClick(View view)
    {
    	activity.alert.hide();
    }
}
