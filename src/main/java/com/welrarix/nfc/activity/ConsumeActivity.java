/*
 * Presents a menu of service tiles and, on a tap, starts the activity mapped to that tile's view
 * id through the single onClick switch. onCreate inflates the layout, italicises three subtitle
 * texts and registers this activity as the click listener for all six clickable views. The back
 * key is intercepted: the down event is swallowed and the up event builds a two-button
 * confirmation dialog sized from AppState's screen dimensions. The dialog field is shared by
 * onKeyUp, dismissDialog and onDestroy, so at most one dialog is held at a time.
 */
package com.welrarix.nfc.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.gift.GiftCardsActivity;
import com.welrarix.movie.MovieTickets;
import com.welrarix.nfc.data.global.AppExit;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.phone.MobilePhoneFee;
import com.welrarix.qb.QBActivity;
import com.welrarix.refer.PayMentsRecord;

public class ConsumeActivity extends Activity implements Handler.Callback, View.OnClickListener{
	private String coordinate = "";
	
	private RelativeLayout movieLayout;
	private RelativeLayout phoneFeeLayout;
	private RelativeLayout giftCardLayout;
	private RelativeLayout qbLayout;
	ImageView backButton;
	private RelativeLayout lotteryLayout;
	
	private TextView movieText;
	private TextView phoneFeeText;
	private TextView qbText;
	private PrefsStore helper ;
	
	AlertDialog dialog;
	 private final String discount = "优惠";
	 LinearLayout orderRecordLayout;
	
	 /**
	  * The null check is needed because the dialog only exists after the first back-key release,
	  * so onDestroy can run with it still null.
	  */
	 private void dismissDialog() {
	    if( dialog != null ){
	      dialog.dismiss();
	   } 
	 }

	// 关闭所有界面并结束后台进程
	static void exitApplication(ConsumeActivity activity) {
		// Exits through AppExit first, then asks the system to kill the background processes of
		// this app's own package.
		AppExit.exit(activity);
		((ActivityManager) activity.getSystemService(ACTIVITY_SERVICE)).killBackgroundProcesses(activity.getPackageName());
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returns false for every message, so no message is ever consumed here.
		return false;
	}

	@Override
	public void onClick(View v) {
		// Each case matches a view id registered in onCreate; taps on any other view fall through
		// to default and do nothing.
		switch (v.getId()) {
		case R.id.shoujichongzhi:   //手机充值
		    // intent is declared in the first case but stays in scope for the later cases, because
		    // all cases share one switch block; those cases only reassign it.
		    Intent intent = new Intent(this, MobilePhoneFee.class);
			startActivity(intent);
			break;
			
		case R.id.dianyingpiao:   //电影票
			intent = new Intent(this, MovieTickets.class);
			startActivity(intent);
			break;
		case R.id.lipingka:    //礼品卡
			intent = new Intent(this, GiftCardsActivity.class);
			startActivity(intent);
			break;
		case R.id.qb:         //Q币
			intent = new Intent(this, QBActivity.class);
			startActivity(intent);
			break;
		case R.id.caipiao:   //彩票
			intent = new Intent(this, CaipiaoActivity.class);
			startActivity(intent);
			break;
		case R.id.order_record_id: //订单记录
			intent = new Intent(this, PayMentsRecord.class);
			startActivity(intent);
			break;
		default:
			break;
		}
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume);
		helper = new PrefsStore();
		// Read and stored at creation; nothing else in this class uses the value.
		this.coordinate = helper.getValueByResId(R.string.coordinate);
		backButton = (ImageView)findViewById(R.id.conback);
		movieLayout = (RelativeLayout) findViewById(R.id.dianyingpiao);
		movieText = (TextView) findViewById(R.id.dyp2);
		
		
		// The span covers the whole text, from 0 to its length, so the layout's text must be set
		// before this runs; on empty text the span covers nothing. EXCLUSIVE_EXCLUSIVE keeps text
		// inserted later at either end from becoming italic.
		String str = movieText.getText().toString();
		SpannableString ss = new SpannableString(str);
		ss.setSpan(new StyleSpan(Typeface.ITALIC), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		movieText.setText(ss);
		phoneFeeLayout = (RelativeLayout) findViewById(R.id.shoujichongzhi);
		
		
		//获取指定 TextView，设置内容样式
		phoneFeeText = (TextView) findViewById(R.id.sjcz2);
		
		String str1 = phoneFeeText.getText().toString();
		SpannableString ss1 = new SpannableString(str1);
		ss1.setSpan(new StyleSpan(Typeface.ITALIC), 0, str1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		phoneFeeText.setText(ss1);
		
		
		giftCardLayout = (RelativeLayout) findViewById(R.id.lipingka);
		
		qbLayout = (RelativeLayout) findViewById(R.id.qb);
		
		qbText = (TextView) findViewById(R.id.qbcz2);
		
		String str3 = qbText.getText().toString();
		SpannableString ss3 =  new SpannableString(str3);
		ss3.setSpan(new StyleSpan(Typeface.ITALIC), 0, str3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		qbText.setText(ss3);
		
		//查看电影票，查看手机充值，查看礼品卡，Q币充值查看消费页面的跳转事件
		movieLayout.setOnClickListener(this);
		phoneFeeLayout.setOnClickListener(this);
		giftCardLayout.setOnClickListener(this);
		qbLayout.setOnClickListener(this);
		
		lotteryLayout = (RelativeLayout) findViewById(R.id.caipiao);
		lotteryLayout.setOnClickListener(this);
		
		//查询支付记录
		orderRecordLayout = (LinearLayout) findViewById(R.id.order_record_id);
		orderRecordLayout.setOnClickListener(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
	    dismissDialog();
		this.finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the down event keeps the default back handling from finishing the activity;
		// the matching up event in onKeyUp shows the dialog instead.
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
				
				// Dismissing any earlier dialog before replacing the reference means repeated back
				// presses leave only one dialog on screen.
				dismissDialog();
				dialog = new AlertDialog.Builder(this).create();
				// The dialog is shown first and its window content is then replaced with the
				// inflated view.
				dialog.show();
				dialog.getWindow().setContentView(view);

				WindowManager.LayoutParams lp = dialog.getWindow()
						.getAttributes();
				// The cast truncates, so a 1920 by 1080 screen gives a height of 576 and a width
				// of 972.
				lp.height = (int) (AppState.screenHeight * 0.3); // 高度设置为屏幕的0.3
				lp.width = (int) (AppState.screenWidth * 0.9); // 宽度设置为屏幕的0.9
				dialog.getWindow().setAttributes(lp);
				
				Button hide = (Button) view.findViewById(R.id.cancel);
				// Both listeners receive this activity so they can act on it when a button is
				// pressed.
				hide.setOnClickListener(new ConsumeHideListener(this));
				Button confirm = (Button) view.findViewById(R.id.confirm);
				confirm.setOnClickListener(new ConsumeConfirmListener(this));
				result = true;

			}
		} else {
			// Keys other than back keep their default handling.
			result = super.onKeyUp(keyCode, event);
		}
		return result;
	}
}
