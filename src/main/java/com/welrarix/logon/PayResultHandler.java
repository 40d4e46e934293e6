package com.welrarix.logon;

import android.os.Handler;
import android.os.Message;

import com.welrarix.nfc.pay.AlipayResult;

final class PayResultHandler extends Handler
{
	PayResultHandler(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg)
	{
		// 预处理
		String result = (String) msg.obj;
		AlipayResult payResult = new AlipayResult(result);
		
		switch (msg.what)
		{
		case 1:
			// 获取交易状态码
			String resultStatus = payResult.resultStatus();
			
			if (resultStatus.equals("9000"))
			{
				String resultData = payResult.resultData();
				String resultCode = payResult.memo();
				// 登录成功
				AlipayLogonActivity.onLoginSuccess(activity, resultData, resultCode);
			}
			else
			{
				activity.resultView("提示", "登录失败");
			}
			break;
		default:
			break;
		}
	}
	
	AlipayLogonActivity activity;
}
