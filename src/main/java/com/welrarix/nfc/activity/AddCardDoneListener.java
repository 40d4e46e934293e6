/*
 * Finishes the add-card screen when done is tapped; if the shared AppState.openMyCard flag is set,
 * it first opens MyCard.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class AddCardDoneListener
    implements View.OnClickListener
{
    private final AddCardActivity activity;

    AddCardDoneListener(AddCardActivity activity)
    {
        this.activity = activity;
    }

    public final void onClick(View paramView)
    {
        if (AppState.openMyCard) {
            Intent localIntent = new Intent();
            localIntent.setClass(activity, MyCard.class);
            activity.startActivity(localIntent);
            // Cleared after the launch so that later done clicks only finish the screen.
            AppState.openMyCard = false;
        }
        activity.finish();
    }
}
