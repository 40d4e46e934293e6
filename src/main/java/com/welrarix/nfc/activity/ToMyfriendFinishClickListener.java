/*
 * Finishes the ToMyfriend activity on click; nothing else happens.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class ToMyfriendFinishClickListener implements View.OnClickListener {

    ToMyfriendFinishClickListener(ToMyfriend tomyfriend) {
        super();
        activity = tomyfriend;
    }

    final ToMyfriend activity;

    @Override
    public final void onClick(View view) {
        activity.finish();
    }
}
