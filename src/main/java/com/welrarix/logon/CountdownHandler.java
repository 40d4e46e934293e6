package com.welrarix.logon;

import android.os.Handler;
import android.os.Message;

import com.baidu.navisdk.R;

final class CountdownHandler extends Handler
{
	CountdownHandler(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		if(msg.what<=0)
		{
			// 倒计时结束，恢复按钮
			activity.stage += 1;
			activity.getCodeButton.setTextColor(activity.getResources().getColor(R.id.network_cancle_tv));
			activity.getCodeButton.setClickable(true);
			
			// -2 时重新显示初态
			if (msg.what==-2)
			{
				activity.stage = 0;
				activity.getCodeButton.setText("获取校验码");
			}
			else
			{
				activity.getCodeButton.setText("没有收到？");
			}
				
			if(activity.countdownTimer != null)
			{
				activity.countdownTimer.cancel();
			}
		}
		else
		{
			activity.getCodeButton.setTextColor(activity.getResources().getColor(R.id.mainView));
			activity.getCodeButton.setText(msg.what+"");
		}
		super.handleMessage(msg);
	}
	
	AlipayLogonActivity activity;
}
