/*
 * Chooses a click's action from AppState.currentPageUrl, which BusCardCreditsWebViewClient updates
 * on each page start. If that address matches one of three known pages, the credits page is loaded
 * into the activity's web view; otherwise the activity finishes.
 */
package com.welrarix.nfc.activity;

import android.view.View;

import com.welrarix.nfc.R;
import com.welrarix.nfc.app.context.AppState;

final class BusCardCreditsClickListener implements View.OnClickListener {

    BusCardCreditsClickListener(BusCardCreditsActivity buscardcreditsactivity) {
        super();
        activity = buscardcreditsactivity;
    }

    final BusCardCreditsActivity activity;

    @Override
    public final void onClick(View view) {
        // Each check is a substring test and the first match wins. All three branches build the
        // same address: the creditsUrl resource followed by "&phoneNum=" and mobile,
        // "&moduleType=pointPage", and "&token=" and token, with no "?" added here. For example,
        // an address containing "busSubwayInfo" takes this first branch.
        if (AppState.currentPageUrl.contains("busSubwayInfo"))
            activity.webView.loadUrl((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.creditsUrl)))).append("&phoneNum=").append(activity.mobile).append("&moduleType=pointPage").append("&token=").append(activity.token).toString());
        else if (AppState.currentPageUrl.contains("toRegisterOfNFCPage"))
            activity.webView.loadUrl(String.valueOf((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.creditsUrl)))).append("&phoneNum=").append(activity.mobile).append("&moduleType=pointPage").append("&token=").append(activity.token)));
        else if (AppState.currentPageUrl.contains("registerOfNFC"))
            activity.webView.loadUrl((new StringBuilder(String.valueOf(activity.getResources().getString(R.string.creditsUrl)))).append("&phoneNum=").append(activity.mobile).append("&moduleType=pointPage").append("&token=").append(activity.token).toString());
        else
            activity.finish();
    }
}
