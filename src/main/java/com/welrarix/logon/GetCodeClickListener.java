package com.welrarix.logon;

import android.view.View;

final class GetCodeClickListener implements View.OnClickListener
{
	GetCodeClickListener(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v)
	{
		activity.hideKeyboard();
		if (!activity.loginName.equals("") && activity.loginName.length()==11)
		{
			if (activity.stage == 0)
			{
				if (activity.countdownTimer!=null && activity.countdownTask!=null)
				{
					// 取消未执行完的定时器
					activity.countdownTask.cancel();
					activity.countdownTimer.cancel();
				}
				activity.dispatchStep(2);// 发送请求
			}
			else
			{
				activity.showVerifyDialog();// 弹出选项
			}
		}
		else
		{
			activity.toastView("请输入正确的手机号");
		}
	}
	
	AlipayLogonActivity activity;
}
