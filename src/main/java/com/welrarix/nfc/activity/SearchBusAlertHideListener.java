/*
 * Hides the bus search result activity's alert on click; the dialog instance remains and can be
 * shown again.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SearchBusAlertHideListener implements View.OnClickListener {
	
	final SearchBusResultActivity1 activity;
    SearchBusAlertHideListener(SearchBusResultActivity1 searchBusResultActivity1)
    {
        this.activity = searchBusResultActivity1;
    }

    public final void onClick(View view)
    {
    	activity.alert.hide();
    }
}
