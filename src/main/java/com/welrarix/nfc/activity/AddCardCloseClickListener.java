/*
 * Close button handler for the add-card screen: it finishes the activity, first opening the MyCard
 * screen when the shared AppState.openMyCard flag is set.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class AddCardCloseClickListener implements View.OnClickListener {

    final AddCardActivity activity;

    AddCardCloseClickListener(AddCardActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        if(AppState.openMyCard) {
            Intent intent = new Intent();
            Class clazz = com.welrarix.nfc.activity.MyCard.class;
            intent.setClass(activity, clazz);
            activity.startActivity(intent);
            // The flag is cleared after the launch, so a later close does not open MyCard again.
            AppState.openMyCard = false;
        }
        activity.finish();
    }
}
