package com.welrarix.logon;

final class StartCountdownThread extends Thread
{
	StartCountdownThread(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void run()
	{
		activity.startCountdown();
		activity.getCodeButton.setClickable(false);// 倒计时中再点击无效
		activity.countdownTimer.schedule(activity.countdownTask, 1000, 1000);
	}
	
	AlipayLogonActivity activity;
}
