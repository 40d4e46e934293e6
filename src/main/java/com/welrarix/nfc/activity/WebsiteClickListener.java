package com.welrarix.nfc.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the company website from {@link AboutActivity} in the browser. */
final class WebsiteClickListener implements View.OnClickListener {
    final AboutActivity activity;

    WebsiteClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(R.string.website_url))));
    }
}
