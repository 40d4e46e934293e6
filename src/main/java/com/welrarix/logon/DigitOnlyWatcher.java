package com.welrarix.logon;

import android.text.Editable;
import android.text.TextWatcher;

final class DigitOnlyWatcher implements TextWatcher
{
	DigitOnlyWatcher(AlipayLogonActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
	
	@Override
	public final void afterTextChanged(Editable s)
	{
		// 数字型检查
		if (s.length() > 0)
		{
			char temp = s.charAt(s.length() - 1);
			if (temp < '0' || temp > '9')
			{
				// 截断最后一个字符
				s.delete(s.length() - 1, s.length());
			}
		}
		AlipayLogonActivity.updateLoginButton(activity);
	}
	
	AlipayLogonActivity activity;
}
