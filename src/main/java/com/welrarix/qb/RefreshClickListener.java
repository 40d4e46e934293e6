/*
 * On click, asks the owning QBActivity to sendRequest(1), the same call the amount click makes
 * when it has no labels.
 */
package com.welrarix.qb;

import android.view.View;

final class RefreshClickListener
  implements View.OnClickListener
{
  final QBActivity activity;

  RefreshClickListener(QBActivity paramQBActivity)
  {
    activity=paramQBActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    activity.sendRequest(1);
  }
}
