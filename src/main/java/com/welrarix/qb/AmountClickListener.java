/*
 * Hides the keyboard on click, then either opens the amount dialog or asks the activity to send
 * request 1.
 */
package com.welrarix.qb;

import android.view.View;

final class AmountClickListener
  implements View.OnClickListener
{
  final QBActivity activity;
  
  AmountClickListener(QBActivity paramQBActivity)
  {
    activity=paramQBActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
	activity.hideKeyboard();
    // When amountLabels is empty, the dialog is skipped and sendRequest(1) runs instead.
    if (this.activity.amountLabels.size() > 0)
      activity.showAmountDialog(activity.amountLabels);
    else
    {
      activity.sendRequest(1);
    }
  }
}
