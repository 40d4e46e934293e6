package com.welrarix.logon;

import android.view.View;

final class FocusRefreshListener implements View.OnFocusChangeListener
{
	FocusRefreshListener(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(View v, boolean arg1)
	{
		if(arg1)
		{
			AlipayLogonActivity.updateLoginButton(activity);
		}
	}
	
	AlipayLogonActivity activity;
}
