/*
 * Handles a tap on the amount row. After hiding the keyboard it does one of four things: opens the
 * denomination picker from labels already loaded, waits for the pending amount reply, shows the
 * network banner, or queries the amounts again.
 */
package com.welrarix.phone;

import android.view.View;

final class AmountClickListener implements android.view.View.OnClickListener {
    final MobilePhoneFee fee;

    AmountClickListener(MobilePhoneFee fee) {
        this.fee = fee;
    }

    @Override
    public final void onClick(View view) {
        fee.hideKeyboard();
        String tempStr = fee.phoneNumberInput.getText().toString();
        // Only the length is checked here. Fewer than 11 characters shows a toast and stops.
        if (tempStr.length() < 11) {
            fee.toastView("请输入完整手机号");
        } else {
            // After an error response the cached labels are not trusted, so control falls through
            // to a fresh query.
            if (!fee.errorShown) {
                if (fee.amountLabels.size() == 0) {
                    if (fee.netReady) {//网络正常时等面额返回后再显示
                        // The network is believed good, so a reply is expected; handleMessage
                        // opens the picker when the list arrives.
                        fee.pendingAmountQuery = true;
                        return;
                    }

                    // The network was marked down and is still down, so show the banner instead of
                    // sending anything.
                    if (!fee.isNetState()) {
                        fee.netDropdown.setVisibility(View.VISIBLE);
                        return;
                    }
                    fee.pendingAmountQuery = true;
                } else {
                    fee.showAmountDialog(fee.amountLabels);
                    return;
                }
            }
            //重新查询面额
            fee.requestQuery(1);
        }
    }
}
