package com.welrarix.logon;

import android.os.Handler;
import android.os.Message;

final class ActionDispatchHandler extends Handler
{
	ActionDispatchHandler(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			AlipayLogonActivity.onPayStart(activity);
			break;
		case 2:
			AlipayLogonActivity.openFeature(activity, "0");
			break;
		case 3:
			AlipayLogonActivity.submitLogon(activity);
			break;
		case 4:
			AlipayLogonActivity.openFeature(activity, "1");
			break;
		default:
			break;
		}
	}
	
	AlipayLogonActivity activity;
}
