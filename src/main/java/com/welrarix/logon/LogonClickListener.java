package com.welrarix.logon;

import android.view.View;

final class LogonClickListener implements View.OnClickListener
{
	LogonClickListener(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.hideKeyboard();
		if (activity.loginPassword.length()==6 && activity.loginName.length()==11)
		{
			activity.dispatchStep(3);
		}
		else
		{
			if (activity.loginName.length()!=11)
			{
				activity.toastView("请输入正确的手机号");
			}
			else if (activity.loginPassword.length()!=6)
			{
				activity.toastView("请输入正确的短信校验码");
			}
		}
	}
	
	AlipayLogonActivity activity;
}
