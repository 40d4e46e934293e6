package com.welrarix.gift;

import android.view.View;

final class ConfirmClickListener implements android.view.View.OnClickListener {
    final GiftCardsActivity activity;

    ConfirmClickListener(GiftCardsActivity giftcardsactivity) {
        super();
        activity = giftcardsactivity;
    }

    @Override
    public final void onClick(View view) {
        if (activity.selectedCardCode.equals("")) {
            if (activity.loaded) {
                activity.toastView("\u8BF7\u9009\u62E9\u793C\u54C1\u5361\u7C7B\u578B");
                return;
            }
            boolean flag = activity.isNetState();
            if (!flag) {
                activity.toastView("\u7F51\u7EDC\u4E0D\u7ED9\u529B");
            } else {
                GiftCardsActivity.markLoaded(activity);
                activity.toastView("\u8BF7\u9009\u62E9\u793C\u54C1\u5361\u7C7B\u578B");
                return;
            }
        } else {
            activity.dialogMode = 1;
            activity.showChoiceDialog(activity.amountLabels);
            return;
        }
    }
}
