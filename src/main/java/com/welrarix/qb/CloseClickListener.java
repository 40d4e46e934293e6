/*
 * On click, tears down the owning QBActivity by calling its onDestroy directly.
 */
package com.welrarix.qb;

import android.view.View;

final class CloseClickListener
  implements View.OnClickListener
{
  final QBActivity activity;

  CloseClickListener(QBActivity paramQBActivity)
  {
    activity=paramQBActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
	activity.onDestroy();
  }
}
