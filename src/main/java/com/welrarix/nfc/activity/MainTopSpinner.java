/*
 * Dialog-style picker that lists up to three card numbers passed as a String array under the extra
 * "CardNo" and marks the chosen one. The choice lives in the shared AppState.selectedCardIndex,
 * which is 1-based: onCreate reads it to show the right check image, and onClick writes it when a
 * row is tapped. Any touch that reaches the activity itself copies the matching number into
 * AppState.cardNo and closes the picker. Clicks on the outer layout go to SpinnerToastListener.
 */
package com.welrarix.nfc.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.nfc.app.context.AppState;

public class MainTopSpinner extends Activity implements View.OnClickListener {
	
	//设置layout
	private LinearLayout mainLayout;
	//设置ImageView
	private ImageView imageOne;
	private ImageView imageTwo;
	private ImageView imageThree;
	private ImageView imageFour;
	//设置TextView
	private TextView cardOne;
	private TextView cardTwo;
	private TextView cardThree;
	private TextView cardFour;
	
	//设置linearLayout
	private LinearLayout dialogOneLayout;
	private LinearLayout dialogTwoLayout;
	private LinearLayout dialogThreeLayout;
	private LinearLayout dialogFourLayout;
	
	/**
	 * This stays null when the intent has no extras or no "CardNo" key; onCreate and onTouchEvent
	 * both check for that.
	 */
	private String[] cardNumbers;
	private Intent intent;
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_one:
			imageOne.setVisibility(View.VISIBLE);
			imageTwo.setVisibility(View.GONE);
			imageThree.setVisibility(View.GONE);
			// Each row sets its 1-based position; onTouchEvent subtracts one to index cardNumbers.
			AppState.selectedCardIndex = 1;
			break;
		case R.id.dialog_two:
			imageOne.setVisibility(View.GONE);
			imageTwo.setVisibility(View.VISIBLE);
			imageThree.setVisibility(View.GONE);
			AppState.selectedCardIndex = 2;
			break;
		case R.id.dialog_three:
			imageOne.setVisibility(View.GONE);
			imageTwo.setVisibility(View.GONE);
			imageThree.setVisibility(View.VISIBLE);
			AppState.selectedCardIndex = 3;
			break;
		default:
			break;
		}

	}
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_top_right_dialog);
		
		intent = getIntent();
		if(intent != null){
			Bundle bundle = intent.getExtras();
			if(bundle != null){
				 cardNumbers = bundle.getStringArray("CardNo");
			}
		}
		
		//设置linearlayout
		dialogOneLayout = (LinearLayout) findViewById(R.id.dialog_one);
		dialogTwoLayout = (LinearLayout) findViewById(R.id.dialog_two);
		dialogThreeLayout = (LinearLayout) findViewById(R.id.dialog_three);
		dialogFourLayout = (LinearLayout) findViewById(R.id.dialog_four);
		
		//设置ImageView
		imageOne =  (ImageView) findViewById(R.id.dialog_imageView1);
	    imageTwo =  (ImageView) findViewById(R.id.dialog_imageView2);
	    imageThree = (ImageView) findViewById(R.id.dialog_imageView3);
	    imageFour = (ImageView) findViewById(R.id.dialog_imageView4);
	    
	    //设置TextView
	    cardOne = (TextView) findViewById(R.id.card_One);
	    cardTwo = (TextView) findViewById(R.id.card_Two);
	    cardThree = (TextView) findViewById(R.id.card_Three);
	    cardFour = (TextView) findViewById(R.id.card_four);
	    
	    // With no card array, no row gets a check image or click listener, and the texts keep
	    // their layout values.
	    if(cardNumbers != null){
		    imageOne.setBackgroundResource(R.drawable.checkbox_selected);
		    imageTwo.setBackgroundResource(R.drawable.checkbox_selected);
		    imageThree.setBackgroundResource(R.drawable.checkbox_selected);
		    /**
		     * 进行判断哪一个图片visible
		     */
		    if(AppState.selectedCardIndex == 1){
		    	imageOne.setVisibility(View.VISIBLE);
		    	imageTwo.setVisibility(View.GONE);
		    	imageThree.setVisibility(View.GONE);
		    } else if(AppState.selectedCardIndex == 2){
		    	imageOne.setVisibility(View.GONE);
		    	imageTwo.setVisibility(View.VISIBLE);
		    	imageThree.setVisibility(View.GONE);
		    } else if(AppState.selectedCardIndex == 3){
		    	imageOne.setVisibility(View.GONE);
		    	imageTwo.setVisibility(View.GONE);
		    	imageThree.setVisibility(View.VISIBLE);
		    } else{
		    	imageOne.setVisibility(View.GONE);
		    	imageTwo.setVisibility(View.GONE);
		    	imageThree.setVisibility(View.GONE);
		    }
		    
	    
		    
		    //设置linearlayout的监听事件
		    dialogOneLayout.setOnClickListener(this);
		    dialogTwoLayout.setOnClickListener(this);
		    dialogThreeLayout.setOnClickListener(this);
		    
		    //为卡赋值
		   if(cardNumbers.length >0 && cardNumbers.length < 4){
			   switch (cardNumbers.length) {
				case 1: {
					cardOne.setText(cardNumbers[0]);
					cardTwo.setVisibility(View.GONE);
					cardThree.setVisibility(View.GONE);
					break;
				}
				case 2: {
					cardOne.setText(cardNumbers[0]);
					cardTwo.setText(cardNumbers[1]);
					cardThree.setVisibility(View.GONE);
				    break;
				}
				case 3: {
					cardOne.setText(cardNumbers[0]);
					cardTwo.setText(cardNumbers[1]);
					cardThree.setText(cardNumbers[2]);
					break;
				}
				default:
				    break;
			}
		   } else {
			   Toast.makeText(this, "现在最多可以添加三张卡", Toast.LENGTH_SHORT).show();
		   }
	    }
	    
	    
	    mainLayout = (LinearLayout) findViewById(R.id.main_dialog_layout);
	    // The outer layout is wired whether or not card numbers arrived.
	    mainLayout.setOnClickListener(new SpinnerToastListener(this));
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
			if(cardNumbers != null && cardNumbers.length>0){
				// The index is clamped into the array. With three cards, an index of 0 gives
				// max(-1, 0) = 0, so the first card. With two cards, an index of 3 gives min(2, 1)
				// = 1, so the second card.
				AppState.cardNo = cardNumbers[Math.min(Math.max(AppState.selectedCardIndex - 1, 0), cardNumbers.length - 1)];
			}
			// Every touch event reaching the activity, even the first down, closes it and is
			// reported as handled.
			finish();
			return true;
	
	}

}
