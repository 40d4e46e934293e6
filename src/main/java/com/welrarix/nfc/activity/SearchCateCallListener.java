/*
 * Calls the phone number captured at construction and then hides the alert; when the number is
 * null or empty, the click does nothing and the alert stays up.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class SearchCateCallListener implements View.OnClickListener {

	final SearchCateResultActivity1 activity;
	private final String phone;

	SearchCateCallListener(SearchCateResultActivity1 searchCateResultActivity1, String phone)
	{  this.activity = searchCateResultActivity1;
	   this.phone = phone;
	}
	public final void onClick(View view)
	{
		if (phone != null && !phone.equals("")) {
			// ACTION_CALL places the call directly and needs the CALL_PHONE permission; for
			// example, "12345" becomes the URI "tel:12345".
			Intent intent1 = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phone));// 将phone字符串数字呼出
			activity.startActivity(intent1);
			activity.alert.hide();
		}
	}
}
