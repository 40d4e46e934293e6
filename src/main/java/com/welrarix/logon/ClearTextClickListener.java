package com.welrarix.logon;

import android.view.View;

final class ClearTextClickListener implements View.OnClickListener
{
	ClearTextClickListener(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.passwordInput.setText("");
	}
	
	AlipayLogonActivity activity;
}
