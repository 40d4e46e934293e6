/*
 * Shows a fixed layout with no views wired up, and gives the back key the same exit-confirmation
 * handling as the consume screen. The down event for back is swallowed, and the up event inflates
 * a two-button dialog, sizes it from AppState's screen dimensions and hands this activity to the
 * Hope listener objects. The dialog field keeps the current dialog so it can be dismissed before a
 * new one replaces it.
 */
package com.welrarix.nfc.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.os.Bundle;
import android.text.TextPaint;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.welrarix.nfc.data.global.AppExit;
import com.welrarix.nfc.app.context.AppState;

public class ConsumeActivityHope extends Activity {
	
	AlertDialog dialog;
	
	// 关闭所有界面并结束后台进程
	static void exitApplication(ConsumeActivityHope hope) {
		// Exits through AppExit, then asks the system to kill the background processes of this
		// package.
		AppExit.exit(hope);
		((ActivityManager) hope.getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses(hope.getPackageName());
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consumehope);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallowing the down event keeps the activity from finishing and leaves the decision to
		// onKeyUp.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		boolean result = true;// 记录事件的返回值
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			{
				View view = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.alert_two_btn, null);
				TextView title = (TextView) view.findViewById(R.id.title);
				title.setText("提示");
				TextPaint tp = title.getPaint();
				tp.setFakeBoldText(true); 
				TextView message = (TextView) view.findViewById(R.id.text1);
				message.setText("确定退出程序？");
				message.setGravity(Gravity.CENTER_HORIZONTAL);

				// The dialog is null until the first back release, and dismissing the old one
				// stops dialogs from stacking.
				if (dialog != null) {
					dialog.dismiss();
				}
				dialog = new AlertDialog.Builder(this).create();
				dialog.show();
				dialog.getWindow().setContentView(view);

				WindowManager.LayoutParams lp = dialog.getWindow()
						.getAttributes();
				// For example, an 800-pixel screen height gives a dialog height of 240, with the
				// fraction truncated.
				lp.height = (int) (AppState.screenHeight * 0.3); // 高度设置为屏幕的0.3
				lp.width = (int) (AppState.screenWidth * 0.9); // 宽度设置为屏幕的0.9
				dialog.getWindow().setAttributes(lp);

				Button hide = (Button) view.findViewById(R.id.cancel);
				hide.setOnClickListener(new HopeHideListener(this));
				Button confirm = (Button) view.findViewById(R.id.confirm);
				confirm.setOnClickListener(new HopeConfirmListener(this));
				// The event is always reported as handled, so the default back behaviour never
				// runs.
				result = true;

			}
		} else {
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
}
