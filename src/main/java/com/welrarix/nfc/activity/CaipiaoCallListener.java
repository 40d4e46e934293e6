/*
 * Places a phone call to the activity's customer-service number and hides its dialog, but only
 * when that number is non-null and non-empty; otherwise the click does nothing.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

final class CaipiaoCallListener implements OnClickListener {
	
	final CaipiaoActivity activity;
	
	CaipiaoCallListener(CaipiaoActivity caipiaoActivity){
		activity = caipiaoActivity;
	}

	@Override
	public final  void onClick(View v) {
		if(activity.customerServicePhone != null && !activity.customerServicePhone.equals("")) {
			Intent intent = new Intent("android.intent.action.CALL", Uri.parse((new StringBuilder("tel:")).
					append(activity.customerServicePhone).toString()));
			activity.startActivity(intent);
			activity.dialog.hide();
		}
	}
}
