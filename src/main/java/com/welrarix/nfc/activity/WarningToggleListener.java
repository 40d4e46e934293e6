package com.welrarix.nfc.activity;

import android.view.View;

/**
 * Toggles the "no more prompt" checkbox of the warning dialog.
 */
final class WarningToggleListener implements View.OnClickListener {
    final MainActivity activity;

    WarningToggleListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        if (!activity.noMorePrompt) {
            activity.noMorePromptButton.setBackgroundResource(R.drawable.xctschecked);
            activity.noMorePrompt = true;
        } else {
            activity.noMorePromptButton.setBackgroundResource(R.drawable.xcts);
            activity.noMorePrompt = false;
        }
    }
}
