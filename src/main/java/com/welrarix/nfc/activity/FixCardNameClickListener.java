package com.welrarix.nfc.activity;

import android.view.View;

/** Listener used in com/welrarix/nfc/activity/FixCardNameDialog.java. Dispatches confirm/cancel clicks of the card-name dialog. */
final class FixCardNameClickListener implements View.OnClickListener {
    final FixCardNameDialog dialog;
    FixCardNameClickListener(FixCardNameDialog dialog) { this.dialog = dialog; }
    @Override
    public final void onClick(View view) {
        switch (view.getId()) {
            case R.id.confirm: {
                String uid = com.welrarix.nfc.util.PrefsStore.getValueByResId(R.string.mobile);
                dialog.host.saveSetting(uid + dialog.cardNo, dialog.nameField.getText().toString());
                dialog.host.handler.sendEmptyMessage(4);
            }
            case R.id.cancel:
                dialog.inputMethodManager.hideSoftInputFromWindow(dialog.nameField.getWindowToken(), 0);
                dialog.nameField.clearFocus();
                dialog.dismiss();
        }
    }
}
