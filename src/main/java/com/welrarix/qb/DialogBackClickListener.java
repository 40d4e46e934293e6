/*
 * On click, cancels the activity's dialogView and does nothing else.
 */
package com.welrarix.qb;

import android.view.View;

final class DialogBackClickListener
  implements View.OnClickListener
{

  final QBActivity activity;

  DialogBackClickListener(QBActivity paramQBActivity)
  {
    activity=paramQBActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.activity.dialogView.cancel();
  }
}
