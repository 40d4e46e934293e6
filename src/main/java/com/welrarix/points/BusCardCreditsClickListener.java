/*
 * When the shared NFC adapter field is null, sends the user to logon if no token is stored,
 * otherwise to the credits screen; onDestroy then runs in every case.
 */
package com.welrarix.points;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.activity.BusCardCreditsActivity;
import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;

final class BusCardCreditsClickListener implements View.OnClickListener{
	final MemberPoints points;
	BusCardCreditsClickListener(MemberPoints points){
		this .points = points;
	}
	 @Override
	 public final void onClick(View v){
		if(MemberPoints. nfcAdapter == null){
			if(AppState.token.equals("")){
			points.openLogon("积分");
			}else{
		// The mobile value is re-read from resources on each click and stored on the activity
		// before being passed in the intent.
		points.mobile = points.resourceHelper.getValueByResId(R.string.mobile);
		Intent itent = new Intent(points, BusCardCreditsActivity.class);
		itent.putExtra("mobile", points.mobile);
		itent.putExtra("token", AppState.token);
		points.startActivity(itent);
		}
		}
		points.onDestroy();
	}
}
