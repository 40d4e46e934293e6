/*
 * Calls the phone number captured at construction and hides the alert; a null or empty number does
 * nothing and leaves the alert showing.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SearchBusCallListener implements View.OnClickListener {

	final SearchBusResultActivity1 activity;
	private final String phone;

	SearchBusCallListener(SearchBusResultActivity1 searchBusResultActivity1, String phone)
	{  this.activity = searchBusResultActivity1;
	   this.phone = phone;
	}
	public final void onClick(View view)
	{
		if (phone != null && !phone.equals("")) {
			// ACTION_CALL dials without a confirmation step and needs the CALL_PHONE permission;
			// for example, "12345" becomes "tel:12345".
			Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));// 将phone字符串数字呼出
			activity.startActivity(intent1);
			activity.alert.hide();
		}
	}
}
