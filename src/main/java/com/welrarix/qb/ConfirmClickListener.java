/*
 * On click, hides the keyboard and checks qqNumber before anything is sent.
 */
package com.welrarix.qb;

import android.view.View;

import com.welrarix.nfc.activity.R;

final class ConfirmClickListener
  implements View.OnClickListener
{
  final QBActivity activity;

  ConfirmClickListener(QBActivity paramQBActivity)
  {
    activity=paramQBActivity;
  }

  @Override
  public final void onClick(View paramView)
  {
	activity.hideKeyboard();
    // With five or more characters, qqNumber is stored in sData under qqNo and then sendRequest(2)
    // runs; shorter input only shows a toast.
    if (this.activity.qqNumber.length() >= 5)
    {
      this.activity.sData.putValueByResId(R.string.qqNo, this.activity.qqNumber);
      this.activity.sendRequest(2);
    }
    else
    {
    	activity.toastView("请输入正确的QQ号码");
    }
  }
}
