package com.welrarix.logon;

import android.os.Bundle;
import android.os.Message;

import com.welrarix.nfc.app.context.AppState;

import java.util.TimerTask;

final class SmsPollTask extends TimerTask
{
	SmsPollTask(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		// 发送消息到主线程
		Message message = new Message();
		Bundle bundle = new Bundle();
		bundle.putString("msg", "SMSinfo");
		message.setData(bundle);
		AppState.handler.sendMessage(message);
	}
	
	AlipayLogonActivity activity;
}
