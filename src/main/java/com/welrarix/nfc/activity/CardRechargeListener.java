/*
 * Starts the recharge flow once. While upgradeMode is 0, it raises it to 1, clears
 * AppState.rechargeFlag, disables the confirm button, opens the recharge screen with card number,
 * balance and type, then calls onDestroy directly.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.welrarix.nfc.app.context.AppState;

final class CardRechargeListener implements OnClickListener {
	
	final CardActivity activity;
	
	CardRechargeListener(CardActivity cardActivity){
		activity = cardActivity;
	}

	@Override
	public final void onClick(View view) {
		if(activity.upgradeMode == 0) {
			// With upgradeMode now 1, a repeated click skips the whole block.
			activity.upgradeMode = activity.upgradeMode + 1;
			AppState.rechargeFlag = false;
			activity.confirmButton.setClickable(false);
			Intent intent = new Intent();
			intent.putExtra("cardNo", activity.cardNo);
			intent.putExtra("balance", activity.balance);
			intent.putExtra("type", activity.cardType);
			intent.setClass(activity, RechangeActivity.class);
			activity.startActivity(intent);
			activity.onDestroy();
		}
	}
}
