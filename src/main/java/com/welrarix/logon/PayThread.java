package com.welrarix.logon;

import android.os.Message;

import com.alipay.sdk.app.PayTask;

/**
 * 支付操作独立处理
 */
final class PayThread extends Thread
{
	PayThread(AlipayLogonActivity activity, String payInfo)
	{
		this.activity = activity;
		this.payInfo = payInfo;
	}
	
	@Override
	public final void run()
	{
		// 构造PayTask 对象
		PayTask alipay = new PayTask(activity);
		String result = alipay.pay(payInfo);
		
		// 数据转存
		Message msg = new Message();
		msg.what = 1;
		msg.obj = result;
		
		// 调用主线程
		this.activity.timeoutHandler.sendMessage(msg);
	}
	
	AlipayLogonActivity activity;
	private final String payInfo;
}
