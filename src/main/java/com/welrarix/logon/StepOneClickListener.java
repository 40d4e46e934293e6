package com.welrarix.logon;

import android.view.View;

final class StepOneClickListener implements View.OnClickListener
{
	StepOneClickListener(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.dispatchStep(1);
	}
	
	AlipayLogonActivity activity;
}
