package com.welrarix.nfc.app.context;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.nfc.Tag;
import android.os.Handler;
import android.view.View;

import com.welrarix.nfc.util.ApduProgressDialog;
import com.welrarix.nfc.util.CustomProgressDialog;

/** The app's shared state: one static field a value, read and set by every screen. */
public class AppState {

	// where replies go and what screen is in front
	public static Handler handler;
	public static Context context;
	public static Activity currentActivity;
	public static Activity activity;
	public static Activity parentContext;
	public static Activity payActivity;
	public static CustomProgressDialog loadingDialog;
	public static ApduProgressDialog progressDialog;
	public static Dialog dialog;
	public static Dialog loadingView;
	public static Dialog nfcDialog;
	public static Dialog popupDialog;
	public static Dialog waitDialog;
	public static View netDropdownView;

	// user, session and device
	public static String token = "";
	public static String sessionId;
	public static String realName;
	public static String clientId = "";
	public static String appSign;
	public static String appVersion = "";
	public static String serverVersion = "";
	public static int upgradeType;
	public static String deviceId;
	public static String deviceModel;
	public static String subscriberId;
	public static String buildDate = "";
	public static String basebandVersion = "";
	public static String pdaVersion = "";
	public static String chipId;
	public static String softwareVersion;
	public static String cityCode;
	public static boolean isLoggedIn;
	public static int loginType;

	// card
	public static Tag currentTag;
	public static String cardNo = "";
	public static String cardNumber;
	public static String currentCardNo = "";
	public static String cardDetail;
	public static String cardExtra;
	public static String cardExtraData;
	public static String cardExtraInfo;
	public static String cardInfo;
	public static String ticketCode;
	public static String terminalInfo;
	public static String orderId;
	public static byte[] cardData;
	public static byte[] rawCardData;
	public static int apduLimit;
	public static int maxApdu;
	public static int maxCardCount = 3;
	public static int selectedCardIndex;
	public static int cardIndex;
	public static int cardState;
	public static int addCardResult;
	public static int isTransport;
	public static int nfcState;
	public static boolean cardChanged;
	public static boolean cardListEmpty;
	public static boolean cardWriting;
	public static boolean hasAddCardItem;
	public static boolean noCard;
	public static boolean reading;

	// screens' flags
	public static String adCode = "";
	public static String adText;
	public static String adUrl;
	public static String backTarget = "";
	public static String currentPageUrl = "";
	public static String currentUrl = "";
	public static int cancelFlag;
	public static int contactRequestType;
	public static int homeState;
	public static int menuState;
	public static int pageState;
	public static int pickMode;
	public static int queryCardState;
	public static int queryResumeState;
	public static int queryType;
	public static int referPageFlag;
	public static int screenState;
	public static int tipMode;
	public static boolean activeFlag;
	public static boolean ccbReturned;
	public static boolean checkRedPacket;
	public static boolean featureOpened;
	public static boolean fromConsume;
	public static boolean fromRedPacket;
	public static boolean needRefresh;
	public static boolean openMyCard;
	public static boolean pendingRedPacketRedirect;
	public static boolean pendingRedPacketReturn;
	public static boolean pointsFlag;
	public static boolean queryCardFlag;
	public static boolean rechargeDone;
	public static boolean rechargeFlag;
	public static boolean redPacketMode;
	public static boolean redPacketReceived;
	public static boolean redPacketRecharge;
	public static boolean redPacketRefunded;
	public static boolean redPacketTipEnabled;
	public static boolean returnFromLogon;
	public static boolean showAddCard;
	public static boolean showBackButton;
	public static boolean tipConfirmed;
	public static boolean wxPaySuccess;

	// screen and layout sizes
	public static int screenWidth;
	public static int screenHeight;
	public static int screenWidthDp;
	public static int screenHeightDp;
	public static int baseMargin;
	public static int verticalMargin;
	public static int topOffset;
	public static int payGap;
	public static int payAnimStart;
	public static int payAnimEnd;
	public static int payAnimFixDown;
	public static int viewWidth;
	public static int viewHeight;
	public static int findCardTitleHeight;
	public static int hintHeight;
	public static int payLayoutHeight;
	public static int progressHeight;
	public static int rechargeTitleHeight;
	public static int tipHeight;
}
