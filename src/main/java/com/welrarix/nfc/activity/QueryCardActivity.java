/*
 * Shows a transit card's monthly consumption and a web page of trip details or the monthly bill,
 * for the card chosen from the user's saved cards. onCreate builds the card list from the intent
 * and stored aliases, loads the web page and starts a request; responses arrive through the shared
 * AppState handler into handleMessage, which fills the amount and discount labels. Choosing a card
 * in the popup swaps cardNo, rebuilds the page URL and requests again. A new NFC tag read while no
 * alert is open opens CardActivity for that card instead.
 */
package com.welrarix.nfc.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 查询卡片相关信息
 */

@SuppressLint("ResourceAsColor")
public class QueryCardActivity extends BaseActivity implements Handler.Callback,
		SpinnerItemAdapter.OnItemSelectListener {
	TextView timeText;
	TextView contentText;
	TextView moneyText;
	String cardNo;
	LinearLayout cardContainer;
	TextView cardNumText;
	TextView tipText1;
	TextView tipText2;
	String beginMonth;
	String beginDay;
	String endMonth;
	String endDay;
	String consumption;
	String points;
	String mobile;
	NetworkTask queryTask;

	SpinnerPopupWindow cardPopup;
	/**
	 * Display labels shown in the popup: one per non-empty card number, each being the stored
	 * alias or the number itself, plus an optional trailing "添加卡" entry.
	 */
	private List cardItems = new ArrayList();
	/**
	 * Entries are HashMaps whose "content" value is a card number, possibly empty.
	 */
	ArrayList cardNoList;
	String cardName;
	/**
	 * Counts only non-empty card numbers and is compared with AppState.maxCardCount to decide
	 * whether the add-card entry is offered.
	 */
	int cardCount = 0;
	TextView tabLeftText;
	TextView tabRightText;
	WebView webView;
	// 本月行程明细
	String benyueUrl = "";
	// 月度账单
	String billUrl = "";
	/**
	 * Always a base URL (trip details or bill) with cardNo appended; showBill picks which base.
	 */
	String currentUrl = "";
	// 判断显示本月行程明细还是账单
	boolean showBill = false;
	TextView discountText;
	// 返回按钮
	ImageView backButton;
	LinearLayout tipLayout;
	LinearLayout cardLayout;
	LinearLayout totalLayout;
	LinearLayout buttonLayout;
	LinearLayout bottomTipLayout;
	// 自适应高度
	int contentHeight = 0;
	RelativeLayout titleLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before the content view is set, so it comes ahead of
		// setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		AppState.hasAddCardItem = false;
		setContentView(R.layout.querycardactivity);

		AppState.queryCardState = 0;
		cardContainer = (LinearLayout) this.findViewById(R.id.querycard);
		cardNumText = (TextView) this.findViewById(R.id.querycardnum);

		cardCount = 0;

		discountText = (TextView) this.findViewById(R.id.querycard_moneyzk);
		timeText = (TextView) this.findViewById(R.id.querycard_timeshow);
		contentText = (TextView) this.findViewById(R.id.querycard_contentshow);
		moneyText = (TextView) this.findViewById(R.id.querycard_money);
		// These shared globals route network replies: a Handler built with this activity as
		// callback delivers messages to handleMessage here.
		AppState.currentActivity = this;
		// 定义为消息机制
		AppState.handler = new Handler(this);
		tipText1 = (TextView) this.findViewById(R.id.tishi1);
		tipText2 = (TextView) this.findViewById(R.id.tishi2);
		// 处理传递过来的卡号
		try {
			Intent i = this.getIntent();
			cardNo = i.getStringExtra("cardNo");
			cardNoList = i.getStringArrayListExtra("cardNoList");
			// If the intent carries no list, this throws, the empty catch skips the loop, and no
			// add-card entry is appended.
			int size = cardNoList.size();
			mobile = sData.getValueByResId(R.string.mobile);
			if (cardNoList != null && cardNoList.size() > 0) {
				for (int m = 0; m < cardNoList.size(); m++) {
					String tempCardNo = ((HashMap) cardNoList.get(m)).get(
							"content").toString();
					if (!tempCardNo.equals("")) {
						// An alias saved under the key mobile + cardNumber replaces the raw number
						// as the label when it is present and non-empty.
						if (sData.getValue(mobile + tempCardNo) == null
								|| sData.getValue(mobile + tempCardNo).equals(
										"")) {
							cardItems
									.add(((HashMap) cardNoList.get(m)).get(
											"content").toString());
						} else {
							if (sData.getValue(mobile + tempCardNo).equals("")) {
								cardItems.add(((HashMap) cardNoList.get(m))
										.get("content").toString());
							} else {
								cardItems.add((String) sData.getValue(mobile
										+ tempCardNo));
							}
						}
						cardCount = cardCount + 1;
					}
				}
			}
			// For example with maxCardCount 3 and two non-empty cards, 3 - 2 > 0 adds "添加卡"; with
			// three cards nothing is added and hasAddCardItem stays false.
			if (AppState.maxCardCount - cardCount > 0) {
				cardItems.add("添加卡");
				AppState.hasAddCardItem = true;
			}

		} catch (Exception e) {
		}

		cardPopup = new SpinnerPopupWindow(this);
		cardPopup.setItems(cardItems);
		cardPopup.setSelectListener(this);

		// The header shows the alias of the card passed in, falling back to the number when no
		// alias exists.
		cardName = sData.getValue(mobile + cardNo);
		if (cardName == null || cardName.equals("")) {
			cardName = cardNo;
		}

		cardNumText.setText(cardName);

		webView = (WebView) this.findViewById(R.id.querycardwebview);
		benyueUrl = (String) this.getResources().getString(
				R.string.benyuemingxiUrl);
		billUrl = (String) this.getResources().getString(
				R.string.yueduzhangdanUrl);
		currentUrl = benyueUrl + cardNo;
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		webView.loadUrl(currentUrl);
		webView.setWebViewClient(new QueryCardErrorWebViewClient(this));

		// 关闭事件
		backButton = (ImageView) this.findViewById(R.id.mycardback);
		if (!AppState.showBackButton) {
			backButton.setVisibility(View.GONE);
		} else {
			backButton.setVisibility(View.VISIBLE);
		}
		backButton.setOnClickListener(new QueryCardCloseClickListener(this));

		tabLeftText = (TextView) this.findViewById(R.id.a11);
		tabRightText = (TextView) this.findViewById(R.id.a22);
		tabLeftText.setTextColor(Color.rgb(106, 188, 230));
		tabRightText.setTextColor(Color.BLACK);

		tabLeftText.setOnClickListener(new QueryCardTabClickListener(this));
		tabRightText.setOnClickListener(new QueryCardDetailClickListener(this));

		cardContainer
				.setOnClickListener(new QueryCardRefreshClickListener(this));

		// 网络请求
		requestData();
		handler.sendEmptyMessage(2);

	}

	/**
	 * Created with the instance, so it is ready before onCreate posts to it; it is separate from
	 * AppState.handler, which is rebuilt on every request.
	 */
	public Handler handler = new QueryCardHandler(this);

	/**
	 * Set false when a reply contains "请求失败"; the next requestData then checks connectivity before
	 * trying again.
	 */
	private boolean netOk = true;

	private void requestData() {
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		// 网络连接
		if (netOk) {
			handler.sendEmptyMessage(1);
		} else {
			if (!isNetState()) {
				toastView("网络不给力");
			} else {
				netOk = true;
				handler.sendEmptyMessage(1);
			}
		}
	}

	// 发起0247请求
	static void queryConsumption(QueryCardActivity activity) {
		AppState.currentActivity = activity;
		AppState.handler = new Handler(activity);
		activity.queryTask = new NetworkTask("0247", (byte) 0);
		activity.queryTask.execute(new String[] { activity.cardNo });
	}

	// 在卡号下方显示卡列表浮动窗口
	static void showCardPopup(QueryCardActivity activity) {
		// Popup is two thirds of the screen and offset to center it: with a 1080 px screen the
		// width is 720 and the x offset is (1080 - 720) / 2 = 180.
		activity.cardPopup.setWidth(AppState.screenWidth / 3 * 2);
		activity.cardPopup.showAsDropDown(activity.cardContainer,
				(AppState.screenWidth - AppState.screenWidth / 3 * 2) / 2, 0);
	}

	public final void initViews() {
		titleLayout = (RelativeLayout) this.findViewById(R.id.querytitle);
		tipLayout = (LinearLayout) this.findViewById(R.id.querytishi);
		cardLayout = (LinearLayout) this.findViewById(R.id.querycard);
		// 累计金额
		totalLayout = (LinearLayout) this
				.findViewById(R.id.queryleijijine);
		// 按钮布局
		buttonLayout = (LinearLayout) this
				.findViewById(R.id.querytwobutton);
		// 温馨提示布局
		bottomTipLayout = (LinearLayout) this
				.findViewById(R.id.querybottomtishi);

		// UNSPECIFIED specs let each block report its natural height regardless of the parent, so
		// the heights can be summed before layout.
		int w = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		// 测量WEBVIEW以上部分的高度
		titleLayout.measure(w, h);
		int titleHeight = titleLayout.getMeasuredHeight();
		tipLayout.measure(w, h);
		int tipheight = tipLayout.getMeasuredHeight();
		cardLayout.measure(w, h);
		int cardLayoutHeight = cardLayout.getMeasuredHeight();
		totalLayout.measure(w, h);
		int totalLayoutHeight = totalLayout.getMeasuredHeight();
		buttonLayout.measure(w, h);
		int buttonLayoutHeight = buttonLayout.getMeasuredHeight();
		bottomTipLayout.measure(w, h);
		int bottomTipLayoutHeight = bottomTipLayout.getMeasuredHeight();

		Rect frame = new Rect();
		Window window = QueryCardActivity.this.getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(frame);
		// 状态栏的高度
		int statusBarHeight = frame.top;
		// 上面标题的高度
		int contentViewTop = window.findViewById(
				Window.ID_ANDROID_CONTENT).getTop();
		// 上面部分的高度
		if (AppState.tipMode == 0) {
			tipLayout.setVisibility(View.GONE);
			contentHeight = AppState.screenHeight - titleHeight - cardLayoutHeight
					- totalLayoutHeight - buttonLayoutHeight
					- bottomTipLayoutHeight - 40;
		} else {
			tipLayout.setVisibility(View.VISIBLE);
			contentHeight = AppState.screenHeight - titleHeight - tipheight
					- cardLayoutHeight - totalLayoutHeight - buttonLayoutHeight
					- bottomTipLayoutHeight - 40;
		}
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int width = metrics.widthPixels;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) webView
				.getLayoutParams();
		// The status bar height is subtracted twice; e.g. contentHeight 1200 and statusBarHeight
		// 50 give a web view height of 1100.
		params.height = contentHeight - statusBarHeight * 2;
		webView.setLayoutParams(params);
	}

	// 选中卡列表中的一项
	@Override
	public final void onItemSelected(int position) {
		// With the add-card entry present, the last position opens AddCardActivity; every other
		// position is a real card.
		if (AppState.hasAddCardItem) {
			if (position == cardItems.size() - 1) {
				Intent i = new Intent();
				i.setClass(this, AddCardActivity.class);
				this.startActivity(i);
			} else {
				cardNumText.setText(cardItems.get(position).toString());
				cardNo = ((HashMap) cardNoList.get(cardNoIndex(position))).get("content")
						.toString();
				mobile = sData.getValueByResId(R.string.mobile);
				// The key is the resource id number concatenated with the mobile string, the same
				// key onResume writes.
				sData.putValue(R.string.lastquerycard + mobile, cardNo);
				// Keeps whichever tab is active, trip details or bill, when switching cards.
				if (!showBill) {
					currentUrl = benyueUrl + cardNo;
				} else {
					currentUrl = billUrl + cardNo;
				}
				// 网络请求
				requestData();
				webView.loadUrl(currentUrl);
				handler.sendEmptyMessage(2);
			}
		} else {
			cardNumText.setText(cardItems.get(position).toString());
			cardNo = ((HashMap) cardNoList.get(cardNoIndex(position))).get("content")
					.toString();
			mobile = sData.getValueByResId(R.string.mobile);
			sData.putValue(R.string.lastquerycard + mobile, cardNo);
			if (!showBill) {
				currentUrl = benyueUrl + cardNo;
			} else {
				currentUrl = billUrl + cardNo;
			}
			// 网络请求
			requestData();
			webView.loadUrl(currentUrl);
			handler.sendEmptyMessage(2);
		}

	}

	// 将卡列表位置转换为卡号列表中非空卡号的下标
	private int cardNoIndex(int position) {
		for (int m = 0; m < cardNoList.size(); m++) {
			if (!((HashMap) cardNoList.get(m)).get("content").toString()
					.equals("")) {
				if (position == 0) {
					return m;
				}
				position--;
			}
		}
		return position;
	}

	// handleMessage接收处理消息
	@Override
	public boolean handleMessage(Message msg) {
		if (msg != null) {
			String user_msg = "";
			Bundle b = msg.getData();
			user_msg = b.getString("msg");
			HashMap result = new HashMap();
			result = NetworkTask.parseResponse(user_msg);
			// Type "1111" carries an error code: 401 clears the session and asks for login again,
			// 201 shows the message in a dialog, 301 and 302 are ignored, and any other code is
			// toasted.
			if (result.get("type").equals("1111")) {
				String errorCode = (String) result.get("errorCode");
				if (errorCode.equals("401")) {
					AppState.sessionId = "";
					isNeedLogon("查询卡");
				} else if (errorCode.equals("201")) {
					if (result.get("errorMsg") != null
							&& !result.get("errorMsg").equals("")) {
						resultView("提示", (String) result.get("errorMsg"));
					}
				} else if (errorCode.equals("301") || errorCode.equals("302")) {
				} else {
					toastView((String) result.get("errorMsg"));
				}
			} else if (result.get("type").equals("0248")) {
				consumption = (String) result.get("consumption");
				beginMonth = (String) result.get("beginMonth");
				beginDay = (String) result.get("beginDay");
				endMonth = (String) result.get("endMonth");
				endDay = (String) result.get("endDay");
				points = (String) result.get("points");
				timeText.setVisibility(View.VISIBLE);
				timeText.setText("截止到" + endMonth + "-" + endDay + "   ");
				contentText.setText("本月地铁累积消费金额");
				// 判断八折或五折
				String[] splitNum = consumption.toString().split("\\.");
				if (Integer.parseInt(splitNum[0]) >= 100
						&& Integer.parseInt(splitNum[0]) < 150) {
					discountText.setText("   (可享8折优惠)");
				} else if (Integer.parseInt(splitNum[0]) >= 150
						&& Integer.parseInt(splitNum[0]) < 400) {
					discountText.setText("   (可享5折优惠)");
				} else {
					discountText.setText("");
				}
				moneyText.setText(consumption);
				handler.sendEmptyMessage(2);
			} else if (result.get("type").equals("0249")) {
				toastView("获取出行记录失败");
			} else if (user_msg.contains("请求失败")) {
				netOk = false;
			} else {
				if (result.get("errorMsg") != null
						&& !result.get("errorMsg").equals("")) {
					toastView((String) result.get("errorMsg"));
				}
			}
		}

		// Returning false reports the message as not fully handled by this callback.
		return false;
	}

	// 触发销毁
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// alertInit runs after super.onDestroy, then finish is called on the same instance.
		this.alertInit();
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down so the system does not close the activity; the work happens
		// on key up.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back calls onDestroy directly, which finishes the activity through finish().
			onDestroy();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	// 当系统检测到新标签的时候回调
	@Override
	public void onNewIntent(Intent intent) {
		// Tags are ignored while an alert is showing, so a second tap cannot stack a new card
		// screen over a dialog.
		if (alert == null || !alert.isShowing()) {
			Tag tagFromIntent = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
			AppState.currentTag = tagFromIntent;
			String apdu2 = apduFacade.readCard();
			// A failed read only shows "此卡不支持" when the tag is MIFARE Classic; other failures are
			// silent.
			if (apdu2.startsWith("读卡异常")) {
				if (tagFromIntent != null
						&& MifareClassic.get(tagFromIntent) != null) {
					this.resultSupportView("提示", "此卡不支持");
				}
			} else {
				// The read result is split on "&" into card number, balance and type; fewer than
				// three parts means nothing happens.
				String[] apduSplit = apdu2.split("&");
				if (apduSplit.length > 2) {
					strCardNo = apduSplit[0];
					strBalance = apduSplit[1];
					strType = apduSplit[2];
					if (!apdu2.contains("读卡异常")) {
						alertInit();
						AppState.cardNo = strCardNo;
						Intent i = new Intent();
						i.putExtra("cardNo", strCardNo);
						i.putExtra("balance", strBalance);
						i.putExtra("type", strType);
						i.setClass(this, CardActivity.class);
						this.startActivity(i);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mobile = sData.getValueByResId(R.string.mobile);
		// Stores the current card as the last queried one each time the screen returns to the
		// foreground.
		sData.putValue(R.string.lastquerycard + mobile, cardNo);
	}
}
