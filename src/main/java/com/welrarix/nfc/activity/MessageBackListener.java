package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Back-button listener for MessageCentreActivity: goes back in the web view
 * unless it shows the start page, otherwise closes the activity.
 */
final class MessageBackListener implements View.OnClickListener {
    final MessageCentreActivity activity;

    MessageBackListener(MessageCentreActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.pageBackEnabled) {
            activity.finish();
        } else {
            try {
                if (!activity.webView.getUrl().equals(activity.url)) {
                    activity.webView.goBack();
                } else {
                    activity.finish();
                }
            } catch (Exception e) {
                activity.finish();
            }
        }
    }
}
