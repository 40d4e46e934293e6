/*
 * Runs a screen for sending a red envelope to a phone number, either for a typed amount or, when
 * the checkbox is ticked, for the whole card balance. A single text watcher, the checkbox handler
 * and updateSubmitButton keep the submit button's look and clickability in step with the inputs.
 * The phone number can also come from the MobileContacts picker through onActivityResult. On
 * submit the number and amount are checked, then handed to RedEnvelopesOrderActivity as intent
 * extras. NFC tags that arrive while this screen is open are read and forwarded to CardActivity,
 * with shared values passed through AppState.
 */
package com.welrarix.nfc.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.phone.MobileContacts;

//转赠发红包页面
@SuppressLint("NewApi")
public class RedEnvelopesActivity extends BaseActivity implements OnClickListener {
	private EditText phoneEdit, amountEdit;
	/**
	 * Both start empty in onCreate. The ticked-box path sends amount as last stored here instead
	 * of reading the amount box.
	 */
	private String amount = "", phoneNumber = "";
	/**
	 * Holds "1" when the whole card balance is sent and "0" otherwise, and is sent as the
	 * ischeckcardallmoney extra.
	 */
	private String checkCardAllMoney;
	Button redButton;
	CheckBox agreeCheckBox;
	ImageView backButton, contactImage, newLineView;
	LinearLayout amountLayout;
	InputMethodManager inputMethodManager;
	Intent pendingIntent;
	/**
	 * One watcher instance is attached to both the phone and amount fields, so an edit in either
	 * one triggers it.
	 */
	TextWatcher textWatcher = new RedEnvelopeAmountWatcher(this);
	protected AlertDialog alertDialog;
				
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {    
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.red_envelopes);
		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		phoneEdit = (EditText) this.findViewById(R.id.telephone_num_edit);
		amountEdit = (EditText) this.findViewById(R.id.redpackage_amount);
	    backButton = (ImageView) findViewById(R.id.back);
		backButton.setOnClickListener(new OpenRedPacketListener(this));
		checkCardAllMoney = "0";
		amount = "";
		phoneNumber = "";
		Editable etext = phoneEdit.getText();
		phoneEdit.addTextChangedListener(textWatcher);
		phoneEdit.requestFocus();
		phoneEdit.setSelection(etext.length());
		Editable eText = amountEdit.getText();
		amountEdit.setSelection(eText.length());
		amountEdit.addTextChangedListener(textWatcher);
		redButton = (Button) this.findViewById(R.id.red_button);
		redButton.setOnClickListener(this);
		// The button starts enabled only if the amount box already holds a non-zero number, so "0"
		// or an empty box leave it disabled.
		if (!"".equals(amountEdit.getText().toString()) && amountEdit.getText().toString() != null && Long.parseLong(amountEdit.getText().toString()) != 0) {
			redButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_envelopes));
			redButton.setClickable(true);
        } else {
    		redButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_big_red_invalid));
			redButton.setClickable(false);
        }
		agreeCheckBox = (CheckBox) this.findViewById(R.id.checkBox1);
		agreeCheckBox.setOnClickListener(this);
		amountLayout = (LinearLayout) this.findViewById(R.id.redpackage_amount_layout);
        contactImage = (ImageView) this.findViewById(R.id.mob_contact);
	    contactImage.setOnClickListener(this);
	    newLineView = (ImageView) this.findViewById(R.id.new_line);
	}
	
	//对页面按钮及状态进行相应处理
	@Override
	public void onClick(View v) {
		switch(v.getId()) {	
		  //手机通讯录
		    case R.id.mob_contact:	
		      // Sets the shared request type before the picker starts, and the picked number comes
		      // back in onActivityResult.
		      AppState.contactRequestType = 1; 
		      Intent intent = new Intent();
		      intent.setClass(this, MobileContacts.class); 
		      intent.putExtra("num", "");
		      startActivityForResult(intent, 0);	
		      break;
		      
		  //是否全额转入按钮点击事件处理
			case R.id.checkBox1:
				if(agreeCheckBox.isChecked()){
					checkCardAllMoney = "1";
					
					// With the box ticked the amount is not needed, so only the phone decides.
					// "13800138000" enables the button, while "1380013" (7 characters) or
					// "00000000000" (parses to 0) disable it.
					if("".equals(phoneEdit.getText().toString()) || phoneEdit.getText().toString() == null || Long.parseLong(phoneEdit.getText().toString()) == 0 || phoneEdit.getText().length() < 11){
			    		redButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_big_red_invalid));
						redButton.setClickable(false);
						boolean phone = (phoneEdit.getText().length() < 11);
						System.out.println(phone);
			        } else {
						redButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_envelopes));
						redButton.setClickable(true);
			        }
					
					amountLayout.setVisibility(View.GONE);
					// Clearing the hidden amount box also fires the shared text watcher.
					amountEdit.setText("");
					newLineView.setVisibility(View.GONE);
				}else{
					checkCardAllMoney = "0";
					
		    		// Unticking always disables the button, and the watcher enables it again once
		    		// a valid amount is typed.
		    		redButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_big_red_invalid));
					redButton.setClickable(false);
												
					amountLayout.setVisibility(View.VISIBLE);
					newLineView.setVisibility(View.VISIBLE);
				}
				break;
				
		    //点击立即发红包按钮事件处理
			case R.id.red_button:				
				String inputNumber = phoneEdit.getText().toString();
				// Needs exactly 11 digits, starting with 1 and then 3, 5 or 8. "13912345678"
				// passes, while "12912345678" and "1391234567" fail.
				boolean result = (!TextUtils.isEmpty(inputNumber) && inputNumber
			               .matches("[1][358]\\d{9}"));
				if (!result){
					resultView("提示","您输入的手机号码有误，请重新输入");
					break;
				} else {
					pendingIntent = new Intent();
					if(agreeCheckBox.isChecked()){
						checkCardAllMoney = "1" ;
						phoneNumber = phoneEdit.getText().toString();
						
						pendingIntent.putExtra("ischeckcardallmoney", checkCardAllMoney);
						pendingIntent.putExtra("amount", amount);
						pendingIntent.putExtra("fromMobileCode", phoneNumber);
						pendingIntent.setClass(this, RedEnvelopesOrderActivity.class);
						startActivity(pendingIntent);
					}else{
						checkCardAllMoney = "0";
						amount = amountEdit.getText().toString();
				    	// Amounts above 20 are refused and the screen stays open. "20" goes
				    	// through, but "21" only shows the toast.
				    	if (Integer.parseInt(amount)>20) {
							Toast.makeText(this, "输入金额不能大于20元!", Toast.LENGTH_SHORT).show();
							break;
						}
						phoneNumber = phoneEdit.getText().toString();
						
						pendingIntent.putExtra("ischeckcardallmoney", checkCardAllMoney);
						pendingIntent.putExtra("amount", amount);
						pendingIntent.putExtra("fromMobileCode", phoneNumber);
						pendingIntent.setClass(this, RedEnvelopesOrderActivity.class);
						startActivity(pendingIntent);	
					}
			    }
				break;
	      default:
	    	break;  
		}
	    
	}
	
	//手机通讯录返回处理
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the result code is checked, so any request that returns RESULT_OK is handled as a
		// picked contact.
		switch (resultCode) {
		case Activity.RESULT_OK:
			AppState.currentActivity = this;
			String numbe = "";
			// Clearing the field first means a number too short to use leaves it empty rather than
			// keeping the old value.
			phoneEdit.setText("");
			numbe = data.getExtras().getString("num");
			 
			// Spaces are removed and the last 11 characters are kept. For example, "+86 138 0013
			// 8000" becomes "+8613800138000" (14 characters), then "13800138000".
			String s = numbe.replaceAll(" ", "");  
			if(s.length()>=11) {
				String ske = s.substring((s.length())-11, s.length());  
				phoneEdit.setText(ske);
				} else{
					toastView("请输入正确的手机号码");
				}
			
			// Recomputes the button state, since the phone field has just changed.
			updateSubmitButton();
			break;
	
		default:
			break;
		}
	}
	
	/*监测输入的金额和手机号
	 *金额不为0，或勾选全额转入且手机号合法时，按钮可点击；否则显示不可用按钮
	 */
	final void updateSubmitButton() {
		// Disables the button only when the amount is empty or zero and, at the same time, the
		// phone is invalid or the box is unticked. For example, amount "5" with an empty phone
		// enables it, and an empty amount with the box ticked and phone "13800138000" also enables
		// it.
		if(("".equals(amountEdit.getText().toString()) || amountEdit.getText().toString() == null || Long.parseLong(amountEdit.getText().toString()) == 0) && (("".equals(phoneEdit.getText().toString()) || phoneEdit.getText().toString() == null || Long.parseLong(phoneEdit.getText().toString()) == 0 || phoneEdit.getText().length() < 11) || (!agreeCheckBox.isChecked()))){
    		redButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_big_red_invalid));
			redButton.setClickable(false);
        } else {
    		redButton.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_red_envelopes));
    		redButton.setClickable(true);
        }
	}

	@Override
	public boolean handleMessage(Message msg) 
	{				
		// Returning false reports that this screen handles no messages.
		return false;
	}
	
	/*返回按钮点击处理
	*/
	class OpenRedPacketListener implements OnClickListener {
		Context context;
		
		public OpenRedPacketListener(Context context) {
			this.context = context;
		}
		
		@Override
		public void onClick(View v) {
			// Reacts only to the back view's id, and any other view it is attached to is ignored.
			switch (v.getId()) {
				case R.id.back:
					finish();
					break;
				default:
					break;
			}
		}
		
	}
	
	/*展示提示框
	 * title：标题
	 * message：提示框内容
	 */
	@Override
	public void resultView(String title,String message )
	{
		/*定义布局*/
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
	    View layout = inflater.inflate(R.layout.alert_one_btn,
	    		(ViewGroup) null);  
	    TextView alertText = (TextView) layout.findViewById(R.id.alert_one_text);
	  
	    TextView tvTitle = (TextView) layout.findViewById(R.id.title);
	    tvTitle.setText(title);
	    tvTitle.getPaint().setFakeBoldText(true); 
	    alertText.setGravity(Gravity.CENTER_HORIZONTAL);
	    alertText.setText(message);	    
	    
	    // Dismisses any dialog already showing, so alertDialog only ever tracks the newest one.
	    alertInit();
	    
	    /*定义提示框*/
	    alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();	    
	    alertDialog.getWindow().setContentView(
	    		layout);
	    
	    /*设置高度和宽度*/
	    WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		// Sizes the dialog from the screen size stored in AppState. On a 1920x1080 screen it comes
		// out 576 pixels high and 972 wide.
		lp.height = (int) (AppState.screenHeight * 0.3);
        lp.width = (int) (AppState.screenWidth * 0.9);	
		alertDialog.getWindow().setAttributes(lp);

		/*确定*/
        Button alertConfirm = (Button) layout.findViewById(R.id.alert_one_confirm);        
        alertConfirm.setOnClickListener(new AlertInitListener(this)); //添加个监听 
	}
		
	@Override
	protected void alertInit() 
	{
		// alertDialog stays null until resultView first builds one.
		if(alertDialog!=null)
		{
			alertDialog.dismiss();
		}
	}
	
	class AlertInitListener implements OnClickListener
	{
		RedEnvelopesActivity nfc;
		
		public AlertInitListener(RedEnvelopesActivity nfc)
		{
			this.nfc = nfc;
		}
		
		@Override
		public void onClick(View v) 
		{
			// The confirm button closes the dialog through the activity's own alertInit.
			nfc.alertInit();
		}		
	}
	
	@Override
	public void onNewIntent(Intent intent){	
		// Tags that arrive while a dialog is showing are dropped, so a card can't replace a
		// message the user hasn't closed.
		if (alertDialog!=null&&alertDialog.isShowing())
			return;
		Tag mTag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
 		
		// The tag is stored in AppState before the card is read, and is also used below for the
		// MifareClassic check.
		AppState.currentTag = mTag;
 		String cardInfoStr = apduFacade.readCardInfo();
 		// A failed read shows "not supported" only when the tag offers MifareClassic, and any
 		// other failure shows nothing.
 		if (cardInfoStr.startsWith("读卡异常"))
 		{
 			boolean isSupport = mTag!=null&&MifareClassic.get(mTag)!=null;
  		if (isSupport)
 				resultSupportView("提示", "此卡不支持");
 		}
 		else
 		{
			String[] cardInputString = cardInfoStr.split("&"); 		
 		// A good read is an "&"-separated string with at least three parts. For example,
 		// "123&45.00&1" gives card number "123", balance "45.00" and type "1". With fewer parts,
 		// nothing happens.
 		if (cardInputString.length > 2)
 		{ 			
 			strCardNo = cardInputString[0];
 			strBalance = cardInputString[1];
 			strType = cardInputString[2];
 			
 			if (cardInfoStr.contains("读卡异常")) 				
 			{
 				
 			}
 			else 			
 			{
 				
 			// Closes any open dialog before leaving for the card screen.
 			alertInit();
			
 			AppState.cardNo = strCardNo;
 			
 			Intent intent2 = new Intent();
 			intent2.putExtra("cardNo", strCardNo);
 			intent2.putExtra("balance", strBalance);
 			intent2.putExtra("type", strType);
 			intent2.setClass(this, CardActivity.class);
 			startActivity(intent2); 
 	      
 			}
 		}

		}
	}
	
	//重写onKeyUp方法
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event)
	{
		// The back key has already opened RedPacket in onKeyDown, and on release this screen is
		// closed.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			this.finish();
		}
		return super.onKeyUp(keyCode, event);
	}	
	
	@Override 
	public boolean onKeyDown(int keyCode,KeyEvent event) 
	{ 
	    boolean consumed = false;   
	    if(keyCode == KeyEvent.KEYCODE_BACK)
	    {
	    	Intent intent = new Intent();
			intent.setClass(this, RedPacket.class); //更改当前页面
			startActivity(intent); //转到next页面
	        // Returning true stops the default back handling, so the screen is closed by onKeyUp
	        // and not by the system.
	        consumed = true; 
	    }  
	    else 
	    {
	        consumed = super.onKeyDown(keyCode,event);    
	    }        
	    return consumed;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		// A touch that reaches the activity itself, rather than a child view, hides the soft
		// keyboard on touch-down.
		if (event.getAction() == MotionEvent.ACTION_DOWN) 
		{
			if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null)
			{
				inputMethodManager.hideSoftInputFromWindow(
						getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		} 
		return super.onTouchEvent(event);
	}
	
	/*输入提示
	 * message：提示内容
	 */
	@Override
	public void toastView(String message)
	{
		// Shows a short toast. It is used when a picked contact number is shorter than 11
		// characters.
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
