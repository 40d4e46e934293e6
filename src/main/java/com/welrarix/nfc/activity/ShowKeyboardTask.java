package com.welrarix.nfc.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;

import java.util.TimerTask;

/** Delayed task used in com/welrarix/nfc/activity/FixCardNameDialog.java. Shows the soft keyboard for the card-name field. */
final class ShowKeyboardTask extends TimerTask {
    final FixCardNameDialog dialog;
    ShowKeyboardTask(FixCardNameDialog dialog) { this.dialog = dialog; }
    @Override
    public final void run() {
        dialog.inputMethodManager = (InputMethodManager) dialog.nameField.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 2 is SHOW_FORCED; the toggle forces showing and hides only implicit input.
        dialog.inputMethodManager.showSoftInput(dialog.nameField, 2);
        dialog.inputMethodManager.toggleSoftInput(2, 1);
    }
}
