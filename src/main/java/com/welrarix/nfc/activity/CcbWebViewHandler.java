/*
 * Ends the bank payment screen. Message 0 returns the order number, time and remark to the caller
 * with RESULT_OK (-1) before finishing; message 1 shows a fixed long toast and finishes without
 * setting a result.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

final class CcbWebViewHandler extends Handler {
	
	final CcbWebViewActivity activity;
	
	CcbWebViewHandler(CcbWebViewActivity ccbWebViewActivity) {
		activity = ccbWebViewActivity;
	}

	public final void handleMessage(Message msg) {
		Intent intent;
		switch (msg.what) {
		case 0:
			intent = new Intent();
			intent.putExtra("ccb_order", activity.payOrderNo);
			// The 'ccb_amount' extra carries payTime, so the caller receives the time under that
			// key.
			intent.putExtra("ccb_amount", activity.payTime);
			intent.putExtra("ccbsuccessinfo", activity.payRemark);
			activity.setResult(-1, intent);
			activity.finish();
			activity.onDestroy();
			break;
			
		case 1:
			Toast.makeText(activity, "\u5145\u503c\u5931\u8d25\u8bf7\u91cd\u8bd5", Toast.LENGTH_LONG).show();
			activity.finish();
			break;
		}
	}

}
