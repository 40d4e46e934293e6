/*
 * Empties the QQ number field and hides the clear icon; QBActivity attaches it in updateButtons.
 */
package com.welrarix.qb;

import android.view.View;

final class ClearClickListener
  implements View.OnClickListener
{
  final QBActivity activity;

  ClearClickListener(QBActivity paramQBActivity)
  {
    activity=paramQBActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
	activity.numberInput.setText("");
	activity.clearImage.setVisibility(View.GONE);
  }
}
