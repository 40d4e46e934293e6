/*
 * Reacts to a tap in the amount list by showing the tapped label, storing the matching value on
 * the shared MobilePhoneFee, starting query 3, then hiding the dialog.
 */
package com.welrarix.phone;

import android.view.View;
import android.widget.AdapterView;

import com.welrarix.movie.TextListAdapter;

final class AmountItemClickListener implements AdapterView.OnItemClickListener {
    final MobilePhoneFee fee;

    AmountItemClickListener(MobilePhoneFee fee) {
        this.fee = fee;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View v, int pos, long l) {
        TextListAdapter.doNothing();
        fee.amountAdapter.notifyDataSetInvalidated();
        // The label and value lists are read at the same pos, so they must stay parallel and equal
        // in length.
        fee.amountText.setText((String) fee.amountLabels.get(pos));
        fee.selectedAmount = (String) fee.amountValues.get(pos);// 选择的充值金额
        fee.requestQuery(3);// 根据充值面额查商品信息
        fee.alertDialog.hide();
    }
}
