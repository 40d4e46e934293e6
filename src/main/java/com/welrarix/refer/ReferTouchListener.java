/*
 * Touch handler that forwards every touch event to ReferActivity's gestureDetector and returns its
 * result, so the event counts as consumed only when the detector handles it.
 */
package com.welrarix.refer;

import android.view.MotionEvent;
import android.view.View;

final class ReferTouchListener implements android.view.View.OnTouchListener {
    final ReferActivity activity;

    ReferTouchListener(ReferActivity activity1) {
        activity = activity1;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return activity.gestureDetector.onTouchEvent(event);
    }
}
