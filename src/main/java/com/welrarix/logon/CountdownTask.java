package com.welrarix.logon;

import android.os.Message;

import java.util.TimerTask;

final class CountdownTask extends TimerTask
{
	CountdownTask(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		Message message = new Message();
		message.what = AlipayLogonActivity.countdown;
		AlipayLogonActivity.countdown--;
		this.activity.messageHandler.sendMessage(message);
	}
	
	AlipayLogonActivity activity;
}
