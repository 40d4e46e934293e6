/*
 * Starts a phone call to the activity's customer-service number when clicked, then hides the alert
 * dialog. Nothing happens when the number is null or empty.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AboutCallClickListener implements View.OnClickListener {
    AboutCallClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    final AboutActivity activity;

    @Override
    public final void onClick(View view) {
        // The null test runs before equals, so equals is never called on null.
        if (null != activity.customerService
                && !activity.customerService.equals("")) {
            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + activity.customerService));
            activity.startActivity(intent);
            activity.alertDialog.hide();
        }
    }
}
