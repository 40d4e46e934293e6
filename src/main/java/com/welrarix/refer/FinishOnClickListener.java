/*
 * Click handler that finishes the owning ReferActivity, closing that screen when the bound view is
 * tapped.
 */
package com.welrarix.refer;

import android.view.View;

final class FinishOnClickListener implements View.OnClickListener {
    final ReferActivity activity;

    FinishOnClickListener(ReferActivity activity1) {
        activity = activity1;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
