/*
 * Lets JavaScript in the lottery WebView talk to CaipiaoActivity. submitData keeps the order
 * fields in static strings that fetchLotteryResult later reads, then asks the activity to send
 * state 0. getConvert posts message 2 to the activity's handler, and showErrMsg shows the text as
 * a long toast.
 */
package com.welrarix.nfc.activity;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * 彩票页面 JavaScriptInterface接口类
 */

public class CPDataAction { 
    CaipiaoActivity caipiaoActivity;
    Activity context;
    public static String lotCode = "", lotIssue = "", lotMulti = "";
    
    public CPDataAction(Activity _context) {
        this.context = _context;
        // The cast throws ClassCastException unless the activity passed in is a CaipiaoActivity.
        caipiaoActivity = (CaipiaoActivity) context;
    }

    @JavascriptInterface
    public void submitData(String _lotCode, String _lotIssue, String _lotMulti) {
    	lotCode = _lotCode;
    	lotIssue = _lotIssue;
    	lotMulti = _lotMulti;
 
        caipiaoActivity.sendStateMessage(0);
    }   
    
    @JavascriptInterface
    public void getConvert() {
        caipiaoActivity.handler.sendEmptyMessage(2);
    }
    
    @JavascriptInterface
    public void showErrMsg(String errMsg) {
        Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
    }
    
}
