/*
 * Reloads the credits web page on tap when the activity is online, then hides netDropdown. The URL
 * is the creditsUrl string resource followed by phoneNum, moduleType=pointPage and token
 * parameters.
 */
package com.welrarix.nfc.activity;

import android.view.View;

import com.welrarix.nfc.R;

final class BusCardCreditsReloadClickListener implements View.OnClickListener {

    BusCardCreditsReloadClickListener(BusCardCreditsActivity buscardcreditsactivity) {
        super();
        activity = buscardcreditsactivity;
    }

    final BusCardCreditsActivity activity;

    @Override
    public final void onClick(View view) {
        if (activity.isNetState()) {
            // Each parameter starts with "&", so the resource must already carry a query string.
            // For example, base "B?x=1", mobile "5" and token "t" give
            // "B?x=1&phoneNum=5&moduleType=pointPage&token=t".
            activity.webView.loadUrl((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.creditsUrl)))).append("&phoneNum=").append(activity.mobile).append("&moduleType=pointPage").append("&token=").append(activity.token).toString());
            activity.netDropdown.setVisibility(View.GONE);
        }
    }
}
