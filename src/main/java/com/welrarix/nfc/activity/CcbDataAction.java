/*
 * Receives the payment outcome from page JavaScript and hands it to the activity's handler. A "Y"
 * result copies the payment fields first and sends message 0; any other result sends message 1.
 */
package com.welrarix.nfc.activity;

import android.content.Context;
import android.webkit.JavascriptInterface;

/**
 * 建行支付
 */
public class CcbDataAction {

	CcbWebViewActivity webActivity;
	public CcbDataAction(Context context) {
		// The context must be a CcbWebViewActivity, or this cast throws ClassCastException.
		webActivity = (CcbWebViewActivity)context;
	}
	
	@JavascriptInterface
	public void ccbPayResult(String orderNo, String payTime, String payResult, String remark){
		
		if(payResult.equals("Y")){
			webActivity.payOrderNo = orderNo;
			webActivity.payTime = payTime;
			webActivity.payRemark = remark;
			webActivity.resultHandler.sendEmptyMessage(0);
		}else{
			webActivity.resultHandler.sendEmptyMessage(1);
		}
	}

}
