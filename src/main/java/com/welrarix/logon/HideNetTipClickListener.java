package com.welrarix.logon;

import android.view.View;

final class HideNetTipClickListener implements View.OnClickListener
{
	HideNetTipClickListener(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		if (activity.isNetState())
		{
			activity.netDropdownView.setVisibility(View.GONE);
		}
	}
	
	AlipayLogonActivity activity;
}
