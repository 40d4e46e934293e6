/*
 * Runs a transit-card top-up screen: the user picks an amount, a payment channel produces an
 * order, and the top-up is written to the card over NFC, where a balance check decides between
 * success, retry and refund. Network replies reach handleMessage as parsed maps, which are
 * dispatched on their "type" code to dialogs, follow-up requests or payState changes, while screen
 * state codes go through sendStateMessage to uiHandler. Card taps arrive in onNewIntent, which
 * reads the card, records a baseline balance and pass token while paying, and compares the card
 * against that baseline after writing. State is shared through static AppState fields (card
 * number, APDU limit, flags, handler) and through fields such as selectedAmount, payState,
 * rechargeMode and blockBack, so the order of taps, requests and replies decides each outcome.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Typeface;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.logon.AlipayLogonActivity;
import com.welrarix.nfc.activity.wxapi.WXEntryActivity;
import com.welrarix.nfc.activity.wxapi.WeChatShare;
import com.welrarix.nfc.card.ApduFacade;
import com.welrarix.nfc.card.CardSession;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.util.AppInstallChecker;
import com.welrarix.nfc.util.PluginInstaller;
import com.welrarix.upgrade.UpgradeInfo;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Also implements Runnable, but its run() is empty; onClick reacts only to the six amount button
 * ids wired in initAmountButtons.
 */
public class RechangeActivity extends BaseActivity implements
		View.OnClickListener, Runnable {
	
	/**
	 * 充值页面模式
	 */
	public static int pageMode = -1;

	/**
	 * Numbered constants 1 to 19; stateOne is compared against payState in onCreate and
	 * onNewIntent, where its value 1 matches statePaying.
	 */
	private final int stateOne = 1; 
	private final int stateTwo = 2;
	private final int stateThree = 3; 
	private final int stateFour = 4;
	private final int stateFive = 5; 
	private final int stateSix = 6;
	private final int stateSeven = 7;
	private final int stateEight = 8;
	private final int stateNine = 9;
	private final int stateTen = 10;
	private final int stateEleven = 11;
	private final int stateTwelve = 12;
	private final int stateThirteen = 13;
	private final int stateFourteen = 14;
	private final int stateFifteen = 15;
	private final int stateSixteen = 16;
	private final int stateSeventeen = 17;
	private final int stateEighteen = 18;
	private final int stateNineteen = 19;
	
	/**
	 * 在线状态
	 */
	boolean online = true;
	
	//充值提示对话框
	private AlertDialog payDialog;
	//支付进度布局
	LinearLayout progressLayout;
	/**
	 * Natural height of the progress strip, measured in onCreate with unspecified specs; it is
	 * also copied to AppState.progressHeight and feeds the start position of the payment
	 * animation.
	 */
	int progressHeight;

	/**
	 * 充值金额数组
	 */
	private String[] amountOptions = { "10", "20", "30", "40", "50", " 其 他" };
	
	/**
	 * 金额按钮
	 */
	private Button amountButton1;
	private Button amountButton2;
	private Button amountButton3;
	private Button amountButton4;
	private Button amountButton5;
	private Button amountButton6;
	
	/**
	 * 其他金额输入框
	 */
	EditText amountEdit;
	private InputMethodManager inputMethodManager;
	
	/**
	 * 所选充值金额
	 */
	String selectedAmount = "";
	
	/**
	 * 密码输入框
	 */
	EditText passwordEdit;

	/**
	 * 充值金额
	 */
	String orderAmount = "";
	
	/**
	 * Set true when a "0203" reply carries a non-empty red packet list while
	 * AppState.checkRedPacket is set.
	 */
	private boolean hasRedPacket=false;//有无红包
	/**
	 * Filled from the "0215" reply and inserted, with rewardType, into both lines of text that
	 * shareToWeChat sends.
	 */
	String rewardAmount="";//发放红包金额
	String rewardType="";//发放红包类型
	String recordIdResult;//发放红包id
	String amountResult;//发放红包金额
	
	/**
	 * 充值金额
	 */
	private Double txnAmount = 0.0;
	
	/**
	 * 订单号
	 */
	private String orderCode = "";
	/**
	 * 微信相关
	 */
	private final String wechatPackage = "com.tencent.mm";
	/**
	 * Created and registered in shareToWeChat each time a share goes out, using wxAppId for both
	 * calls.
	 */
	IWXAPI wxApi = null;
	String wxAppId = "WECHAT_APP_ID";
	String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.welrarix.nfc.activity&g_f=991653";
	
	/**
	 * Receives the screen state codes posted by sendStateMessage, such as 1 after onCreate, 3
	 * after a valid card tap, 5 after a refund reply, and 11 and 12 in the red packet flow.
	 */
	public Handler uiHandler = new RechangeActivityHandler(this);

	/**
	 * 退款请求所带的状态码
	 */
	String payChannelCode = "0";
	
	String redirectUrl = "";
	String payMemo = "";
	String orderNo = "";
	/**
	 * Gets a message with what = 2 and redirectUrl as its object when a "0188" or "0189" reply
	 * arrives and rechargeMode is not 5.
	 */
	Handler messageHandler = new RechangePayResultHandler(this);
	
	/**
	 * 充值方式
	 */
	int rechargeMode = 0;

	@SuppressWarnings("unused")
	private final String rechargeTitle = "充值";
	private String cardNo = "";
	private String mobileNo = "";
	private String phoneCode = "";
	String password = "";
	String passIdentifying = "";

	/**
	 * 卡片余额
	 */
	String balance = "";
	/**
	 * Starts at -1.0 as a "not yet known" marker; a "0035" reply sets it to the account balance
	 * (or 0.0 below 1), and a "0036" reply puts it back to -1.0; refreshConfirmButton enables
	 * payment only when it is 0 or more.
	 */
	Double accountBalance = -1.0;
	/**
	 * Holds a copy of accountBalance while in statePaying, and goes back to -1 in stateIdle.
	 */
	private double payBalance = -1.0;
	
	/**
	 * 提示对话框
	 */
	AlertDialog alertDialog;
	
	/**
	 * 网络提示条
	 */
	LinearLayout netDropdown;
	
	/**
	 * 支付进度图
	 */
	ImageView planImage;
	
	/**
	 * 网络请求
	 */
	NetworkTask requestTask;

	/**
	 * NFC卡号
	 */
	String cardNoFromNfc = "";
	
	/**
	 * 最近一次访问的卡的余额
	 */
	public String lastCardBalance = "";
	
	/**
	 * 最近一次访问的卡的交易token
	 */
	String lastPassToken = "";
	
	/**
	 * Values passed to setPayState; they are also the values payState holds afterwards (0 idle, 1
	 * paying, 2 card write).
	 */
	private final byte stateIdle = 0;
	private final byte statePaying = 1;
	private final byte stateCardWrite = 2;

	/**
	 * 支付界面状态：0空闲，1支付，2写卡
	 */
	byte payState = 0;
	
	/**
	 * 卡片类别
	 */
	String cardType = "";

	/**
	 * Filled from the "ccb_order" extra of a requestCode 23 result, then sent by requestCcbRefund
	 * and requestRedPacketReward.
	 */
	String ccbOrderNo = "";

	/**
	 * Balance read back from the card after a write; compared with lastCardBalance to tell whether
	 * the top-up landed, and sent with refund and return requests.
	 */
	String cardBalance = "";

	/**
	 * While true, the back key is not handled by onKeyUp's own branches. handleMessage clears it
	 * at the start of every reply, and the branches that show a final dialog set it again.
	 */
	boolean blockBack = false;

	/**
	 * Display names of the four channels, appended in initPayChannels.
	 */
	private ArrayList payChannelNames = new ArrayList<>();

	/**
	 * Parallel lists indexed by position; the "0218" reply clears and refills bankCodes and
	 * bankDescs, and showBankDialog reads them pairwise by index.
	 */
	private ArrayList bankCodes = new ArrayList<>();
	private ArrayList bankDescs = new ArrayList<>();
	private ArrayList bankIds = new ArrayList<>();
	private ArrayList bankNames = new ArrayList<>();
	private ArrayList bankIcons = new ArrayList<>();
	private ArrayList bankTypes = new ArrayList<>();
	private ArrayList bankStates = new ArrayList<>();
	private ArrayList bankUrls = new ArrayList<>();
	private ArrayList bankLimits = new ArrayList<>();
	private ArrayList bankRates = new ArrayList<>();
	private ArrayList bankRemarks = new ArrayList<>();
	private ArrayList bankOrders = new ArrayList<>();
	private ArrayList bankFlags = new ArrayList<>();
	private ArrayList bankExtras = new ArrayList<>();

	TextWatcher amountWatcher = new RechargeAmountWatcher(this);

	private View rechargeView;
	private View accountView;

	private TextView nameView;

	private TextView balanceView;

	private TextView haveBalanceView;

	/**
	 * Card access object used for readBalance, readCardDetail and readCardInfo; onCreate replaces
	 * it, and so does the red packet branch of onNewIntent on each tap.
	 */
	ApduFacade cardReader;

	/**
	 * 基本元素
	 */
	private ImageView backView;
	private Button confirmButton;
	LinearLayout payLayout;
	TextView hintTextView;
	ImageButton hintButton;
	ImageButton hintKnowButton;
	ImageView passwordClearView;
	//提示对话框，支付规则详情
	RuleInfoDialog hintView;
	//支付动画
	PayAnimationView progressBar;
	ColorStateList selectedTextColor;
	ColorStateList normalTextColor;
	TextView cardNoView;
	TextView balanceTitleView;
	//前一个界面传来的红包流水号
	String orderRecordId;

	Button redPacketButton;
	Button dialogBackButton;
	TextView infoText;
	LinearLayout ccbPayLayout;
	ImageView closeImage;
	ImageView okImage;
	RedPacketDialog resultDialog;

	RelativeLayout ccbLayout,alipayLayout ,zxLayout , unionpayLayout;
	TextView ccbDescView,alipayDescView,zxDescView,unionpayDescView;
	ImageView cancelView;

	/**
	 * Copy of selectedAmount taken by refreshConfirmButton just before it checks whether the
	 * confirm button may be enabled.
	 */
	String amountSnapshot = "";

	/**
	 * Attached to passwordEdit each time showPasswordDialog builds a new password field.
	 */
	TextWatcher passwordWatcher = new CardNumberWatcher(this);
	
	/**
	 * 设置支付界面状态
	 * @param state
	 * @return
	 */
	String setPayState(byte state) {
		// Moves the screen between its three states and returns null in every case. Idle shows the
		// account view, paying shows the recharge view, and card write opens a blocking prompt
		// asking the user to tap the card again.
		switch (state) {
		case stateIdle:
			// Idle clears any card-write prompt and the payBalance copy, and resets the progress
			// picture to its first step.
			payState = 0;
			if (payDialog != null) {
				payDialog.dismiss();
			}
			payBalance = -1;
			accountView.setVisibility(View.VISIBLE);
			rechargeView.setVisibility(View.GONE);
			planImage.setImageResource(R.drawable.payplan_1);
			break;
		case statePaying:
			// Paying hides the keyboard first so the amount field's keyboard does not stay over
			// the recharge view, then snapshots accountBalance into payBalance.
			payState = 1;
			hideKeyboard();
			payBalance = accountBalance;
			planImage.setImageResource(R.drawable.payplan_3);
			rechargeView.setVisibility(View.VISIBLE);
			accountView.setVisibility(View.GONE);
			break;
		case stateCardWrite:
			// AppState.cardWriting is raised before the prompt opens; onNewIntent clears it once
			// the next tap of the same card, or of a different card, has been compared.
			AppState.cardWriting = true;
			payState = 2;
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.alert_no_btn, null);
			TextView textView = (TextView) layout.findViewById(R.id.alert_one_text);
			textView.setText("即将把钱写入您的卡中，请把卡片拿开后再贴到手机背面NFC感应区。");
			
			// A previous payDialog is dismissed before the field is overwritten, so no earlier
			// prompt is left open without a reference.
			if (payDialog != null) {
				payDialog.dismiss();
			}
			// The custom layout is set after show() because AlertDialog builds its own content
			// when first shown, which would replace a layout set before that point.
			payDialog = new AlertDialog.Builder(this).create();
			payDialog.show();
			payDialog.getWindow().setContentView(layout);
			WindowManager.LayoutParams p = payDialog.getWindow()
					.getAttributes();
			// The prompt is 80% of the screen width, so on a 1080-pixel-wide screen p.width is
			// 864.
			p.width = (int) (AppState.screenWidth * 0.8);
			payDialog.getWindow().setAttributes(p);
			// The prompt cannot be closed by back or by touching outside; it goes away only when
			// payDialog is dismissed, for example by stateIdle, showReturnDialog or onDestroy.
			payDialog.setCancelable(false);
			break;
		default:
			break;
		}
		return null;
	}

	/**
	 * 查询账户余额
	 */
	void requestAccountBalance() {
		// Sends the card balance and card type under request code "0034"; handleMessage's "0035"
		// branch then stores the account balance and refreshes the confirm button.
		requestTask = new NetworkTask("0034");
		requestTask.execute(new String[] { balance, cardType });
	}
	
	/**
	 * 创建只带确认按钮的提示框
	 * @param message
	 */
	private void showOneButtonDialog(String title, String message) {
		// One-button prompt whose confirm button gets a RechangeNfcSettingsListener; onCreate uses
		// it when NFC is switched off.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.alert_one_btn, null);
        TextView tv = (TextView)layout.findViewById(R.id.alert_one_text);
        TextView tt = (TextView)layout.findViewById(R.id.title);
    	tt.setText(title);
    	tt.getPaint().setFakeBoldText(true);
    	tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText(message);
        // alertInit closes whatever alertDialog currently holds, so only the newest prompt stays
        // referenced by that field.
        alertInit();
        alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(layout);
		alertDialog.setCancelable(false);
		WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  
		// Height is 30% and width 90% of the screen, e.g. 576 by 972 pixels on a 1920 by 1080
		// screen.
		p.height = (int) (AppState.screenHeight * 0.3);   
		p.width = (int) (AppState.screenWidth * 0.9);    
		alertDialog.getWindow().setAttributes(p); 
		Button confirm = (Button)layout.findViewById(R.id.alert_one_confirm);
		confirm.setOnClickListener(new RechangeNfcSettingsListener(this));
	}

	/**
	 * 初始化金额按钮
	 */
	private void initAmountButtons(String[] amountOptions) {
		// Maps the six buttons, in two rows of three, to options 1 to 6; amountOptions indexes 0
		// to 5 line up with them in the same order.
		amountButton1 = (Button) findViewById(R.id.button1_one);
		amountButton2 = (Button) findViewById(R.id.button2_one);
		amountButton3 = (Button) findViewById(R.id.button3_one);
		amountButton4 = (Button) findViewById(R.id.button1_two);
		amountButton5 = (Button) findViewById(R.id.button2_two);
		amountButton6 = (Button) findViewById(R.id.button3_two);
		amountEdit = (EditText) findViewById(R.id.edittext4_two);

		inputMethodManager = (InputMethodManager) amountEdit.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		// The first five labels get a currency suffix, e.g. "10" becomes "10元"; the sixth option
		// is shown without one.
		amountButton1.setText(amountOptions[0] + "元");
		amountButton2.setText(amountOptions[1] + "元");
		amountButton3.setText(amountOptions[2] + "元");

		amountButton4.setText(amountOptions[3] + "元");
		amountButton5.setText(amountOptions[4] + "元");
		amountButton6.setText(amountOptions[5]);
		amountButton6.setVisibility(View.VISIBLE);
		// The custom amount field stays hidden until option 6 is chosen, and the sixth button
		// takes its place when it shows.
		amountEdit.setVisibility(View.GONE);
		amountEdit.addTextChangedListener(new RechangeAmountWatcher(this));

		amountButton1.setBackgroundResource(R.drawable.money);
		amountButton2.setBackgroundResource(R.drawable.money);
		amountButton3.setBackgroundResource(R.drawable.money);
		amountButton4.setBackgroundResource(R.drawable.money);
		amountButton5.setBackgroundResource(R.drawable.money);
		amountButton6.setBackgroundResource(R.drawable.money);

		// Selected and normal text both load the same colour resource, so the chosen amount is
		// marked by its background drawable.
		selectedTextColor = this.getResources().getColorStateList(R.color.black);
		normalTextColor = this.getResources().getColorStateList(R.color.black);
		amountButton1.setTextColor(normalTextColor);
		amountButton2.setTextColor(normalTextColor);
		amountButton3.setTextColor(normalTextColor);
		amountButton4.setTextColor(normalTextColor);
		amountButton5.setTextColor(normalTextColor);
		amountButton6.setTextColor(normalTextColor);

		amountButton1.setOnClickListener(this);
		amountButton2.setOnClickListener(this);
		amountButton3.setOnClickListener(this);
		amountButton4.setOnClickListener(this);
		amountButton5.setOnClickListener(this);
		amountButton6.setOnClickListener(this);
	}
	
	/**
	 * 选择充值金额
	 */
	private void selectAmountOption(int option) {
		// Highlights exactly one button. Options 1 to 5 also hide and empty the custom amount
		// field and close the keyboard; option 6 swaps the sixth button for the focused field and
		// forces the keyboard open.
		switch (option) {
		case 1:
			amountButton1.setBackgroundResource(R.drawable.moeny_sele);
			amountButton2.setBackgroundResource(R.drawable.money);
			amountButton3.setBackgroundResource(R.drawable.money);
			amountButton4.setBackgroundResource(R.drawable.money);
			amountButton5.setBackgroundResource(R.drawable.money);
			amountButton6.setBackgroundResource(R.drawable.money);
			amountButton1.setTextColor(selectedTextColor);
			amountButton2.setTextColor(normalTextColor);
			amountButton3.setTextColor(normalTextColor);
			amountButton4.setTextColor(normalTextColor);
			amountButton5.setTextColor(normalTextColor);
			amountButton6.setTextColor(normalTextColor);
			amountButton6.setVisibility(View.VISIBLE);
			amountEdit.setVisibility(View.GONE);
			// Clears any amount typed earlier, so switching to a fixed amount does not keep a
			// stale custom value in the field.
			amountEdit.setText("");
			inputMethodManager.hideSoftInputFromWindow(
					amountEdit.getWindowToken(), 0);
			break;
		case 2:
			amountButton1.setBackgroundResource(R.drawable.money);
			amountButton2.setBackgroundResource(R.drawable.moeny_sele);
			amountButton3.setBackgroundResource(R.drawable.money);
			amountButton4.setBackgroundResource(R.drawable.money);
			amountButton5.setBackgroundResource(R.drawable.money);
			amountButton6.setBackgroundResource(R.drawable.money);
			amountButton1.setTextColor(normalTextColor);
			amountButton2.setTextColor(selectedTextColor);
			amountButton3.setTextColor(normalTextColor);
			amountButton4.setTextColor(normalTextColor);
			amountButton5.setTextColor(normalTextColor);
			amountButton6.setTextColor(normalTextColor);
			amountButton6.setVisibility(View.VISIBLE);
			amountEdit.setVisibility(View.GONE);
			amountEdit.setText("");
			inputMethodManager.hideSoftInputFromWindow(
					amountEdit.getWindowToken(), 0);
			break;
		case 3:
			amountButton1.setBackgroundResource(R.drawable.money);
			amountButton2.setBackgroundResource(R.drawable.money);
			amountButton3.setBackgroundResource(R.drawable.moeny_sele);
			amountButton4.setBackgroundResource(R.drawable.money);
			amountButton5.setBackgroundResource(R.drawable.money);
			amountButton6.setBackgroundResource(R.drawable.money);
			amountButton1.setTextColor(normalTextColor);
			amountButton2.setTextColor(normalTextColor);
			amountButton3.setTextColor(selectedTextColor);
			amountButton4.setTextColor(normalTextColor);
			amountButton5.setTextColor(normalTextColor);
			amountButton6.setTextColor(normalTextColor);
			amountButton6.setVisibility(View.VISIBLE);
			amountEdit.setVisibility(View.GONE);
			amountEdit.setText("");
			inputMethodManager.hideSoftInputFromWindow(
					amountEdit.getWindowToken(), 0);
			break;
		case 4:
			amountButton1.setBackgroundResource(R.drawable.money);
			amountButton2.setBackgroundResource(R.drawable.money);
			amountButton3.setBackgroundResource(R.drawable.money);
			amountButton4.setBackgroundResource(R.drawable.moeny_sele);
			amountButton5.setBackgroundResource(R.drawable.money);
			amountButton6.setBackgroundResource(R.drawable.money);
			amountButton1.setTextColor(normalTextColor);
			amountButton2.setTextColor(normalTextColor);
			amountButton3.setTextColor(normalTextColor);
			amountButton4.setTextColor(selectedTextColor);
			amountButton5.setTextColor(normalTextColor);
			amountButton6.setTextColor(normalTextColor);
			amountButton6.setVisibility(View.VISIBLE);
			amountEdit.setVisibility(View.GONE);
			amountEdit.setText("");
			inputMethodManager.hideSoftInputFromWindow(
					amountEdit.getWindowToken(), 0);
			break;
		case 5:
			amountButton1.setBackgroundResource(R.drawable.money);
			amountButton2.setBackgroundResource(R.drawable.money);
			amountButton3.setBackgroundResource(R.drawable.money);
			amountButton4.setBackgroundResource(R.drawable.money);
			amountButton5.setBackgroundResource(R.drawable.moeny_sele);
			amountButton6.setBackgroundResource(R.drawable.money);
			amountButton1.setTextColor(normalTextColor);
			amountButton2.setTextColor(normalTextColor);
			amountButton3.setTextColor(normalTextColor);
			amountButton4.setTextColor(normalTextColor);
			amountButton5.setTextColor(selectedTextColor);
			amountButton6.setTextColor(normalTextColor);
			amountButton6.setVisibility(View.VISIBLE);
			amountEdit.setVisibility(View.GONE);
			amountEdit.setText("");
			inputMethodManager.hideSoftInputFromWindow(
					amountEdit.getWindowToken(), 0);
			break;
		case 6:
			amountButton1.setBackgroundResource(R.drawable.money);
			amountButton2.setBackgroundResource(R.drawable.money);
			amountButton3.setBackgroundResource(R.drawable.money);
			amountButton4.setBackgroundResource(R.drawable.money);
			amountButton5.setBackgroundResource(R.drawable.money);
			amountButton6.setBackgroundResource(R.drawable.moeny_sele);
			amountButton1.setTextColor(normalTextColor);
			amountButton2.setTextColor(normalTextColor);
			amountButton3.setTextColor(normalTextColor);
			amountButton4.setTextColor(normalTextColor);
			amountButton5.setTextColor(normalTextColor);
			// The sixth button hides and the edit field takes its spot, so the user types the
			// amount in place.
			amountButton6.setVisibility(View.GONE);
			amountEdit.setVisibility(View.VISIBLE);
			// The field is made focusable in touch mode before requestFocus, since a view that
			// cannot take focus ignores the request and the keyboard would have no target.
			amountEdit.setFocusable(true);
			amountEdit.setFocusableInTouchMode(true);
			amountEdit.requestFocus();
			inputMethodManager.showSoftInput(amountEdit,
					InputMethodManager.SHOW_FORCED);
			break;
		default:
			break;
		}
	}

	/**
	 * 请求支付宝充值订单
	 */
	void requestAlipayOrder() {
		// Sends the amount in whole units with no "00" suffix, unlike sendRechargeRequest. An
		// empty card number blocks back and shows an expiry prompt; an empty amount sends nothing
		// at all.
		orderAmount = selectedAmount;
		if (!AppState.cardNo.equals("")) {
			if (!orderAmount.equals("")) {
				requestTask = new NetworkTask("0154", (byte) 0);
				requestTask.execute(new String[] { orderAmount });
			}
		} else {
			blockBack = true;
			showConfirmDialog("", "充值卡号已过期，请充新刷卡", "确定");
		}
	}

	/**
	 * 未登录时跳转到登录界面
	 */
	private void gotoAlipayLogon(String back, String cardNo, String balance) {
		// Acts only when AppState.token is empty; it passes the back label, card number and
		// balance to the logon screen and then tears this screen down through onDestroy.
		if (AppState.token.equals("")) {
			Intent intent = new Intent();
			intent.putExtra("back", back);
			intent.putExtra("cardNo", cardNo);
			intent.putExtra("balance", balance);
			intent.setClass(AppState.currentActivity, AlipayLogonActivity.class);
			startActivity(intent);
			onDestroy();
		}
	}

	void requestPayOrder() {
		// Sends selectedAmount as it stands under request code "0172".
		requestTask = new NetworkTask("0172", (byte) 0);
		requestTask.execute(new String[] { selectedAmount });
	}

	/**
	 * Same prompt shape as showConfirmDialog, but it also closes the card-write prompt, and its
	 * button, labelled for return or refund, gets a RechargeResultListener.
	 */
	private void showReturnDialog(String title, String message, String buttonText) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.alert_one_btn, null);
        TextView tv = (TextView)layout.findViewById(R.id.alert_one_text);
        TextView tt = (TextView)layout.findViewById(R.id.title);
    	tt.setText(title);
    	tt.getPaint().setFakeBoldText(true);
    	tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText(message);
        alertInit();
		if (payDialog != null) {
			payDialog.dismiss();
		}
        alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(layout);
		alertDialog.setCancelable(false);
		WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  
		p.height = (int) (AppState.screenHeight * 0.3);   
		p.width = (int) (AppState.screenWidth * 0.9);    
		alertDialog.getWindow().setAttributes(p); 
		Button button = (Button)layout.findViewById(R.id.alert_one_confirm);
		button.setText(buttonText);
		button.setOnClickListener(new RechargeResultListener(this));
	}
	
	/**
	 * 创建带确认按钮的提示框(自定义按钮文字)
	 * @param message
	 */
	final void showConfirmDialog(String title, String message, String buttonText) {
		// Used for final outcomes such as success or a blocked recharge; its button gets a
		// PayButtonListener and carries the given label.
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.alert_one_btn, null);
        TextView tv = (TextView)layout.findViewById(R.id.alert_one_text);
        TextView tt = (TextView)layout.findViewById(R.id.title);
    	tt.setText(title);
    	tt.getPaint().setFakeBoldText(true);
    	tv.setGravity(Gravity.CENTER_HORIZONTAL);
        tv.setText(message);
        alertInit();
        alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(layout);
		alertDialog.setCancelable(false);
		WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  
		p.height = (int) (AppState.screenHeight * 0.3);   
		p.width = (int) (AppState.screenWidth * 0.9);    
		alertDialog.getWindow().setAttributes(p); 
		Button button = (Button)layout.findViewById(R.id.alert_one_confirm);
		button.setText(buttonText);
		button.setOnClickListener(new PayButtonListener(this));
	}

	/**
	 * Same "0160" request as requestRefund with "0013" in place of "0012"; both send the order
	 * number, payChannelCode, the current APDU index, the balances after and before writing, and
	 * the card session id.
	 */
	void requestReturn() {
		requestTask = new NetworkTask("0160");
		requestTask.execute(new String[] { orderNo, "0013", payChannelCode,
				"" + NetworkTask.getApduIndex(), cardBalance, lastCardBalance, CardSession.sessionId });
	}

	void requestRefund() {
		requestTask = new NetworkTask("0160");
		requestTask.execute(new String[] { orderNo, "0012", payChannelCode,
				"" + NetworkTask.getApduIndex(), cardBalance, lastCardBalance, CardSession.sessionId });
	}
	
	/**
	 * 发送充值请求
	 */
	private void sendRechargeRequest() {
		// The amount gets two zeros appended, so "20" is sent as "2000"; the "0014" reply's txnAmt
		// is later divided by 100.0, turning 2000 back into 20.0.
		orderAmount = selectedAmount + "00";
		requestTask = new NetworkTask("0009", (short) 0);
		requestTask.execute(new String[] { "", orderAmount, AppState.cardNo, AppState.terminalInfo, "", "", "" });
		if (AppState.loadingDialog != null) {
			AppState.loadingDialog.hide();
		}
		// Sets the shared NetworkTask.bindState to 3 right after sending;
		// sendRechargeRequestWithExtra does the same.
		NetworkTask.bindState = 3;
	}

	void refreshAccountBalance() {
		// Same request as reloadAccountBalance, but built with the byte flag and it also dismisses
		// the loading dialog.
		requestTask = new NetworkTask("0034", (byte) 0);
		requestTask.execute(new String[] { balance, cardType });
		if (AppState.loadingDialog != null) {
			AppState.loadingDialog.dismiss();
		}
	}
	
	/**
	 * 包含卡片附加信息的充值请求
	 */
	final void sendRechargeRequestWithExtra() {
		// Differs from sendRechargeRequest only in its last field, which carries
		// AppState.cardExtraData from the latest card read; onNewIntent uses it when pageMode is
		// 3.
		orderAmount = selectedAmount + "00";
		requestTask = new NetworkTask("0009", (short) 0);
		requestTask.execute(new String[] { "", orderAmount, AppState.cardNo, AppState.terminalInfo, "", "", AppState.cardExtraData });
		if (AppState.loadingDialog != null) {
			AppState.loadingDialog.hide();
		}
		NetworkTask.bindState = 3;
	}

	void requestUnionPayOrder() {
		// Sends the whole-unit amount under request code "0082"; its "0083" reply stores orderCode
		// and hands the order string to PluginInstaller.
		orderAmount = selectedAmount;
		requestTask = new NetworkTask("0082", (byte) 0);
		requestTask.execute(new String[] { orderAmount });
	}
	
	/**
	 * 隐藏输入键盘
	 */
	final void hideKeyboard() {
		// One InputMethodManager, taken from the amount field's context, closes the keyboard for
		// the amount field and, when present, the password field.
		InputMethodManager inputManager = (InputMethodManager) amountEdit
				.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		inputManager.hideSoftInputFromWindow(amountEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
		if (passwordEdit != null) {
			passwordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	void requestOrderRefund() {
		// Refund request built from the order id held by NetworkTask plus the same channel code,
		// APDU index, balances and session id that requestRefund sends.
		requestTask = new NetworkTask("0175");
		requestTask.execute(new String[] { orderAmount, AppState.cardNo, NetworkTask.getOrderId(),
				payChannelCode, "" + NetworkTask.getApduIndex(), cardBalance, lastCardBalance, CardSession.sessionId });
	}

	/**
	 * 检查确认按钮
	 */
	final void refreshConfirmButton() {
		// The button is live only when an amount is chosen, a card number is known and is not the
		// card-read-error marker, and accountBalance is 0 or more. For example, amount "20" with
		// the balance still at -1.0 leaves it grey until a balance reply arrives.
		amountSnapshot = selectedAmount;
		if (!amountSnapshot.equals("") && !cardNo.equals("") && !cardNo.equals("读卡异常") && accountBalance >= 0) {
			confirmButton.setTextColor(getResources().getColor(R.color.blue));
			confirmButton.setClickable(true);
			// A new RechargeConfirmListener replaces the old one on every enabling call.
			confirmButton.setOnClickListener(new RechargeConfirmListener(this));
		} else {
			confirmButton.setTextColor(getResources().getColor(R.color.word_grey));
			confirmButton.setClickable(false);
		}
	}

	void reloadAccountBalance() {
		// Same request as requestAccountBalance.
		requestTask = new NetworkTask("0034");
		requestTask.execute(new String[] { balance, cardType });
	}

	private void initPayChannels() {
		// Appends on every call, so calling it twice would repeat the names; each onCreate branch
		// calls it once.
		payChannelNames.add("手机银联充值");
		payChannelNames.add("支付宝充值");
		payChannelNames.add("红包充值");
		payChannelNames.add("建行充值");
	}

	void requestRedirectUrl() {
		// Sends the stored redirectUrl under request code "0187".
		requestTask = new NetworkTask("0187");
		requestTask.execute(new String[] { redirectUrl });
	}

	/**
	 * 显示银行列表
	 */
	private void showBankDialog() {
		// Shows the channel picker and makes a row visible only for the codes "ALIPAY", "CCB" and
		// "ZX" found in bankCodes; other codes leave no row. A non-empty description is shown in
		// parentheses, e.g. "(8折)".
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        final View layout = inflater.inflate(R.layout.account_alert, null);
		alertInit();
        alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(layout);
		ccbLayout = (RelativeLayout)layout.findViewById(R.id.ccb);
		alipayLayout = (RelativeLayout)layout.findViewById(R.id.alipay);
		zxLayout = (RelativeLayout)layout.findViewById(R.id.zx);
		unionpayLayout = (RelativeLayout)layout.findViewById(R.id.unionpay);

		ccbDescView = (TextView)layout.findViewById(R.id.ccb_Desc);
		alipayDescView = (TextView)layout.findViewById(R.id.alipay_Desc);
		zxDescView = (TextView)layout.findViewById(R.id.zx_Desc);
		unionpayDescView = (TextView)layout.findViewById(R.id.unionpay_Desc);
		
		cancelView = (ImageView)layout.findViewById(R.id.x_cancel);
		cancelView.setOnClickListener(new CancelListener(this));
		// Walks bankCodes and bankDescs by the same index, so the two lists must have been filled
		// in step, as the "0218" branch does.
		for(int i=0; i<bankCodes.size(); i++){
			String bankCode = (String)bankCodes.get(i);
			if(bankCode.equals("ALIPAY")){
				String bankDesc = (String)bankDescs.get(i);
				if(!((String)bankDescs.get(i)).equals("")){
					alipayDescView.setText("(" + (String)bankDescs.get(i) + ")");
				}
				alipayLayout.setVisibility(View.VISIBLE);
				alipayLayout.setOnClickListener(new PaymentTypeTwoListener(this));
			}else if(bankCode.equals("CCB")){
				String bankDesc = (String)bankDescs.get(i);
				if(!((String)bankDescs.get(i)).equals("")){
					ccbDescView.setText("(" + (String)bankDescs.get(i) + ")");
				}
				ccbLayout.setVisibility(View.VISIBLE);
				ccbLayout.setOnClickListener(new PaymentTypeThreeListener(this));
			}else if(bankCode.equals("ZX")){
				String bankDesc = (String)bankDescs.get(i);
				if(!((String)bankDescs.get(i)).equals("")){
					zxDescView.setText("(" + (String)bankDescs.get(i) + ")");
				}
				zxLayout.setVisibility(View.VISIBLE);
				zxLayout.setOnClickListener(new PaymentTypeFourListener(this));
			}
		}
	}

	/**
	 * 请求红包列表
	 */
	void requestRedPacketList() {
		// Sends the fixed fields "1", "2" and "get" together with the app version name read from
		// UpgradeInfo.
		requestTask = new NetworkTask("0202", (byte) 0);
		new UpgradeInfo();
		String version = UpgradeInfo.getVersionName();
		requestTask.execute(new String[] { "1", "2", "get", version });
	}

	/**
	 * 请求支付渠道列表
	 */
	void requestPayChannels() {
		// Asks for the channels for "NFC" "recharge"; the "0218" branch of handleMessage fills
		// bankCodes and bankDescs and opens showBankDialog.
		requestTask = new NetworkTask("0217", (byte) 0);
		requestTask.execute(new String[] { "NFC", "recharge" });
	}

	/**
	 * 分享到微信
	 */
	void shareToWeChat() {
		// Shows a toast and stops when the WeChat package is not installed. Otherwise it sets
		// WXEntryActivity.shareType to 5, shares text built from rewardAmount and rewardType, and
		// starts a RechangeWxPollThread.
		new AppInstallChecker(this);
		if (!AppInstallChecker.isInstalled("com.tencent.mm")) {
			Toast.makeText(this, "未安装微信", Toast.LENGTH_SHORT).show();
		} else {
			wxApi = WXAPIFactory.createWXAPI(this, wxAppId, true);
			wxApi.registerApp(wxAppId);
			WXEntryActivity.shareType = 5;
			new WeChatShare(this, wxApi, true)
					.share("我得到" + rewardAmount + "元" + rewardType + ",快来抢吧",
					shareUrl, 1, 1,
					"我用e乐充公交卡App,得到" + rewardAmount + "元" + rewardType
					+ ",即得即用,便捷又安全,快来下载使用吧");
			new RechangeWxPollThread(this, this).start();
		}
	}
	
	/**
	 * 发送分享请求
	 */
	public final void requestShare() {
		// Sends WXEntryActivity.shareCode, then resets shareType to -1 so the share is not treated
		// as still pending.
		requestTask = new NetworkTask("0223", (byte) 0);
		requestTask.execute(new String[] {WXEntryActivity.shareCode+"",  });
		WXEntryActivity.shareType = -1;
		WXEntryActivity.shareType = -1;
	}
	
	/**
	 * Online: closes the progress dialog, hides the network bar and posts the state. Offline with
	 * no network: shows the bar and toasts unless the state is 1, so the first post from onCreate
	 * stays quiet. Offline with the network back: marks online again and posts.
	 */
	public final void sendStateMessage(int state) {
		if (online) {
			if (AppState.progressDialog != null) {
				AppState.progressDialog.dismiss();
			}
			netDropdown.setVisibility(View.GONE);
			uiHandler.sendEmptyMessage(state);
		} else if (!super.isNetState()) {
			if (state != 1) {
				toastView("网络不给力");
			}
			netDropdown.setVisibility(View.VISIBLE);
		} else {
			online = true;
			uiHandler.sendEmptyMessage(state);
			netDropdown.setVisibility(View.GONE);
		}
	}

	/**
	 * 创建2个按钮确认的提示框
	 * @param message
	 * @param button2Text
	 * @param button1Text
	 */
	public final void showTwoButtonDialog(String message, String button2Text, String button1Text) {
		/**
		 * 错误提示状态初始化
		 */
		AppState.redPacketMode = false;
        // Clears every red packet, recharge and card-write flag in AppState before showing the
        // retry prompt, so a retry begins from a clean flag set.
        AppState.checkRedPacket = false;
    	AppState.redPacketRefunded = false;
    	AppState.rechargeDone = false;
    	AppState.redPacketRecharge = false;
    	AppState.redPacketReceived = false;
    	AppState.ccbReturned = false;
    	AppState.cardWriting = false;
		
		LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.alert_two_btn, null);
		TextView textView2 = (TextView) layout.findViewById(R.id.title);
		textView2.setText("提示");
		textView2.getPaint().setFakeBoldText(true);
		TextView textView = (TextView) layout.findViewById(R.id.text1);
		textView.setText(message);
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		alertInit();
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		alertDialog.getWindow().setContentView(layout);
		WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  
		p.height = (int) (AppState.screenHeight * 0.3);   
		p.width = (int) (AppState.screenWidth * 0.9);    
		alertDialog.getWindow().setAttributes(p); 
		Button button2 = (Button) layout.findViewById(R.id.cancel);
		button2.setText(button2Text);
		// The left button gets a PaymentChannelListener and the right one a TipDismissListener;
		// callers label them return or refund, and retry.
		button2.setOnClickListener(new PaymentChannelListener(this));
		Button button1 = (Button) layout.findViewById(R.id.confirm);
		button1.setText(button1Text);
		button1.setOnClickListener(new TipDismissListener(this));
	}
	
	/**
	 * 关闭当前提示框
	 */
	@Override
	public void alertInit() {
		// Dismisses only the prompt referenced by alertDialog; the field keeps its reference after
		// the dismiss.
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	/**
	 * 请求建行充值所得红包
	 */
	public final void requestRedPacketReward() {
		// Reads the phone number from sData, then sends it with ccbOrderNo under request code
		// "0214"; the "0215" branch shows the reward.
		mobileNo = sData.getValueByResId(R.string.mobile);
		requestTask = new NetworkTask("0214", (byte) 0);
		requestTask.execute(new String[] { ccbOrderNo, mobileNo });
	}

	public final void requestRedPacketPay() {
		// Sends orderRecordId, which onCreate reads from the "recordId" extra in red packet mode.
		requestTask = new NetworkTask("0205", (byte) 0);
		requestTask.execute(new String[] { orderRecordId });
	}
    
    /**
     * 输入密码界面
     */
    public final void showPasswordDialog() {
    	// Inflates the same layout twice; the field, the clear icon and both buttons are bound in
    	// layout2, the view that becomes the window content after show().
    	LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View layout2 = inflater.inflate(
				R.layout.alert_two_btn_edit, null);
		
		View layout = inflater.inflate(
				R.layout.alert_two_btn_edit, null);

		// passwordEdit is replaced on every call, so hideKeyboard and passwordWatcher refer to the
		// most recent dialog's field.
		passwordEdit = (EditText) layout2.findViewById(R.id.login_password);

		passwordClearView = (ImageView) layout2.findViewById(R.id.login_password_clear);
        passwordClearView.setOnClickListener(new RechangeClearClickListener(this));

		passwordEdit.addTextChangedListener(passwordWatcher);
		
		alertInit();
		
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setView(layout);
		alertDialog.show();
		alertDialog.getWindow().setContentView(layout2);
		
		WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();  
		p.width = (int) (AppState.screenWidth * 0.9);    
		alertDialog.getWindow().setAttributes(p);    
		
		// 关闭按钮
		Button cancelButton = (Button) layout2.findViewById(R.id.cancel);
		cancelButton.setOnClickListener(new RechangeDismissClickListener(this));
		Button confirmButton = (Button) layout2.findViewById(R.id.confirm);
		confirmButton.setOnClickListener(new PasswordConfirmListener(this));
    }

	public final void requestCcbRefund() {
		// Sends ccbOrderNo under request code "0211".
		requestTask = new NetworkTask("0211", (byte) 0);
		requestTask.execute(new String[] { ccbOrderNo });
	}

	/**
	 * 请求红包退款
	 */
	public final void requestRedPacketRefund() {
		mobileNo = sData.getValueByResId(R.string.mobile);
		requestTask = new NetworkTask("0208", (byte) 0);
		// Sends the amount, card number, NetworkTask order id, an empty field and orderRecordId
		// under request code "0208".
		requestTask.execute(new String[] { orderAmount, AppState.cardNo, NetworkTask.getOrderId(), "", orderRecordId });
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Replies carry their JSON under the "msg" key; parseResponse turns it into a map whose
		// "type" entry picks the branch below, and every path returns false.
		if (msg != null) {
			String resultJson = msg.getData().getString("msg");
			HashMap<String, Object> dataMap = new HashMap<String, Object>();
			dataMap = NetworkTask.parseResponse(resultJson);
			
	        // Cleared before dispatch so a reply that ends in a plain message does not keep the
	        // back key blocked; branches with final dialogs set it again.
	        blockBack = false;
	        
			/**
			 * 返回类型
			 */
			String type = ((String)dataMap.get("type"));
			//错误信息
			if (type.equals("1111")) {
				// Error replies with type "1111": 401 clears the token and reopens logon, 201
				// shows the server text or a card-limit text, and 301 or 302 show open-failure
				// text only while payState is 1.
				String errorCode = (String) dataMap.get("errorCode");
				if (errorCode.equals("401")) {
					// The token is cleared first because gotoAlipayLogon only acts while
					// AppState.token is empty.
					AppState.token = "";
					gotoAlipayLogon("充值", cardNo, balance);
				} else if (errorCode.equals("201")) {
					if (dataMap.get("errorMsg")!=null) {
						if (!dataMap.get("errorMsg").equals("")) {
							showConfirmDialog("提示", (String) dataMap.get("errorMsg"), "确认");
						} else {
							showConfirmDialog("提示", "您充值过的卡数已超过上限", "确认");
						}
						blockBack = true;
					}
				} else if (errorCode.equals("301") && payState == 1) {
					resultView("提示",	getResources().getString(R.string.open_f1));
				} else if (errorCode.equals("302") && payState == 1) {
					resultView("提示", getResources().getString(R.string.open_f2));	
				}
			}  
			else if (type.equals("0206")) {	
				// Sets rechargeMode 4, which switches the later refund prompts to their return
				// wording, leaves red packet mode, and sends the recharge for the amount already
				// chosen.
				rechargeMode = 4;
				pageMode = 0;
				AppState.redPacketMode = false;
				sendRechargeRequest();				
			}
			else if (type.equals("0207")) {	
				// A failed request shows the network bar and marks the screen offline, so the next
				// sendStateMessage checks the network again.
				AppState.ccbReturned = true;
				if (resultJson.contains("请求失败")) {
					netDropdown.setVisibility(View.VISIBLE);
					online = false;
				} else {					
					if (dataMap.get("errorMsg")!=null) {
						if (!dataMap.get("errorMsg").equals("")) {
							resultView("提示", (String) dataMap.get("errorMsg"));
						}
					}
				}
			}  
			else if (type.equals("0224")) {
				resultView("提示", (String) dataMap.get("repMsg"));
			} 
			else if (type.equals("0155")) {
				// The trade order string from "repMsg" is handed to a RechangeAlipayThread, which
				// runs away from the UI thread.
				String tradeOrder = (String) dataMap.get("repMsg");
				new RechangeAlipayThread(this,tradeOrder).start();			
			} 
			else if (type.equals("0156")) {
				resultView("提示", (String) dataMap.get("errorMsg"));
			} 
			else if (type.equals("0083")) {
				// orderCode is kept for onActivityResult, which copies it into orderNo when the
				// payment result is "success".
				String tn = (String) dataMap.get("tn");
				orderCode = (String) dataMap.get("orderCode");
				new PluginInstaller(this).showUpgradeDialog(tn);
			}
			else if (type.equals("0084")) {
				resultView("提示", (String) dataMap.get("errorMsg"));
			}
			//获取账户余额返回
			else if (type.equals("0035")) {
				// Stores the password, phone code and identifier fields, then keeps the account
				// balance only if it is 1 or more; e.g. 0.5 is stored as 0.0, which still lets the
				// confirm button enable but shows no balance message.
				Double accountBalance = (Double) dataMap.get("accountBalance");
				password = (String) dataMap.get("password");
				phoneCode = (String) dataMap.get("phoneCode");
				passIdentifying = (String) dataMap.get("passIdentifying");
				
				if (accountBalance != null) {
					if (accountBalance >= 1) {
						this.accountBalance = accountBalance;
						//判断充值方式
						if (rechargeMode != 2) {
							// Builds the balance message unless rechargeMode is 2.
							String fullString = "您的账户仍有余额: " + this.accountBalance + " 元，将使用该帐户进行卡片充值";	
							// startNumber points at the space after ": " and endNumber at the
							// space before "元", so for "余额: 12.5 元" the span covers " 12.5", set
							// bold and at 1.5 times the view's text size.
							int startNumber = fullString.indexOf(": ")+1;
							int endNumber = fullString.indexOf(" 元");
							SpannableStringBuilder style = new SpannableStringBuilder(fullString);
							style.setSpan(new StyleSpan(Typeface.BOLD), startNumber, endNumber, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							style.setSpan(new AbsoluteSizeSpan((int) (haveBalanceView.getTextSize() * 3.0F / 2.0F)), startNumber, endNumber, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
							haveBalanceView.setText(style);
						}
					} else {
						this.accountBalance = 0.0;
					}
				} else {
					// A reply with no balance blocks back and reports that the system is busy.
					blockBack = true;
					showConfirmDialog("", "交易系统正忙，请稍后再试", "确定");
				}
				// Runs whether or not a balance came back, so the confirm button always reflects
				// the latest accountBalance.
				refreshConfirmButton();
				// Posts state 12 only when a red packet check is pending, red packet mode is off
				// and the device has an NFC adapter.
				if (AppState.checkRedPacket && !AppState.redPacketMode && nfcAdapter != null) {
					sendStateMessage(12);
				}
			} 
			else if (dataMap.get("type").equals("0173")) {
				@SuppressWarnings("unused")
				String orderNoRegister = (String) dataMap.get("orderNo");
				@SuppressWarnings("unused")
				String merId = (String) dataMap.get("merId");
			}
			else if (dataMap.get("type").equals("0092")) {
				@SuppressWarnings("unused")
				String tXCODE = (String) dataMap.get("TXCODE");
				@SuppressWarnings("unused")
				String mERCHANTID = (String) dataMap.get("MERCHANTID");
				@SuppressWarnings("unused")
				String oRDERID = (String) dataMap.get("ORDERID");
				String pAYMENT = (String) dataMap.get("PAYMENT");
				String mAGIC = (String) dataMap.get("MAGIC");
				String bRANCHID = (String) dataMap.get("BRANCHID");
				String pOSID = (String) dataMap.get("POSID");
				String cURCODE = (String) dataMap.get("CURCODE");
				String wAPVER = (String) dataMap.get("WAPVER");
				String rEMARK1 = (String) dataMap.get("REMARK1");
				String rEMARK2 = (String) dataMap.get("REMARK2");
			}
			
			else if (dataMap.get("type").equals("0215")) {
				// The record id, amount and type are kept for the share text. An empty or missing
				// packet type closes the screen; otherwise the reward layout and text are shown in
				// resultDialog.
				String packetType = (String) dataMap.get("packetType");
				String amount = (String) dataMap.get("amount");
				String recordId = (String) dataMap.get("recordId");
				String remark = (String) dataMap.get("remark");
				/**
				 * 后台返回
				 */
				recordIdResult = recordId;
				amountResult = amount;
				rewardType = packetType;
				rewardAmount = amount;
				if (packetType==null || packetType.equals("")) {
					finish();
				} else {
					AppState.redPacketReceived = true;
					ccbPayLayout.setVisibility(View.VISIBLE);	
					okImage.setVisibility(View.GONE);
					infoText.setText("你得到一个"+amount+"元"+remark);
					resultDialog.show();	
				}
			}
			
			else if (dataMap.get("type").equals("0216")) {
				// A "0216" reply closes the screen.
				finish();
			}
			
			else if (dataMap.get("type").equals("0203")) {
				// Shows the unused-red-packet notice once: checkRedPacket is cleared, so a second
				// list reply does not reopen the dialog.
				if(((ArrayList)dataMap.get("redpacketlist")).size()>0 && AppState.checkRedPacket){
					hasRedPacket=true;
					AppState.checkRedPacket = false;
					infoText.setText("你有未使用的e乐红包，请点击使用");
					resultDialog.show();
				}			
			}
			
			else if (dataMap.get("type").equals("0204")) {
				// 无需处理
			}
			
			else if (dataMap.get("type").equals("0218")) {
				//清空所有数据
				bankCodes.clear();
				// Both lists are emptied first so a repeated reply replaces the channels instead
				// of adding to them.
				bankDescs.clear();
				
				PayResultInfo info = new PayResultInfo();
				// The loop reads keys "0" up to size minus 2, leaving one map entry for "type"; a
				// map of four entries yields channels "0", "1" and "2". Each entry's result status
				// becomes the code and its memo the description.
				int bankCount = dataMap.size();
				for(int i=0; i<bankCount-1; i++){
					info = (PayResultInfo)dataMap.get(i+"");
					bankCodes.add(info.getResultStatus());
					bankDescs.add(info.getResultMemo());
				}
				
				if(dataMap.size()>0){
					showBankDialog();
				}
				// Returns right here; this branch produces the same false as the final return.
				return false;
			} //显示充值失败原因
			else if (type.equals("0036")) {
				// Shows the failure text and resets accountBalance to -1.0, which disables the
				// confirm button at its next refresh.
				resultView("提示", (String) dataMap.get("errorMsg"));
				accountBalance = -1.0;
			}
			
			else if (type.equals("0161")) {
				// Refund replies "0161", "0176" and "0212" show the same refunded text; "0176" and
				// the red packet refund "0209" also post state 5.
				resultView("提示", "您的充值金额已退回到您的付款账户");			//充值失败退款提示内容
			}
			
			else if (type.equals("0176")) {
				resultView("提示", "您的充值金额已退回到您的付款账户");			//充值失败退款提示内容
				sendStateMessage(5);
			}
			
			else if (type.equals("0212")) {
				resultView("提示", "您的充值金额已退回到您的付款账户");			//充值失败退款提示内容
			}
			
			else if (type.equals("0209")) {
				// Flags the red packet refund in AppState before showing its message and posting
				// state 5.
				AppState.redPacketRefunded = true;
				resultView("提示", "你的红包已退款成功");			//红包退款成功提示内容
				sendStateMessage(5);
			}
			
			else if (type.equals("0162")) {
				// Resets rechargeMode to 0 and posts state 5; the refund-to-account text is
				// skipped only when errorCode is "002", and a missing errorCode still shows it.
				String errorCode = (String) dataMap.get("errorCode");
				rechargeMode = 0;
				sendStateMessage(5);
				if (errorCode != null) {
					if (!errorCode.equals("002")) {
						resultView("提示", "您的充值金额已回退到您的公交卡后台账户，您可以继续将账户中的余额充值到公交卡");
					}
				} else {
					resultView("提示", "您的充值金额已回退到您的公交卡后台账户，您可以继续将账户中的余额充值到公交卡");
				}	
			} 
			
			else if (type.equals("0014")) {								
				// txnAmt comes in hundredths, so 2000.0 becomes 20.0. The card is read back at
				// once: a changed balance means success, an unchanged one leads to a refund or
				// return prompt, and a read failure asks for another tap.
				txnAmount = ((Double) dataMap.get("txnAmt")) / 100.0;
				cardBalance = "";
				cardBalance = cardReader.readBalance();
				// The exact marker means the read failed outright; the later startsWith test only
				// decides whether a balance is appended to the success text.
				if (!cardBalance.equals("读卡异常")) {
					if (!cardBalance.equals(lastCardBalance)) {
						String resultString = "成功充值" + txnAmount + "元";
						if (!cardBalance.startsWith("读卡异常")) {
							resultString += "，余额" + cardBalance + "元";
						}
						AppState.rechargeDone = true;
						blockBack = false;
						showConfirmDialog("充值成功", resultString, "确定");
					} else {
						// Code "3" marks an unchanged balance after a "0014" reply; it goes out
						// with the next refund or return request.
						payChannelCode = "3";
						if (rechargeMode == 4) {
							showReturnDialog("提示", getResources().getString(R.string.rechangepaytishi4), "返还");	
						} else {
							showReturnDialog("提示", getResources().getString(R.string.rechangepaytishi2), "退款");	
						}
					}
				} else {
					// The balance could not be read, so the card-write prompt asks for another tap
					// and onNewIntent completes the comparison.
					setPayState(stateCardWrite);
				}
			}
			else if (type.equals("9997")) {
				// A "9997" reply counts as finished when the APDU index has reached
				// AppState.apduLimit. With a limit of 4, an index of 4 triggers the balance check;
				// an index of 3 offers return or refund, and retry.
				if (NetworkTask.getApduIndex() > AppState.apduLimit-1) {
					cardBalance = "";
					cardBalance = cardReader.readBalance();
					// Here the amount comes from selectedAmount in whole units, not from the
					// reply.
					txnAmount = Double.parseDouble(selectedAmount);
					if (!cardBalance.equals("读卡异常")) {
						if (!cardBalance.equals(lastCardBalance)) {
							String resultString = "成功充值" + Double.parseDouble(selectedAmount) + "元";
							if (!cardBalance.startsWith("读卡异常")) {
								resultString += "，余额" + cardBalance + "元";
							}
							blockBack = true;
							showConfirmDialog("充值成功", resultString, "确定");
						} else {
							// Code "2" marks an unchanged balance after a "9997" reply.
							payChannelCode = "2";
							if (rechargeMode == 4) {
								showReturnDialog("提示", getResources().getString(R.string.rechangepaytishi4), "返还");	
							} else {
								showReturnDialog("提示", getResources().getString(R.string.rechangepaytishi2), "退款");	
							}
						}
					} else {
						AppState.cardWriting = true;
						setPayState(stateCardWrite);
					}
				} else {
					// Reached before the APDU limit: the card exchange stopped part way, so the
					// user is offered a retry or a refund (return in mode 4).
					if (rechargeMode == 4) {
						showTwoButtonDialog(getResources().getString(R.string.rechangepaytishi5), "返还", "重试");
					} else {
						showTwoButtonDialog(getResources().getString(R.string.rechangepaytishi3), "退款", "重试");
					}
				}
			}
			else if (type.equals("0015")
					|| type.equals("0011")
					|| type.equals("9993")) {
				// These types need the index to equal the limit exactly, while "9997" accepts any
				// index at or above it.
				if (NetworkTask.getApduIndex() == AppState.apduLimit) {
					cardBalance = "";
					cardBalance = cardReader.readBalance();
					txnAmount = Double.parseDouble(selectedAmount);
					if (!cardBalance.equals("读卡异常")) {
						if (!cardBalance.equals(lastCardBalance)) {
							String resultString = "成功充值" + Double.parseDouble(selectedAmount) + "元";
							if (!cardBalance.startsWith("读卡异常")) {
								resultString += "，余额" + cardBalance + "元";
							}
							blockBack = true;
							showConfirmDialog("充值成功", resultString, "确定");
						} else {
							// Code "1" marks an unchanged balance after one of these reply types.
							payChannelCode = "1";
							if (rechargeMode == 4) {
								showReturnDialog("提示", getResources().getString(R.string.rechangepaytishi4), "返还 ");
							} else {
								showReturnDialog("提示", getResources().getString(R.string.rechangepaytishi2), "退款");
							}
						}
					} else {
						setPayState(stateCardWrite);
					}
				} else {
					if (rechargeMode == 4) {
						showTwoButtonDialog(getResources().getString(R.string.rechangepaytishi5), "返还 ", "重试");
					} else {
						showTwoButtonDialog(getResources().getString(R.string.rechangepaytishi3), "退款", "重试");
					}
				} 
			}
			else if (type.equals("0188") || type.equals("0189")) {
				// Forwards redirectUrl to messageHandler unless rechargeMode is 5.
				if (rechargeMode != 5) {
					Message msg2 = new Message();
					msg2.what = 2;
					msg2.obj = redirectUrl;
					messageHandler.sendMessage(msg2);
				}
			}
			else {
				// Any other type: unless rechargeMode is 5, a failed request marks the screen
				// offline, and otherwise a non-empty errorMsg is shown.
				if (rechargeMode != 5) {
					if (resultJson.contains("请求失败")) {
						netDropdown.setVisibility(View.VISIBLE);
						online = false;
					} else {//返回信息
						if (dataMap.get("errorMsg")!=null) {
							if (!dataMap.get("errorMsg").equals("")) {
								resultView("提示", (String) dataMap.get("errorMsg"));
							}
						} 
					}
				}
			}
		}
		
			return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only results with data are handled; request code 23 is the bank payment return and every
		// other code reads a "pay_result" extra.
		if(data != null) {
			// Sets rechargeMode 5, so unmatched replies and redirect replies stop producing
			// messages, then passes the success info to a RechangePayResultThread and switches to
			// the paying state.
			if (requestCode == 23) {
				AppState.currentActivity = this;
				rechargeMode = 5;
				blockBack = false;
				if (data != null) {
					ccbOrderNo = data.getStringExtra("ccb_order"); 
					String ccbInfo = data.getStringExtra("ccbsuccessinfo");
					new RechangePayResultThread(this, ccbInfo).start();
				}
				// The byte 1 is statePaying.
				setPayState((byte) 1);
				
			} else {
				// "success" reads the card at once and, when it yields a card number and balance,
				// posts state 3 with channel code "0"; "fail" or "cancel" only shows a toast.
				String str = data.getExtras().getString("pay_result");
				if (str.equalsIgnoreCase("success")) {
					rechargeMode = 3;
					setPayState(statePaying);
					// orderNo takes the orderCode saved from the "0083" reply, so refund requests
					// refer to that order.
					orderNo = orderCode;
					String info = cardReader.readCardDetail();
					if (!info.contains("读卡异常")) {
						String[] cardInfo = info.split("&");
						
						// The card detail string is "&"-separated with card number, balance and
						// pass token first; with fewer than three fields the previous values stay.
						if (cardInfo.length>2) {
							cardNoFromNfc = cardInfo[0];
							lastCardBalance = cardInfo[1];
							lastPassToken = cardInfo[2];
						}
						
						// AppState.cardNo is replaced only when both the number and the baseline
						// balance were read.
						if (!cardNoFromNfc.equals("") 
								&& !lastCardBalance.equals("")) {
							AppState.cardNo = cardNoFromNfc;
							payChannelCode = "0";
							sendStateMessage(3);
						}
					}
				} else if (str.equalsIgnoreCase("fail") || str.equalsIgnoreCase("cancel")) {
					toastView("充值失败");
				}
			}
		}
	}
	
	/*
	 * 确定充值金额
	 */
	@Override
	public void onClick(View v) {
		// Options 1 to 5 copy a fixed amount and refresh the confirm button; option 6 clears
		// selectedAmount, so payment stays disabled until a custom amount is set.
		switch (v.getId()) {
		case R.id.button1_one:
			selectAmountOption(1);
			selectedAmount = amountOptions[0];
			refreshConfirmButton();
			break;
		case R.id.button2_one:
			selectAmountOption(2);
			selectedAmount = amountOptions[1];
			refreshConfirmButton();
			break;
		case R.id.button3_one:
			selectAmountOption(3);
			selectedAmount = amountOptions[2];
			refreshConfirmButton();
			break;
		case R.id.button1_two:
			selectAmountOption(4);
			selectedAmount = amountOptions[3];
			refreshConfirmButton();
			break;
		case R.id.button2_two:
			selectAmountOption(5);
			selectedAmount = amountOptions[4];
			refreshConfirmButton();
			break;
		case R.id.button3_two:
			selectAmountOption(6);
			selectedAmount = "";
			break;

		default:
			break;
		}
		// Runs after every click, including clicks on ids that match no case.
		hideKeyboard();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both branches build the same screen; red packet mode takes its amount and record id from
		// the intent and enters the paying state at once, while the normal mode takes the card
		// number, balance and type from the intent and starts idle.
		super.onCreate(savedInstanceState);
		/**
		 * 设置无标题栏
		 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature has already run because window features must be requested before
		// content is set.
		setContentView(R.layout.account);
		
		// Clears the cancel flag and hasRedPacket so a new screen starts without leftovers.
		AppState.cancelFlag = 0;
		hasRedPacket = false;
		 
		// The red packet dialog is created up front and hidden pieces are toggled later by the
		// "0203" and "0215" replies.
		resultDialog=new RedPacketDialog(this);
		infoText=(TextView) resultDialog.findViewById(R.id.infoshow);
		ccbPayLayout=(LinearLayout) resultDialog.findViewById(R.id.ccbpayshow);
		okImage=(ImageView) resultDialog.findViewById(R.id.imageView1);
		closeImage=(ImageView) resultDialog.findViewById(R.id.imageView2);
		ccbPayLayout.setVisibility(View.GONE);	
		okImage.setVisibility(View.VISIBLE);
		closeImage.setOnClickListener(new RefreshListener(this));
		redPacketButton=(Button) resultDialog.findViewById(R.id.toredpacklist);
		redPacketButton.setOnClickListener(new RedPacketNextListener(this));
		dialogBackButton=(Button) resultDialog.findViewById(R.id.dialogback);
		dialogBackButton.setOnClickListener(new DialogConfirmListener(this));
		
		// Red packet mode sets pageMode 1, which onNewIntent and onKeyUp use to choose the red
		// packet paths.
		if (AppState.redPacketMode) {
			pageMode = 1;
			Bundle bundle = getIntent().getExtras();
			// The intent must carry extras here; "recordId" feeds requestRedPacketPay and "amount"
			// becomes the selected amount.
			orderRecordId = bundle.getString("recordId");
			selectedAmount = bundle.getString("amount");
			
			cardNoView = (TextView)findViewById(R.id.kahao);
			String ss = cardNoView.getText().toString();
			SpannableString sp = new SpannableString(ss);
			// The existing label text is re-wrapped in a bold span over its full length.
			sp.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			cardNoView.setText(sp);
			balanceTitleView = (TextView)findViewById(R.id.yue);
			String sss = balanceTitleView.getText().toString();
			SpannableString spp = new SpannableString(sss);
			spp.setSpan(new StyleSpan(Typeface.BOLD), 0, sss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			balanceTitleView.setText(spp);
			
			mobileNo = sData.getValueByResId(R.string.mobile);		//获取手机号码
			planImage = (ImageView) findViewById(R.id.showplan);
			planImage.setImageResource(R.drawable.payplan_1);
			progressLayout = (LinearLayout) findViewById(R.id.jindutiao);
			/**
			 * 设置静态变量，公用一个handler
			 */
			AppState.currentActivity = this; 
			// AppState.handler gets a Handler using this activity as its callback, so shared
			// network code delivers replies to handleMessage.
			AppState.handler = new Handler(this);
			
			/**
			 * 网络
			 */
			netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
			// Starts offline when there is no network, so the first sendStateMessage shows the
			// network bar instead of posting.
			if (!super.isNetState()) {
				online = false;
				netDropdown.setVisibility(View.VISIBLE);
			}
			/**
			 * 初始化金额按钮
			 */
			initAmountButtons(amountOptions);
			/**
			 * 充值渠道初始化
			 */
			initPayChannels();
			rechargeView = findViewById(R.id.rechange_view);
			rechargeView.setVisibility(View.GONE);
			accountView = findViewById(R.id.account_view);
			accountView.setVisibility(View.VISIBLE);
			/**
			 * nfc卡号
			 */
			nameView = (TextView) findViewById(R.id.name);
			nameView.setText(cardNo);
			/**
			 * nfc余额
			 */
			balanceView = (TextView) findViewById(R.id.balance);
			balanceView.setText(balance);
			/**
			 * 账户余额
			 */
			haveBalanceView = (TextView) findViewById(R.id.have_balance);
			
			// Enters statePaying before the NFC checks, so payState is 1 and the checks against
			// stateOne below can show their messages.
			setPayState(statePaying);
			
			cardReader = new ApduFacade();
			/**
			 * 设备对NFC的支持
			 */
			if (nfcAdapter == null) {
				if (payState == stateOne) {
					resultView(	"提示",	"您的手机不支持NFC");
				}
			} else {
				if (!nfcAdapter.isEnabled()){
					if (payState == stateOne) {
						showOneButtonDialog("提示", "请在设置中开启NFC功能");
					}
				}
				// The launching intent goes through onNewIntent, so a card tap that opened this
				// screen is read straight away.
				onNewIntent(getIntent());
			}
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			// Measuring with unspecified specs gives the strip's natural height before layout;
			// e.g. base margin 20, vertical margin 30 and height 60 give a start of 110.
			progressLayout.measure(w, h);
			progressHeight = progressLayout.getMeasuredHeight();
			AppState.progressHeight = progressHeight;
			int startY = AppState.baseMargin + AppState.verticalMargin + progressHeight;
			progressBar = new PayAnimationView(this, startY, progressHeight + AppState.baseMargin,
					16);
			//取到提示文本控件
			hintTextView = (TextView)rechargeView.findViewById(R.id.textHint11);
			//创建提示对话框，支付规则详情
			hintView = new RuleInfoDialog(this);
			payLayout = (LinearLayout) rechargeView
					.findViewById(R.id.payaname);
			hintButton = (ImageButton) rechargeView.findViewById(R.id.buttonhint);
			hintButton.setOnClickListener(new ShowDialogListener(this));
			hintKnowButton = (ImageButton) hintView.findViewById(R.id.hintiknow);
			hintKnowButton.setOnClickListener(new CancelDialogListener(this));
			// The payment animation is added at full screen size inside the pay layout.
			payLayout.addView(progressBar, new ViewGroup.LayoutParams(
					AppState.screenWidth, AppState.screenHeight));

			confirmButton = (Button) findViewById(R.id.confirm);
			// Stays unclickable until refreshConfirmButton finds an amount, a card number and a
			// known account balance.
			confirmButton.setClickable(false);

			backView = (ImageView) findViewById(R.id.back);
			backView.setOnClickListener(new RechangePayClickListener(this));
			
			// Opens the logon screen and tears this one down when no token is held.
			gotoAlipayLogon("充值", cardNo, balance);	
			
			netDropdown.setOnClickListener(new RechangeNetClickListener(this));
			
		} else {
			// Normal mode sets pageMode 0 and stays idle until a balance and an amount are chosen.
			pageMode = 0;
		
			cardNoView = (TextView)findViewById(R.id.kahao);
			String ss = cardNoView.getText().toString();
			SpannableString sp = new SpannableString(ss);
			sp.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			cardNoView.setText(sp);
			balanceTitleView = (TextView)findViewById(R.id.yue);
			String sss = balanceTitleView.getText().toString();
			SpannableString spp = new SpannableString(sss);
			spp.setSpan(new StyleSpan(Typeface.BOLD), 0, sss.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			balanceTitleView.setText(spp);
			
			mobileNo = sData.getValueByResId(R.string.mobile);		//获取手机号码
			planImage = (ImageView) findViewById(R.id.showplan);
			planImage.setImageResource(R.drawable.payplan_1);
			progressLayout = (LinearLayout) findViewById(R.id.jindutiao);
			/**
			 * 设置静态变量，公用一个handler
			 */
			AppState.currentActivity = this; 
			AppState.handler = new Handler(this);
			
			/**
			 * 网络
			 */
			netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
			if (!super.isNetState()) {
				online = false;
				netDropdown.setVisibility(View.VISIBLE);
			}
			/**
			 * 初始化金额按钮
			 */
			initAmountButtons(amountOptions);
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				// Without extras, cardNo, balance and cardType keep their empty defaults and the
				// confirm button cannot enable.
				cardNo = bundle.getString("cardNo"); //获取卡号
				balance = bundle.getString("balance"); //获取卡余额
				cardType = bundle.getString("type"); //获取卡片类别
			}
			/**
			 * 充值渠道初始化
			 */
			initPayChannels();
			// The shared card number is set from the intent so later requests and refunds use this
			// card.
			AppState.cardNo = cardNo;
			rechargeView = findViewById(R.id.rechange_view);
			rechargeView.setVisibility(View.GONE);
			accountView = findViewById(R.id.account_view);
			accountView.setVisibility(View.VISIBLE);
			/**
			 * nfc卡号
			 */
			nameView = (TextView) findViewById(R.id.name);
			nameView.setText(cardNo);
			/**
			 * nfc余额
			 */
			balanceView = (TextView) findViewById(R.id.balance);
			balanceView.setText(balance);
			/**
			 * 账户余额
			 */
			haveBalanceView = (TextView) findViewById(R.id.have_balance);
			
			cardReader = new ApduFacade();
			/**
			 * 设备对NFC的支持
			 */
			if (nfcAdapter == null) {
				if (payState == stateOne) {
					resultView(	"提示",	"您的手机不支持NFC");
				}
			} else {
				if (!nfcAdapter.isEnabled()){
					if (payState == stateOne) {
						showOneButtonDialog("提示", "请在设置中开启NFC功能");
					}
				}
				// Reads a card tap that may have launched the screen; while payState is idle that
				// call does nothing.
				onNewIntent(getIntent());
			}
			int w = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			int h = View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED);
			progressLayout.measure(w, h);
			progressHeight = progressLayout.getMeasuredHeight();
			AppState.progressHeight = progressHeight;
			int startY = AppState.baseMargin + AppState.verticalMargin + progressHeight;
			progressBar = new PayAnimationView(this, startY, progressHeight + AppState.baseMargin,
					16);
			//取到提示文本控件
			hintTextView = (TextView)rechargeView.findViewById(R.id.textHint11);
			//创建提示对话框，支付规则详情
			hintView = new RuleInfoDialog(this);
			payLayout = (LinearLayout) rechargeView
					.findViewById(R.id.payaname);
			hintButton = (ImageButton) rechargeView.findViewById(R.id.buttonhint);
			hintButton.setOnClickListener(new RechangeShowDialogListener(this));
			hintKnowButton = (ImageButton) hintView.findViewById(R.id.hintiknow);
			hintKnowButton.setOnClickListener(new RechangeCancelDialogListener(this));
			payLayout.addView(progressBar, new ViewGroup.LayoutParams(
					AppState.screenWidth, AppState.screenHeight));

			confirmButton = (Button) findViewById(R.id.confirm);
			confirmButton.setClickable(false);

			backView = (ImageView) findViewById(R.id.back);
			backView.setOnClickListener(new RechangeRetryClickListener(this));
			
			gotoAlipayLogon("充值", cardNo, balance);	
			
			netDropdown.setOnClickListener(new RechangeCheckNetClickListener(this));
			
			// Posts state 1 last, after all views exist, so the handler can work on a fully built
			// screen.
			sendStateMessage(1);
		}
	}

	@Override
	protected void onDestroy() {
		// Closes the keyboard and every prompt, progress dialog and payDialog, unblocks back and
		// finishes; other methods also call it directly to leave the screen.
		super.onDestroy();
		hideKeyboard();
		alertInit();
		if (AppState.progressDialog != null) {
			AppState.progressDialog.dismiss();
		}
		if (payDialog != null) {
			payDialog.dismiss();
		}
		blockBack = false;
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is swallowed on key down so that onKeyUp alone decides what back does.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * 返回键处理
	 */
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Red packet mode returns to the RedPacket screen. Otherwise, when back is not blocked,
		// the paying state asks for refund or retry and any other state leaves the screen; a
		// blocked back falls through to the default handling.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if (pageMode == 1) {
				Intent intent = new Intent();
				intent.setClass(RechangeActivity.this, RedPacket.class);
				startActivity(intent);
				onDestroy();
				return true;
			}
			if (!blockBack) {
				if (payState == 1) {
					showTwoButtonDialog(getResources().getString(R.string.rechangepaytishi1), "退款", "重试");
					return true;
				}
				onDestroy();
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Red packet mode reads the card with readCardInfo unless a prompt is showing. Normal mode
		// ignores taps while a prompt or progress or loading dialog is showing and while idle, and
		// otherwise reads card detail and acts on payState.
		if (AppState.redPacketMode) {
			if (alertDialog != null && alertDialog.isShowing()) {
			} else {
				cardReader = new ApduFacade();
				// The tag is stored in AppState.currentTag before any read, because the card
				// reader reads the card through that shared tag.
				Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
				AppState.currentTag = tag;
				String info = cardReader.readCardInfo();
				if (info.startsWith("读卡异常")) {
					// "Not supported" is shown only for a MIFARE Classic tag whose read failed;
					// other failed reads pass silently.
					if (tag != null && MifareClassic.get(tag) != null) {
						resultSupportView("提示", "此卡不支持");
					}
				} else {
					// Fields are card number, balance, card type, extra info and extra data; the
					// two extras go to AppState for the recharge request that carries extra data.
					String[] cardInfo = info.split("&");
					if (cardInfo.length>2) {
						cardNo = cardInfo[0];
						balance = cardInfo[1];
						cardType = cardInfo[2];
						AppState.cardExtraInfo = cardInfo[3];
						AppState.cardExtraData = cardInfo[4];
						// The number prefix sets the APDU count a finished write needs: "1000"
						// cards need 4 and "4000" cards 2; any other prefix keeps the previous
						// limit.
						if (cardNo.startsWith("1000")) {
							AppState.apduLimit = 4;
						} else if (cardNo.startsWith("4000")) {
							AppState.apduLimit = 2;
						}
						if (!info.contains("读卡异常")) {
							alertInit();
							AppState.cardNo = cardNo;
							Intent data2 = new Intent();
							data2.putExtra("cardNo", cardNo);
							data2.putExtra("balance", balance);
							data2.putExtra("type", cardType);
							AppState.cardChanged = false;
							// The balance read here is the baseline that a later card read is
							// compared against to confirm the top-up.
							lastCardBalance = balance;
							AppState.cardNo = cardNo;
							// pageMode 1 with a red packet recharge pending sends the recharge at
							// once, pageMode 1 alone posts state 11, and pageMode 3 sends the
							// recharge with extra data.
							if (pageMode == 1 && AppState.redPacketRecharge) {
								sendRechargeRequest();
							} else if (pageMode == 1) {
								sendStateMessage(11);
							} else if (pageMode == 3) {
								sendRechargeRequestWithExtra();
							}
						}
					}
				}
			}
		// 提示框显示中、处于空闲状态或加载框显示中时不处理
		} else if (alertDialog != null && alertDialog.isShowing()) {
		} else if (payState == stateIdle) {
		} else if (AppState.progressDialog != null && AppState.progressDialog.isShowing()) {
		} else if (AppState.loadingDialog != null && AppState.loadingDialog.isShowing()) {
		} else {
			Tag tag = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			AppState.currentTag = tag;
			
			// Reads card number, balance and pass token, and the two extras, from the tapped card.
			String info = cardReader.readCardDetail();
			System.out.println(info + "界面：" + payState);
			if (info.contains("读卡异常")) {
				// The "not supported" prompt appears only while paying, so a failed read during
				// card write passes without a message.
				if (tag != null && MifareClassic.get(tag) != null && payState == stateOne) {
					resultSupportView("提示", "此卡不支持");
				}
				System.out.println("存在异常");
			} else {
				alertInit();
				String[] cardInfo = info.split("&");
				
				// Needs at least three fields before reading the number, balance and pass token.
				if (cardInfo.length>2) {
					cardNoFromNfc = cardInfo[0];
					if (cardNoFromNfc.startsWith("1000")) {
						AppState.apduLimit = 4;
					} else if (cardNoFromNfc.startsWith("4000")) {
						AppState.apduLimit = 2;
					}
					String balance = cardInfo[1];
					String passToken = cardInfo[2];
					AppState.cardExtraInfo = cardInfo[3];
					AppState.cardExtraData = cardInfo[4];
					// While paying, a tap of the same card stores its pass token and balance as
					// the baseline and posts state 3 to start the write; a different card is
					// refused with its expected number.
					if (payState == statePaying) {
						if (cardNoFromNfc.equals(cardNo)) {
							AppState.cardNo = cardNo;
							if (!balance.equals("")) {
								payChannelCode = "0";
								lastPassToken = passToken;
								lastCardBalance = balance;
								sendStateMessage(3);
							}
						} else {
							resultView("提示", "卡片不一致，请换回卡号为" + cardNo + "的卡片进行交易");
						}
					} else if (payState == stateCardWrite) { //写卡状态
						// After writing, a changed balance means the top-up landed. An unchanged
						// balance in mode 4 offers a return; an unchanged pass token gives channel
						// code "6" and a refund; a changed token means another transaction touched
						// the card, so the recharge stops.
						if (cardNoFromNfc.equals(cardNo)) { //校验同一张卡
							cardBalance = "";
							cardBalance = balance;
							if (!cardBalance.equals(lastCardBalance)) {
								String resultString = "成功充值" + txnAmount + "元";
								if (!cardBalance.startsWith("读卡异常")) {
									resultString += "，余额" + cardBalance
											+ "元";
								}
								blockBack = true;
								showConfirmDialog("充值成功", resultString,
										"确定");
							} else if (rechargeMode == 4) {
								showReturnDialog("提示", getResources().getString(R.string.rechangepaytishi4), "返还");	
							} else if (passToken.equals(lastPassToken)) {
								payChannelCode = "6";
								if (rechargeMode == 4) {
									showReturnDialog("提示", getResources().getString(R.string.rechangepaytishi4), "返还");	
								} else {
									showReturnDialog("提示", getResources().getString(R.string.rechangepaytishi2), "退款");	
								}
							} else {
								// 交易过程中卡片发生过其它交易
								blockBack = true;
								// Back stays blocked so this outcome must be confirmed through its
								// own button.
								showConfirmDialog("提示", "充值过程中进行过其它交易，充值无法继续", "确认");
							}
							// cardWriting is cleared on every compared tap of the same card, and
							// also when a different card is refused.
							AppState.cardWriting = false;
						} else {
							resultView("提示", "卡片不一致，请换回卡号为" + cardNo + "的卡片");
							AppState.cardWriting = false;
						}
					} else {
						// Taps in any other state are only printed.
						System.out.println("界面："+payState);
					}
				}
			}
		}
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores the card number and fills AppState.cardNo only when the shared value has been
		// emptied.
		cardNo = savedInstanceState.getString("cardNo");
		if (AppState.cardNo.equals("")) {			
			AppState.cardNo = cardNo;
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the card number survives a state save; amounts, balances and payState start again
		// from their defaults.
		outState.putString("cardNo", cardNo);
	}

	/**
	 * run() has an empty body, so running this activity as a Runnable does nothing.
	 */
	@Override
	public void run() {
	}

}
