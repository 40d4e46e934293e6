/*
 * Shows the details of one travel card order, using string extras that the launching Intent
 * carries. onCreate copies each extra into a field, writes the always-shown values into their text
 * views, then branches on the transaction type: "0" marks the card as not activated and shows only
 * the activate button, while "1" marks it activated and fills the card and user rows. The back key
 * is swallowed on key-down and closes the screen on key-up, so one press finishes the activity
 * once.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TravelOrderInfoActivity extends BaseActivity {

	ImageView backView;
	String serialNo;
	TextView serialNoText;
	private String transactionType;
	TextView typeText;
	private String cardType;
	TextView cardTypeText;
	private String transactionAmount;
	TextView amountText;
	private String transactionTime;
	TextView transactionTimeText;
	private String cardNo;
	TextView cardNoText;
	private String validDate;
	TextView validDateText;
	private String userMobile;
	TextView mobileText;
	private String userName;
	TextView userNameText;
	private String buyTime;
	TextView buyTimeText;
	
	LinearLayout cardNoLayout;
	LinearLayout validDateLayout;
	LinearLayout mobileLayout;
	LinearLayout userNameLayout;
	LinearLayout transactionTimeLayout;
	
	Button activateButton;
	/**
	 * Returns false, so no message sent to this activity is reported as handled here.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.travelorderinfonext);
		backView = (ImageView) this.findViewById(R.id.back);
		backView.setOnClickListener(new OrderInfoBackListener(this));
		Intent it = this.getIntent();
		// Each key must match what the sender put in the Intent; a missing extra comes back as
		// null, and the matching view then shows no text.
		serialNo = it.getStringExtra("generalTransactionSequenceNumber");
		transactionType = it.getStringExtra("transactionType");
		cardType = it.getStringExtra("cardType");
		transactionAmount = it.getStringExtra("transactionAmount");
		transactionTime = it.getStringExtra("transactionTime");
		cardNo = it.getStringExtra("cardNo");
		validDate = it.getStringExtra("validDate");
		userMobile = it.getStringExtra("userMobile");
		userName = it.getStringExtra("userName");
		buyTime = it.getStringExtra("buyTime");
		serialNoText = (TextView)this.findViewById(R.id.generalTransactionSequenceNumber);
		typeText = (TextView)this.findViewById(R.id.transactionType);
		cardTypeText = (TextView)this.findViewById(R.id.cardType);
		amountText = (TextView)this.findViewById(R.id.transactionAmount);
		buyTimeText = (TextView)this.findViewById(R.id.buyTime);
		serialNoText.setText(serialNo);
		// For type "0" or "1" this raw code is replaced below by a readable label; any other value
		// stays on screen as sent.
		typeText.setText(transactionType);
		cardTypeText.setText(cardType);
		amountText.setText(transactionAmount);
		buyTimeText.setText(buyTime);
		cardNoText = (TextView)this.findViewById(R.id.cardNo);
		validDateText = (TextView)this.findViewById(R.id.validDate);
		mobileText = (TextView)this.findViewById(R.id.userMobile);
		userNameText = (TextView)this.findViewById(R.id.userName);
		transactionTimeText = (TextView)this.findViewById(R.id.transactionTime);
		
		cardNoLayout = (LinearLayout)this.findViewById(R.id.lin_cardNo);
		validDateLayout = (LinearLayout)this.findViewById(R.id.lin_validDate);
		mobileLayout = (LinearLayout)this.findViewById(R.id.lin_userMobile);
		userNameLayout = (LinearLayout)this.findViewById(R.id.lin_userName);
		transactionTimeLayout = (LinearLayout)this.findViewById(R.id.Lin_transactionTime);
		
		activateButton = (Button)this.findViewById(R.id.button1);
		
		// Not activated: every card and user row is hidden and only the activate button is
		// visible, so the values read for those rows are never displayed.
		if (transactionType.equals("0")){//未激活,显示激活按钮
			typeText.setText("未激活");
			typeText.setTextColor(this.getResources().getColor(R.color.referorder_red));
			cardNoLayout.setVisibility(View.GONE);
			validDateLayout.setVisibility(View.GONE);
			mobileLayout.setVisibility(View.GONE);
			userNameLayout.setVisibility(View.GONE);
			transactionTimeLayout.setVisibility(View.GONE);
			activateButton.setVisibility(View.VISIBLE);
		}else if (transactionType.equals("1")){//已激活,显示部分信息
			typeText.setText("已激活");
			typeText.setTextColor(this.getResources().getColor(R.color.referorder_green));
			cardNoLayout.setVisibility(View.VISIBLE);
			validDateLayout.setVisibility(View.VISIBLE);
			mobileLayout.setVisibility(View.VISIBLE);
			userNameLayout.setVisibility(View.VISIBLE);
			transactionTimeLayout.setVisibility(View.VISIBLE);
			activateButton.setVisibility(View.GONE);
			cardNoText.setText(cardNo);
			validDateText.setText(validDate);
			mobileText.setText(userMobile);
			userNameText.setText(userName);
			transactionTimeText.setText(transactionTime);
		}
		// The listener is attached whatever the type; whether the user can reach it depends only
		// on the button's visibility set above or in the layout.
		activateButton.setOnClickListener(new ActivateClickListener(this));
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//屏蔽系统Button事件
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Consuming key-down keeps the base class from acting on back, so the press is handled
			// only in onKeyUp.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		//还原Button事件，就直接finish当前窗体
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The activity is finished first; the event still goes on to the superclass
			// afterwards.
			finish();
		}
		return super.onKeyUp(keyCode, event);
	}

}
