package com.welrarix.logon;

import android.view.View;

final class VoiceCodeClickListener implements View.OnClickListener
{
	VoiceCodeClickListener(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.alert.dismiss();
		if (!activity.loginName.equals("") && activity.loginName.length()==11)
		{
			activity.dispatchStep(4);
			activity.dismissed = true;
		}
		else
		{
			activity.toastView("请输入正确的手机号");
		}
	}
	
	AlipayLogonActivity activity;
}
