/*
 * Cancels the activity's redPacketDialog on click; unlike hide, cancel also fires any cancel
 * listener and dismisses the dialog.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class SafetyCancelListener implements View.OnClickListener{

	final SafetyActivity safetyActivity ;
	SafetyCancelListener(SafetyActivity safetyActivity){
		this.safetyActivity = safetyActivity ;
		
	}

	@Override
	public void onClick(View view) {
		safetyActivity.redPacketDialog.cancel();
		
	}

}
