/*
 * Logs out without leaving the screen: it hides the dialog, resets loginType, token and isLoggedIn
 * in AppState, clears the stored token and mobile, and redraws the login area as logged out.
 */
package com.welrarix.nfc.activity;

import android.content.res.ColorStateList;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class SafetyLogoutResetListener implements View.OnClickListener {
    final SafetyActivity safetyActivity;

    SafetyLogoutResetListener(SafetyActivity safetyActivity)
    {
        this.safetyActivity = safetyActivity;
    }

    public final void onClick(View view)
    {
    	safetyActivity.dialog.hide();
    	
    	AppState.loginType = 0;
        AppState.token = "";// 将token置空
        safetyActivity.prefsStore.putValueByResId(R.string.token, "");// 将token置空
        safetyActivity.prefsStore.putValueByResId(R.string.mobile, "");// 将mobile置空
        // The UI reset swaps the exit button icon, shows the "未登录" label in its resource color,
        // and makes myPhoneLayout clickable again.
        safetyActivity.exitButton.setImageResource(R.drawable.mm_submenu_normal);
        safetyActivity.loginStatusText.setText("未登录");
        ColorStateList colorStateList = safetyActivity.getBaseContext().getResources().getColorStateList(R.color.weidenglutextc);
        safetyActivity.loginStatusText.setTextColor(colorStateList);
        safetyActivity.myPhoneLayout.setClickable(true);
        // isLoggedIn is cleared last, after the UI has already been switched.
        AppState.isLoggedIn = false;
    }
}
