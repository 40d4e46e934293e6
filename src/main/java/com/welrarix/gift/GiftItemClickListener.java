package com.welrarix.gift;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

final class GiftItemClickListener implements android.widget.AdapterView.OnItemClickListener {
    final GiftCardsActivity activity;

    GiftItemClickListener(GiftCardsActivity giftcardsactivity) {
        super();
        activity = giftcardsactivity;
    }

    @Override
    public final void onItemClick(AdapterView adapterview, View view, int i, long l) {
        activity.adapter.doNothing();
        activity.adapter.notifyDataSetInvalidated();
        if (activity.dialogMode == 0) {
            activity.selectedCardCode = (String) activity.cardCodes.get(i);
            activity.typeText.setText((CharSequence) activity.cardTitles.get(i));
            String as[] = ((String) activity.amountOptions.get(i)).split(",");
            activity.amountValues.clear();
            activity.amountLabels.clear();
            for (int j = 0; j < as.length; j++) {
                ArrayList arraylist = activity.amountLabels;
                StringBuilder stringbuilder = new StringBuilder(String.valueOf(as[j]));
                String s = stringbuilder.append("\u5143").toString();
                arraylist.add(s);
                activity.amountValues.add(as[j]);
            }

            if (activity.amountValues.size() > 0) {
                activity.selectedAmount = (String) activity.amountValues.get(0);
                activity.amountText.setText((CharSequence) activity.amountLabels.get(0));
            }
            activity.updateConfirmButton();
        } else if (activity.dialogMode == 1) {
            activity.selectedAmount = (String) activity.amountValues.get(i);
            activity.amountText.setText((CharSequence) activity.amountLabels.get(i));
            activity.updateConfirmButton();
        }
        activity.alert.hide();
    }
}
