/*
 * Forwards a click on the dialog's right button to its right listener, passing 1 as the button
 * index.
 */
package com.brivofen.nfc.ui.dialog;

import android.view.View;

class RightClickListener implements View.OnClickListener {
    final PayAlertDialog dialog;

    RightClickListener(PayAlertDialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View v) {
        dialog.rightListener.onClick(dialog, 1);
    }
}
