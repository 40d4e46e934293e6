package com.welrarix.logon;

import android.view.View;

import com.baidu.navisdk.R;

final class ResetFieldsClickListener implements View.OnClickListener
{
	ResetFieldsClickListener(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.loginNameInput.setText("");
		activity.loginNameClear.setVisibility(View.GONE);
		activity.confirmButton.setTextColor(activity.getResources().getColor(R.id.mainView));
		activity.confirmButton.setClickable(false);
	}
	
	AlipayLogonActivity activity;
}
