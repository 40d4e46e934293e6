package com.welrarix.logon;

import android.view.View;

final class PhoneFocusListener implements View.OnFocusChangeListener
{
	PhoneFocusListener(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onFocusChange(View v, boolean arg1)
	{
		if (arg1)
		{
			AlipayLogonActivity.updateLoginButton(activity);
		}
	}
	
	AlipayLogonActivity activity;
}
