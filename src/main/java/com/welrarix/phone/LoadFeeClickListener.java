/*
 * Tapping the network banner retries the denomination query. requestQuery hides the banner only if
 * the network check passes.
 */
package com.welrarix.phone;

import android.view.View;

final class LoadFeeClickListener implements android.view.View.OnClickListener {
    final MobilePhoneFee fee;

    LoadFeeClickListener(MobilePhoneFee fee) {
        this.fee = fee;
    }

    @Override
    public final void onClick(View view) {
        fee.requestQuery(1);// 获取面额信息
    }
}
