/*
 * Dismisses the owning BaseActivity's alert on click and does nothing else; the alert field must
 * already hold a dialog.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class BaseActivityDismissClickListener implements View.OnClickListener {

    BaseActivityDismissClickListener(BaseActivity baseactivity) {
        super();
        activity = baseactivity;
    }

    final BaseActivity activity;

    @Override
    public final void onClick(View view) {
        ((BaseActivity) activity).alert.dismiss();
    }
}
