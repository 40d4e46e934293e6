/*
 * Forwards a click on the dialog's left button to its left listener, passing 0 as the button
 * index.
 */
package com.brivofen.nfc.ui.dialog;

import android.view.View;

class LeftClickListener implements View.OnClickListener {
    final PayAlertDialog dialog;

    LeftClickListener(PayAlertDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.leftListener.onClick(dialog, 0);
    }
}
