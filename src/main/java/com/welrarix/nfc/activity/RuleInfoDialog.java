/*
 * Title-less dialog that shows the ruleinfodialog layout in a custom style and cancels itself on
 * the first single-finger press that no view inside it handles.
 */
package com.welrarix.nfc.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

public final class RuleInfoDialog extends Dialog {

	Context context;

	public RuleInfoDialog(Context context) {
		super(context, R.style.MyDialogStyleDaohang);
		this.context = context;
		// This has to come before setContentView, because Android rejects window feature requests
		// once content has been set.
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 去除标题
		// 初始化view
		setContentView(R.layout.ruleinfodialog);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int pn = event.getPointerCount();
		// Multi-finger presses and moves do not cancel the dialog, and returning true marks every
		// touch that reaches this method as handled.
		if (pn == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
			this.cancel();
		}
		return true;
	}

}
