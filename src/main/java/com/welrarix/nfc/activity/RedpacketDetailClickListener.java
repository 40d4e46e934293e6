/*
 * When the activity's network check passes, reloads the web view with the redpacketDetail string
 * resource followed by the token from the intent, then hides the network view.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

final class RedpacketDetailClickListener implements View.OnClickListener {
	final RedpacketDetailsActivity activity;
    private final Intent intent;

    RedpacketDetailClickListener(RedpacketDetailsActivity redpacketDetailsActivity,
       Intent intent) {
            this.activity = redpacketDetailsActivity;
            this.intent = intent;
    }

    public final void onClick(View view) {
        if (activity.checkNetwork()){
            new StringBuilder(String.valueOf(activity.getResources().getString(R.string.redpacketDetail))).append("&token="+intent.getStringExtra("token")+"").toString();
    	      	// The intent is the one given at construction; if it has no "token" extra,
    	      	// getStringExtra returns null and the URL ends in "&token=null".
    	      	activity.webView.loadUrl(new StringBuilder(activity.getResources().getString(R.string.redpacketDetail)).append("&token="+intent.getStringExtra("token")+"").toString());
    	      	activity.networkView.setVisibility(view.GONE);
    		}
    }
}
