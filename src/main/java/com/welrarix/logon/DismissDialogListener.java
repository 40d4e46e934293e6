package com.welrarix.logon;

import android.view.View;

final class DismissDialogListener implements View.OnClickListener
{
	DismissDialogListener(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.alert.dismiss();
	}
	
	AlipayLogonActivity activity;
}
