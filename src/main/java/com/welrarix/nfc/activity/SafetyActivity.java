/*
 * Builds the settings screen with entries for points, red packets, messages, cards, recharge and
 * refund records, help, sharing and upgrade checks, and routes each tap to another activity or a
 * dialog. Layout rows are bound in onCreate, and onResume refreshes the login line from
 * AppState.token and the stored mobile number. Network replies reach handleMessage through
 * AppState.handler, which onCreate, onResume and the upgrade row each rebind to this activity so
 * replies land on the screen in front. Every dialog is held in the single dialog field, and each
 * new dialog first dismisses the previous one. QR scan results come back through onActivityResult
 * and are sorted into links, order codes or plain text.
 */
package com.welrarix.nfc.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.logon.AlipayLogonActivity;
import com.welrarix.nfc.activity.wxapi.WeChatShare;
import com.welrarix.nfc.data.global.AppExit;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.message.service.PushSmsService;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.util.AppInstallChecker;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.refer.everyRecord;
import com.welrarix.upgrade.UpgradeChecker;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 安全
 */
public class SafetyActivity extends Activity implements Handler.Callback, View.OnClickListener {
	public String extra = "";
	AlertDialog dialog;
	private Intent mainIntent;
	private RelativeLayout twoDimensionLayout = null;
	private RelativeLayout pointsLayout = null;
	private RelativeLayout redPacketLayout = null;
	private RelativeLayout messageCentreLayout = null;
	private RelativeLayout myCardLayout = null;
	private RelativeLayout upgradeLayout = null;
	private RelativeLayout helpLayout = null;
	private RelativeLayout aboutLayout = null;
	private RelativeLayout passwordLayout = null;
	private RelativeLayout shareLayout = null;
	RelativeLayout myPhoneLayout = null;
	private RelativeLayout subwayLayout = null;
	private RelativeLayout rechargeRecordLayout = null;
	private RelativeLayout refundLayout = null;
	/**
	 * Holds the last request started by this screen, either the red packet list request or the
	 * upgrade check; each new request replaces the reference.
	 */
	NetworkTask networkTask;
	LinearLayout netDropdown;
	ImageView exitButton;
	private TextView phoneNumView;
	UpgradeChecker upgradeChecker;
	TextView loginStatusText = null;
	RedPacketDialog redPacketDialog;
	Button toRedPacketListButton;
	Button dialogBackButton;
	PrefsStore prefsStore;
	private String mobileNumber = "";
	/**
	 * Loaded from preferences in onCreate; when it is empty, tapping the recharge record row shows
	 * a "not supported" alert instead of opening the records.
	 */
	private String coordinate = "";
	/**
	 * Set only when the red packet dialog is actually shown from a reply in handleMessage, and
	 * cleared again in onCreate.
	 */
	private boolean redPacketShown = false;
	ImageView messageDot;
	private ImageView versionPoint;
	// 设备型号
	private String deviceModel = Build.MODEL;
	// 设备唯一识别码
	String imei = "";
	private ImageView rechargeNewLineImg;// 充值记录新消息提示线
	private ImageView refundNewLineImg;// 退款记录新消息提示线
	/**
	 * Filled by parseOrderParams and read straight after it in onActivityResult; it is rebuilt on
	 * each parse, so keys missing from the latest scan come back null.
	 */
	Bundle orderInfo;
	// 分享
	IWXAPI wxApi = null;
	String wxAppId = "YOUR_WECHAT_APP_ID";
	/**
	 * Package name passed to the install check before any share is attempted.
	 */
	private final String wechatPackage = "com.tencent.mm";
	String shareUrl = "http://a.app.qq.com/o/simple.jsp?pkgname=com.welrarix.nfc.activity&g_f=991653";
	ImageView cardManageLine;
	private final String backText = "返回";

	/**
	 * 网络是否可用
	 */
	boolean netAvailable = true;
	/**
	 * Message code sent to messageHandler from onResume after a return from logon.
	 */
	private final byte defaultMode = 1;
	private byte currentStep = 0;

	/**
	 * 页面消息处理
	 */
	public Handler messageHandler = new SafetyHandler(this);

	/**
	 * 请求红包列表
	 */
	static void requestRedPacketList(SafetyActivity activity) {
		// The request code and the four arguments, including the current app version, are passed
		// to NetworkTask as they stand; the reply is matched in handleMessage under type "0203".
		activity.networkTask = new NetworkTask("0202", (byte) 0);
		UpgradeChecker checker = new UpgradeChecker();
		String version = checker.getCurrentVersion();
		activity.networkTask.execute("1", "2", "get", version);
	}

	/**
	 * 分享到微信，scene为1时分享到朋友圈
	 */
	static void shareToWeChat(SafetyActivity activity, int scene) {
		// The checker is built with this activity before the static isInstalled call that follows.
		new AppInstallChecker(activity);
		if (!AppInstallChecker.isInstalled(activity.wechatPackage)) {
			Toast.makeText(activity, "未安装微信", Toast.LENGTH_SHORT).show();
		} else {
			activity.wxApi = WXAPIFactory.createWXAPI(activity, activity.wxAppId, true);
			activity.wxApi.registerApp(activity.wxAppId);
			// Scene 1 sends the longer text with 1 as the third argument; any other scene sends
			// the short text with 0, and both share the same URL.
			if (scene == 1) {
				new WeChatShare(activity, activity.wxApi, false).share("推荐e乐充公交卡为北京公交卡充值，好玩又方便快来下载吧...",
						activity.shareUrl, 1, 0, "");
			} else {
				new WeChatShare(activity, activity.wxApi, false).share("推荐一个公交卡应用", activity.shareUrl, 0, 0, "");
			}
		}
	}

	/**
	 * 显示提示信息
	 * 
	 * @param text
	 *            提示信息
	 */
	private void showToast(final String text) {
		// Inflates the custom toast layout so the text shows centred on a framed background rather
		// than in the default toast style.
		LayoutInflater inflater = getLayoutInflater();
		View toastView = inflater.inflate(R.layout.toast, (ViewGroup) findViewById(R.id.toast_layout_root));
		LinearLayout toastLayout = (LinearLayout) toastView.findViewById(R.id.toast_layout_root);
		toastLayout.setBackgroundResource(R.drawable.toast_frame);
		TextView toastText = (TextView) toastView.findViewById(R.id.text);
		toastText.setText(text);

		// The application context is used for the toast itself; only the inflated view comes from
		// this activity.
		Toast toast = new Toast(getApplicationContext());
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.setDuration(Toast.LENGTH_SHORT);
		toast.setView(toastView);
		toast.show();
	}

	/**
	 * 显示只含有一个确定按钮的对话框
	 * 
	 * @param header
	 *            对话框标题
	 * @param content
	 *            对话框内容
	 */
	private void showAlertDialog(final String header, final String content) {
		// Builds a one-button alert from a custom layout; the confirm button's listener receives
		// this activity so it can close the dialog.
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = factory.inflate(R.layout.alert_one_btn, null);

		TextView text = (TextView) mView.findViewById(R.id.alert_one_text);
		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText(header);
		Paint paint = title.getPaint();
		paint.setFakeBoldText(true); // 加粗
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setText(content);
		// Only one dialog is tracked at a time, so any dialog already showing is dismissed before
		// the field is overwritten.
		dismissDialog();
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		// The custom view is set after show(), because AlertDialog installs its own layout while
		// showing and that would replace a view set earlier.
		dialog.getWindow().setContentView(mView);

		// The window is sized from the screen size stored in AppState; for a 1080 by 1920 screen
		// this gives 972 wide and 576 high.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = (int) (AppState.screenHeight * 0.3);
		lp.width = (int) (AppState.screenWidth * 0.9);
		dialog.getWindow().setAttributes(lp);

		Button confirmBtn = (Button) mView.findViewById(R.id.alert_one_confirm);
		confirmBtn.setOnClickListener(new SafetyDialogDismissListener(SafetyActivity.this));
	}

	/**
	 * Static helper that lets code outside this class mark the network as usable again.
	 */
	static void markNetworkAvailable(SafetyActivity activity) {
		activity.netAvailable = true;
	}

	/**
	 * Splits the scanned text on '#' and, at every '=' in a segment, takes the text before it as a
	 * key and the rest as the value. For example "orderId=12#\nmsgType=3" stores orderId "12" and
	 * msgType "3".
	 */
	private void parseOrderParams(String s) {
		orderInfo = new Bundle();
		String[] split = s.split("#");
		for (int i = 0; i < split.length; i++) {
			for (int j = 0; j < split[i].length(); j++) {
				// A segment with two '=' signs is split twice: "orderId=a=b" first stores orderId
				// "a=b", then tries the key "orderId=a", which matches nothing.
				if (split[i].charAt(j) == '=') {
					String string1 = split[i].substring(0, j);
					String string2 = split[i].substring(j + 1, split[i].length());
					// Every key except orderId is matched with a leading newline, so it only
					// matches in segments that begin with a line break after the '#'.
					if (string1.equals("\nshowMsg")) {
						orderInfo.putString("showMsg", string2);
					} else if (string1.equals("orderId")) {
						orderInfo.putString("orderId", string2);
					} else if (string1.equals("\nmsgType")) {
						orderInfo.putString("msgType", string2);
					} else if (string1.equals("\nproductName")) {
						orderInfo.putString("productName", string2);
					} else if (string1.equals("\nproductNum")) {
						orderInfo.putString("productNum", string2);
					} else if (string1.equals("\nreserved")) {
						orderInfo.putString("reserved", string2);
					}
				}
			}
		}

	}

	/**
	 * 显示含有确定和取消按钮的升级对话框
	 */
	private void showUpgradeDialog() {
		// Asks whether to upgrade; cancel only hides the dialog, and confirm hands control to the
		// upgrade listener with this activity.
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = factory.inflate(R.layout.alert_two_btn, null);

		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText("提示");
		// 加粗
		Paint paint = title.getPaint();
		paint.setFakeBoldText(true);
		TextView text1 = (TextView) mView.findViewById(R.id.text1);
		text1.setText("有新版本可用，是否更新？");
		text1.setGravity(Gravity.CENTER_HORIZONTAL);
		dismissDialog();
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		dialog.getWindow().setContentView(mView);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = (int) (AppState.screenHeight * 0.3);
		lp.width = (int) (AppState.screenWidth * 0.9);
		dialog.getWindow().setAttributes(lp);
		Button cButton = (Button) mView.findViewById(R.id.cancel);
		cButton.setOnClickListener(new SafetyDialogHideListener(this));
		Button cfButton = (Button) mView.findViewById(R.id.confirm);
		cfButton.setOnClickListener(new SafetyUpgradeListener(this));
	}

	/**
	 * 显示短暂的提示信息
	 * 
	 * @param text
	 *            提示信息
	 */
	private void showShortToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Called before every new dialog and from onDestroy; it does nothing when no dialog has been
	 * created yet.
	 */
	private void dismissDialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	/**
	 * 退出程序
	 */
	static void exitApp(SafetyActivity activity) {
		// Runs AppExit first, then asks the system to kill background processes of this app's own
		// package.
		AppExit.exit(activity);
		((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(activity.getPackageName());
	}

	/**
	 * 询问是否退出登录
	 */
	public final void showLogoutDialog() {
		// Same two-button layout and sizing as the upgrade dialog, but confirm goes to the logout
		// reset listener and cancel to the cancel listener.
		LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View mView = factory.inflate(R.layout.alert_two_btn, null);

		TextView title = (TextView) mView.findViewById(R.id.title);
		title.setText("提示");
		// 加粗
		Paint paint = title.getPaint();
		paint.setFakeBoldText(true);
		TextView text1 = (TextView) mView.findViewById(R.id.text1);
		text1.setText("确认退出登录？");
		text1.setGravity(Gravity.CENTER_HORIZONTAL);
		dismissDialog();
		dialog = new AlertDialog.Builder(this).create();
		dialog.show();

		dialog.getWindow().setContentView(mView);

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.height = (int) (AppState.screenHeight * 0.3);
		lp.width = (int) (AppState.screenWidth * 0.9);
		dialog.getWindow().setAttributes(lp);
		Button cBtn = (Button) mView.findViewById(R.id.cancel);
		cBtn.setOnClickListener(new SafetyDialogCancelListener(this));
		Button cfBtn = (Button) mView.findViewById(R.id.confirm);
		cfBtn.setOnClickListener(new SafetyLogoutResetListener(this));
	}

	/**
	 * Returns true only when an active network exists and reports itself available.
	 */
	protected final boolean isNetworkAvailable() {
		boolean isNetAvailable = false;
		try {
			ConnectivityManager conn = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo activeNetworkInfo = conn.getActiveNetworkInfo();
			// With no active network, getActiveNetworkInfo returns null; the resulting exception
			// is caught below and the method returns false.
			isNetAvailable = activeNetworkInfo.isAvailable();
		} catch (Exception e) {
			isNetAvailable = false;
		}
		return isNetAvailable;
	}


	@Override
	public boolean handleMessage(Message msg) {
		Bundle data;
		String info;
		// Every reply carries its payload as a string under the "msg" key of the message data.
		if (msg != null) {
			data = msg.getData();
			info = data.getString("msg");
			// 安全界面处理
			if (info.equals("9995")) {
			} else if (info.equals("9994")) {
				showShortToast("升级失败");
			} else {
				int index;

				String resultType;
				String version;
				String errorMsg;// 不确定是否存在的错误信息

				Map<String, Object> map = new HashMap<String, Object>();
				// The reply is parsed into a map, and its "type" entry selects the branch below;
				// if "type" is missing, the equals call throws.
				map = NetworkTask.parseResponse(info);
				resultType = (String) map.get("type");
				if (resultType.equals("0095")) {// 版本检查结果
					version = (String) map.get("version");
					if (!version.equals("")) {
						// The first character of the version string is dropped before it is
						// stored, so a six-character value keeps its last five; an empty value
						// leaves the stored server version unchanged.
						index = version.length();
						AppState.serverVersion = version.substring(1, index);
					}
					UpgradeChecker checker = new UpgradeChecker();
					// The dialog is offered only when the server version compares as newer than
					// the running app version; otherwise a toast reports that the app is up to
					// date.
					if (checker.isNewerVersion(AppState.serverVersion, AppState.appVersion)) {
						// 显示升级对话框
						showUpgradeDialog();
					} else {
						showToast("已经是最新版本了");
					}
				} else if (resultType.equals("0233")) {// 版本检查结果
					map.get("version");
					map.get("repMsg");
					map.get("mustUpgrade");
					map.get("ad");
					map.get("imgIdentifying");
					map.get("imgCode");
					String isUpgrade = (String) map.get("isUpgrade");
					if (isUpgrade.equals("1")) {
						// 显示升级对话框
						showUpgradeDialog();
					} else {
						showToast("已经是最新版本了");
					}
				} else if (resultType.equals("0096")) {
					showToast("已经是最新版本了");
				} else if (resultType.equals("0203")) {
					// The dialog shows only when the list is non-empty and AppState.checkRedPacket
					// is still set; clearing the flag keeps later replies from showing it again.
					ArrayList<?> temp = (ArrayList<?>) map.get("redpacketlist");
					if (temp.size() > 0 && AppState.checkRedPacket) {
						// 显示窗口
						redPacketShown = true;
						AppState.checkRedPacket = false;
						redPacketDialog.show();
					}
				} else if (info.contains("请求失败")) {
					showToast("网络不给力");
				} else if (map.get("errorMsg") != null && !map.get("errorMsg").equals("")) {
					errorMsg = (String) map.get("errorMsg");
					showShortToast(errorMsg);
				}
			}
		}
		// Returning false lets the Handler go on to its own handleMessage, which does nothing for
		// a plain Handler.
		return false;
	}

	public static int counter = 0;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		String result = "";
		/** 处理扫描结果（在界面上显示） */
		if (requestCode == 0 && resultCode == RESULT_OK) {
			Bundle bundle = intent.getExtras();
			result = bundle.getString("result");
			String flag1 = "";
			String flag2 = "";
			String flag3 = "";
			
			byte temp = 0;
			if (result.length() >= 8) {
				flag1 = result.substring(0, 6);
				flag2 = result.substring(0, 4);
				flag3 = result.substring(0, 8);
				if (flag1.endsWith("http:/") || flag2.endsWith("www.") || result.startsWith("https://")) {
					temp = 1;
				} else if (flag3.endsWith("orderId=")) {
					temp = 2;
				}
			} else if(result.length() >= 6){
				if (flag1.endsWith("http:/") || flag2.endsWith("www.")) {
					temp = 1;
				}
			} else if(result.length() >= 4){
				if (flag2.endsWith("www.")) {
					temp = 1;
				}
			}
			
			// 0 opens the plain text viewer, 1 opens the link in a browsing activity, and 2 opens
			// the order screen.
			switch (temp) {
			case 0:		//无法识别的二维码
				// The text is added to the incoming result intent, which is then pointed at the
				// viewer activity and started.
				new Intent();
				intent.putExtra("info", result);
				intent.setClass(SafetyActivity.this, ShowTDcodeInfo.class);
				startActivity(intent);
				break;
			case 1:		//http网络链接
				Uri uri = Uri.parse(result);
				Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent2);
				break;
			case 2:		//含有orderId的二维码
				// Only the six keys copied below reach OrderActivity, along with an "order" entry
				// that marks the source as a QR code.
				parseOrderParams(result);
				Intent intent1 = new Intent();
				Bundle b = new Bundle();
				b.putString("order", "二维码");
				b.putString("showMsg", orderInfo.getString("showMsg"));
				b.putString("orderId", orderInfo.getString("orderId"));
				b.putString("msgType", orderInfo.getString("msgType"));
				b.putString("productName", orderInfo.getString("productName"));
				b.putString("productNum", orderInfo.getString("productNum"));
				b.putString("reserved", orderInfo.getString("reserved"));
				intent1.putExtras(b);
				intent1.setClass(SafetyActivity.this, OrderActivity.class);
				startActivity(intent1);
			// Case 2 falls through to here, and this case only breaks.
			default:
				break;
			}
		}
	}

	@Override
	public void onClick(View view) {
		// Each branch either opens a screen, shows a dialog or starts a request; ids with no
		// branch, such as the password row, do nothing.
		switch (view.getId()) {
		case R.id.jiFen:
			// 积分界面
			mainIntent = new Intent(SafetyActivity.this, MyCard.class);
			SafetyActivity.this.startActivityForResult(mainIntent, 0);
			break;

		case R.id.hongbao:
			// 红包提醒
			mainIntent = new Intent(SafetyActivity.this, RedPacket.class);
			SafetyActivity.this.startActivity(mainIntent);
			break;
		case R.id.messagecentre:
			Intent intent = new Intent(SafetyActivity.this, MessageCentreActivity.class);
			SafetyActivity.this.startActivity(intent);
			break;
		case R.id.myPhone:
			// This flag makes onResume send the reload message once the user returns from logon.
			// With no token the logon screen opens with a back label; with a token the login line
			// is made unclickable instead.
			AppState.returnFromLogon = true;
			if (AppState.token.equals("")) {
				intent = new Intent();
				intent.putExtra("back", backText);
				intent.setClass(AppState.currentActivity, AlipayLogonActivity.class);
				SafetyActivity.this.startActivity(intent);
			} else {
				loginStatusText.setClickable(false);
			}
			break;
		case R.id.myGJcard: {
			SafetyActivity.this.startActivityForResult(new Intent(SafetyActivity.this, MyCard.class), 0);
		}
			break;

		case R.id.subway_station_query: {
			SafetyActivity.this.startActivity(new Intent(SafetyActivity.this, com.welrarix.nfc.activity.SubStationQueryActivity_New.class));
		}
			break;
		case R.id.twoDimensioncode:
			SafetyActivity.this.startActivity(new Intent(SafetyActivity.this, ToMyfriend.class));
			break;

		case R.id.rechange_record_layout:
			// Recharge records need both an NFC-capable phone (nfcState not 0) and a stored
			// coordinate value; each missing condition shows its own alert.
			if (AppState.nfcState == 0) {
				showAlertDialog("提示", "非NFC手机暂不支持充值");
			} else {
				if (!coordinate.equals("")) {
					Intent intent4Record = new Intent(SafetyActivity.this, everyRecord.class);
					startActivity(intent4Record);
				} else {
					showAlertDialog("提示", "该机型暂不支持充值");
				}
			}
			break;
		case R.id.refund_layout:
			// The refund screen is opened with an empty list under the "jiaoyi" key.
			ArrayList<Parcelable> jiaoyi = new ArrayList<Parcelable>();
			Intent intent4UnusualRefund = new Intent(SafetyActivity.this, UnusualRefund.class);
			Bundle unusualRefundBundle = new Bundle();
			unusualRefundBundle.putParcelableArrayList("jiaoyi", jiaoyi);
			intent4UnusualRefund.putExtras(unusualRefundBundle);
			startActivity(intent4UnusualRefund);
			break;
		case R.id.aboutUs:
			intent = new Intent(SafetyActivity.this, AboutActivity.class);
			SafetyActivity.this.startActivity(intent);
			break;
		case R.id.myhelp:
			intent = new Intent(SafetyActivity.this, HelpActivity.class);
			SafetyActivity.this.startActivityForResult(intent, 0);
			break;
		case R.id.fengxiang:
			// The share dialog has no fixed height and closes on an outside touch; its two rows
			// start the friend and timeline shares through their listeners.
			LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mView = factory.inflate(R.layout.share_alert, null);
			dismissDialog();
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();
			dialog.getWindow().setContentView(mView);
			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.width = (int) (AppState.screenWidth * 0.9);
			dialog.getWindow().setAttributes(lp);
			dialog.setCanceledOnTouchOutside(true);

			RelativeLayout wxFriend = (RelativeLayout) mView.findViewById(R.id.wxfriend);
			wxFriend.setOnClickListener(new SafetyToggleOffListener(this));
			RelativeLayout wxLine = (RelativeLayout) mView.findViewById(R.id.wxline);
			wxLine.setOnClickListener(new SafetyToggleOnListener(this));
			break;
		case R.id.NFCupdata_new:
			// 检测升级
			AppState.currentActivity = this;
			AppState.handler = new Handler(this);
			upgradeChecker = new UpgradeChecker();
			AppState.appVersion = upgradeChecker.getCurrentVersion();
			TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			// The device id, model, app version and a resolution string such as "1080*1920" are
			// sent together in the upgrade check request.
			imei = telephonyManager.getDeviceId();
			networkTask = new NetworkTask("0232", (byte) 0);
			networkTask.execute("NFC", imei, deviceModel, AppState.appVersion, AppState.screenWidth + "*" + AppState.screenHeight);
			break;
		default:
			break;
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题
		setContentView(R.layout.safety);
		netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
		// When there is no network at start, the drop-down notice is shown and netAvailable is
		// cleared, which onResume checks again later.
		if (!isNetworkAvailable()) {
			netAvailable = false;
			netDropdown.setVisibility(View.VISIBLE);
			netDropdown.setOnClickListener(new SafetyHideViewListener(this));
		}

		// Makes this activity the target for AppState.handler; Handler(this) sends each message to
		// handleMessage here.
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		phoneNumView = (TextView) findViewById(R.id.phoneNum);
		prefsStore = new PrefsStore();
		String phoneNumber = prefsStore.getValueByResId(R.string.mobile);
		coordinate = prefsStore.getValueByResId(R.string.coordinate);
		mobileNumber = phoneNumber;
		redPacketShown = false;
		// The red packet dialog is built here but stays hidden until a reply in handleMessage
		// shows it; its two buttons get their listeners now.
		redPacketDialog = new RedPacketDialog(this);
		toRedPacketListButton = (Button) redPacketDialog.findViewById(R.id.toredpacklist);
		toRedPacketListButton.setOnClickListener(new SafetyRedPacketListener(this));
		dialogBackButton = (Button) redPacketDialog.findViewById(R.id.dialogback);
		dialogBackButton.setOnClickListener(new SafetyCancelListener(this));

		phoneNumView.setText(phoneNumber);

		exitButton = (ImageView) findViewById(R.id.exitButton);
		aboutLayout = (RelativeLayout) findViewById(R.id.aboutUs);
		aboutLayout.setOnClickListener(this);
		twoDimensionLayout = (RelativeLayout) findViewById(R.id.twoDimensioncode);
		twoDimensionLayout.setOnClickListener(this);
		// Refers to the same view as phoneNumView, so the text set below replaces the phone number
		// set above.
		loginStatusText = (TextView) findViewById(R.id.phoneNum);
		myCardLayout = (RelativeLayout) findViewById(R.id.myGJcard);
		myCardLayout.setOnClickListener(this);
		upgradeLayout = (RelativeLayout) findViewById(R.id.NFCupdata_new);
		upgradeLayout.setOnClickListener(this);
		passwordLayout = (RelativeLayout) findViewById(R.id.passwordseting);
		passwordLayout.setOnClickListener(this);
		// 我的手机
		myPhoneLayout = (RelativeLayout) findViewById(R.id.myPhone);
		myPhoneLayout.setOnClickListener(this);
		// 帮助
		helpLayout = (RelativeLayout) findViewById(R.id.myhelp);
		helpLayout.setOnClickListener(this);
		// 分享
		shareLayout = (RelativeLayout) findViewById(R.id.fengxiang);
		shareLayout.setOnClickListener(this);
		// 地铁站查询
		subwayLayout = (RelativeLayout) findViewById(R.id.subway_station_query);
		subwayLayout.setOnClickListener(this);
		// 充值记录
		rechargeRecordLayout = (RelativeLayout) findViewById(R.id.rechange_record_layout);
		rechargeRecordLayout.setOnClickListener(this);
		// 退款
		refundLayout = (RelativeLayout) findViewById(R.id.refund_layout);
		refundLayout.setOnClickListener(this);
		cardManageLine = (ImageView) findViewById(R.id.cardManageLineImg);
		// With no token the exit button shows a menu icon and gets no listener here; with a token
		// it gets the logout listener.
		if (AppState.token.equals("")) {
			exitButton.setImageResource(R.drawable.mm_submenu_normal);
			loginStatusText.setText("未登录");
			ColorStateList weiDenLuTC = getBaseContext().getResources().getColorStateList(R.color.weidenglutextc);
			loginStatusText.setTextColor(weiDenLuTC);
		} else {
			String temp = prefsStore.getValueByResId(R.string.mobile);
			loginStatusText.setText(temp);
			exitButton.setImageResource(R.drawable.myexitbutton);
			exitButton.setOnClickListener(new SafetyLogoutListener(this));
		}
		versionPoint = (ImageView) findViewById(R.id.image_point);
		String string = prefsStore.getValueByResId(R.string.versionUp);
		// The version dot is shown only when a stored newer version exists and compares as newer
		// than the app version, which is read first if it is still empty.
		if (!string.equals("")) {
			UpgradeChecker checker = new UpgradeChecker();
			if (AppState.appVersion.equals("")) {
				AppState.appVersion = checker.getCurrentVersion();
			}
			if (checker.isNewerVersion(string, AppState.appVersion)) {
				versionPoint.setVisibility(View.VISIBLE);
			} else {
				versionPoint.setVisibility(View.GONE);
			}
		} else {
			versionPoint.setVisibility(View.GONE);
		}

		// 积分界面
		pointsLayout = (RelativeLayout) findViewById(R.id.jiFen);
		pointsLayout.setOnClickListener(this);
		// 红包界面
		redPacketLayout = (RelativeLayout) findViewById(R.id.hongbao);
		redPacketLayout.setOnClickListener(this);

		// 消息界面
		messageCentreLayout = (RelativeLayout) findViewById(R.id.messagecentre);
		messageCentreLayout.setOnClickListener(this);
		messageDot = (ImageView) findViewById(R.id.msgcentreimage_point);
		// The message centre dot follows the static updated flag of PushSmsService at creation
		// time.
		if(PushSmsService.updated) {
			messageDot.setVisibility(View.VISIBLE);
		} else {
			messageDot.setVisibility(View.GONE);
		}

		rechargeNewLineImg = (ImageView) findViewById(R.id.rechange_newline_img);
		refundNewLineImg = (ImageView) findViewById(R.id.refund_newline_img);

		// On non-NFC phones the recharge, refund and red packet rows and their divider lines are
		// hidden, and the points row takes the last-item background so the list still ends
		// cleanly.
		if (AppState.nfcState == 0) {
			rechargeRecordLayout.setVisibility(View.GONE);
			refundLayout.setVisibility(View.GONE);
			rechargeNewLineImg.setVisibility(View.GONE);
			redPacketLayout.setVisibility(View.GONE);
			refundNewLineImg.setVisibility(View.GONE);
			cardManageLine.setVisibility(View.GONE);
			pointsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_item_last));
		} else {
			rechargeRecordLayout.setVisibility(View.VISIBLE);
			refundLayout.setVisibility(View.VISIBLE);
			rechargeNewLineImg.setVisibility(View.VISIBLE);
			refundNewLineImg.setVisibility(View.VISIBLE);
			redPacketLayout.setVisibility(View.VISIBLE);
			cardManageLine.setVisibility(View.VISIBLE);
			pointsLayout.setBackgroundDrawable(getResources().getDrawable(R.drawable.setting_singleup));
		}
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Any dialog still showing is dismissed so its window does not outlive the activity.
		dismissDialog(); // 关闭对话框
		this.finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed on key down so the system does not finish the activity; the exit prompt
		// is shown on key up instead.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Shows an exit confirmation; cancel closes it, and confirm goes to the hide-and-refresh
		// listener with this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View mView = factory.inflate(R.layout.alert_two_btn, null);

			TextView title = (TextView) mView.findViewById(R.id.title);
			title.setText("提示");
			Paint paint = title.getPaint();
			paint.setFakeBoldText(true); // 加粗
			TextView text1 = (TextView) mView.findViewById(R.id.text1);
			text1.setText("确定退出程序？");
			text1.setGravity(Gravity.CENTER_HORIZONTAL);
			dismissDialog();
			dialog = new AlertDialog.Builder(this).create();
			dialog.show();

			dialog.getWindow().setContentView(mView);

			WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
			lp.height = (int) (AppState.screenHeight * 0.3);
			lp.width = (int) (AppState.screenWidth * 0.9);
			dialog.getWindow().setAttributes(lp);
			Button cancelBtn = (Button) mView.findViewById(R.id.cancel);
			cancelBtn.setOnClickListener(new SafetyDialogCloseListener(this));
			Button confirmBtn = (Button) mView.findViewById(R.id.confirm);
			confirmBtn.setOnClickListener(new SafetyDialogHideAndRefreshListener(this));
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onResume() {
		// The handler is rebound on every resume, because another screen may have replaced
		// AppState.handler while this one was hidden.
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		if (AppState.token.equals("")) {
			loginStatusText.setText("未登录");
			ColorStateList weiDenLuTC = getBaseContext().getResources().getColorStateList(R.color.weidenglutextc);
			loginStatusText.setTextColor(weiDenLuTC);
			exitButton.setImageResource(R.drawable.mm_submenu_normal);
		} else {
			String temp = prefsStore.getValueByResId(R.string.mobile);
			loginStatusText.setText(temp);
			ColorStateList shoujihaoTC = getBaseContext().getResources().getColorStateList(R.color.shoujihaotc);
			loginStatusText.setTextColor(shoujihaoTC);
			exitButton.setImageResource(R.drawable.myexitbutton);
			// When logged in, the phone row stops taking taps and the exit button gets the refresh
			// listener, which replaces the one set in onCreate.
			myPhoneLayout.setClickable(false);
			exitButton.setOnClickListener(new SafetyRefreshListener(this));
			// The reload runs once per return from logon, and only on NFC phones; the flag is
			// cleared at the end so later resumes skip it.
			if (AppState.returnFromLogon && AppState.nfcState != 0) {
				prefsStore = new PrefsStore();
				String phoneNumber = prefsStore.getValueByResId(R.string.mobile);
				AppState.currentActivity = this;
				AppState.handler = new Handler(this);
				// If the network was down at start it is checked again here; the message is sent
				// only when the network is usable, and otherwise the notice stays visible with a
				// toast.
				if (netAvailable) {
					netDropdown.setVisibility(View.GONE);
					messageHandler.sendEmptyMessage(defaultMode);
				} else {
					if (isNetworkAvailable()) {
						netAvailable = true;
						netDropdown.setVisibility(View.GONE);
						messageHandler.sendEmptyMessage(defaultMode);
					} else {
						netDropdown.setVisibility(View.VISIBLE);
						showShortToast("网络不给力");
					}
				}
				AppState.returnFromLogon = false;
			}
		}
		super.onResume();

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
