package com.welrarix.nfc.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/** Opens the company microblog from {@link AboutActivity} in the browser. */
final class MicroblogClickListener implements View.OnClickListener {
    final AboutActivity activity;

    MicroblogClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(activity.getResources().getString(R.string.microblog_url))));
    }
}
