package com.welrarix.logon;

import android.view.View;

final class DestroyClickListener implements View.OnClickListener
{
	DestroyClickListener(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		this.activity.onDestroy();
	}
	
	AlipayLogonActivity activity;
}
