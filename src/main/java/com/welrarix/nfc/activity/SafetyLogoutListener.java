/*
 * Logs the user out from the safety screen by clearing the in-memory token and the stored token
 * and mobile number, then starting MainActivity.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class SafetyLogoutListener implements View.OnClickListener {
    final SafetyActivity safetyActivity;

    SafetyLogoutListener(SafetyActivity safetyActivity)
    {
        this.safetyActivity = safetyActivity;
    }

    public final void onClick(View view)
    { 
   	    // The token lives in two places, the static AppState field and the preference store, and
   	    // both are cleared.
   	    AppState.token = "";// 退出登录时将令牌置空
        safetyActivity.prefsStore.putValueByResId(R.string.token, "");// 退出登录时，将token置空，同时将手机号置空
        safetyActivity.prefsStore.putValueByResId(R.string.mobile, "");
    		
        Intent intent = new Intent(safetyActivity, MainActivity.class);// 返回主界面
        safetyActivity.startActivity(intent);
        safetyActivity.onDestroy();// 上一界面执行程序销毁
    }
}
