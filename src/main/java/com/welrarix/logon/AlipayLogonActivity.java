package com.welrarix.logon;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrarix.gift.GiftCardsActivity;
import com.welrarix.movie.MovieTickets;
import com.welrarix.nfc.activity.BaseActivity;
import com.welrarix.nfc.activity.BusCardCreditsActivity;
import com.welrarix.nfc.activity.BusCardNetServiceActivity;
import com.welrarix.nfc.activity.CaipiaoActivity;
import com.welrarix.nfc.activity.MyCard;
import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.activity.RechangeActivity;
import com.welrarix.nfc.activity.RedPacket;
import com.welrarix.nfc.activity.TripRecordActivity;
import com.welrarix.nfc.activity.UnusualRefund;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.nfc.util.SMSReceiver;
import com.welrarix.nfc.util.StringParser;
import com.welrarix.phone.MobilePhoneFee;
import com.welrarix.points.PointPashCardView;
import com.welrarix.qb.QBActivity;
import com.welrarix.refer.PayMentsRecord;
import com.welrarix.refer.ReferActivity;
import com.welrarix.refer.everyRecord;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class AlipayLogonActivity extends BaseActivity {
    public static String smsCode = null;
    static int countdown = 70;
    Timer countdownTimer;
    TimerTask countdownTask;
    LinearLayout netDropdownView;
    NetworkTask currentTask;
    private Intent nextIntent;
    private Button loginButton;
    Button confirmButton;
    Button getCodeButton;
    private ImageView closeButton;
    ImageView loginNameClear;
    ImageView passwordClear;
    EditText loginNameInput;
    EditText passwordInput;
    private Timer smsTimer;
    private TimerTask smsTimerTask;
    private SMSReceiver smsReceiver;
    private String backTarget = "";
    private String cardNo = "";
    private String balance = "";
    private boolean receiverRegistered = false;
    String deviceModel = Build.MODEL;
    String imei = "";
    int nfcState = 0;
    private String pendingToken = "";
    private String savedMobile = "";
    private String pendingMobile = "";
    boolean dismissed = false;
    int stage = 0;
    Handler messageHandler = new CountdownHandler(this);
    String loginName = "";
    String loginPassword = "";

    private final int stepOne = 1;
    private final int stepTwo = 2;
    private final int stepThree = 3;
    private final int stepFour = 4;

    private boolean netAvailable = true;

    public Handler stepHandler = new ActionDispatchHandler(this);

    Handler timeoutHandler = new PayResultHandler(this);

    TextWatcher loginNameWatcher = new AlphaNumericWatcher(this);
    TextWatcher passwordWatcher = new DigitOnlyWatcher(this);

    static void openFeature(AlipayLogonActivity activity, String option) {
        activity.currentTask = new NetworkTask("0031", (byte) 0);
        activity.currentTask.execute(new String[]{activity.loginName, "2", activity.loginName, null, null, option});
        if (AppState.loadingDialog != null) {
            AppState.loadingDialog.hide();
        }
        new StartCountdownThread(activity).start();
    }

    static void onLoginSuccess(AlipayLogonActivity activity, String firstValue, String secondValue) {
        activity.currentTask = new NetworkTask("0151", (byte) 0);
        activity.currentTask.execute(new String[]{firstValue, secondValue});
        if (AppState.loadingDialog != null) {
            AppState.loadingDialog.hide();
        }
    }

    private void openFeature(String feature) {
        AppState.menuState = 0;
        PrefsStore sData = this.sData;
        PrefsStore.putValueByResId(R.string.mobile, loginName);
        if (feature.equals("手机话费")) {
            AppState.featureOpened = true;
            nextIntent = new Intent(this, MobilePhoneFee.class);
            startActivity(nextIntent);
        } else if (feature.equals("查询卡")) {
            AppState.featureOpened = true;
        } else if (feature.equals("Q币")) {
            AppState.featureOpened = true;
            nextIntent = new Intent(this, QBActivity.class);
            startActivity(nextIntent);
        } else if (feature.equals("电影票")) {
            AppState.featureOpened = true;
            nextIntent = new Intent(this, MovieTickets.class);
            startActivity(nextIntent);
        } else if (feature.equals("礼品卡")) {
            AppState.featureOpened = true;
            nextIntent = new Intent(this, GiftCardsActivity.class);
            startActivity(nextIntent);
        } else if (feature.equals("充值")) {
            AppState.featureOpened = true;
            nextIntent = new Intent(this, RechangeActivity.class);
            nextIntent.putExtra("cardNo", cardNo);
            nextIntent.putExtra("balance", balance);
            startActivity(nextIntent);
        } else if (feature.equals("交易记录")) {
            AppState.featureOpened = true;
            nextIntent = new Intent(this, ReferActivity.class);
            startActivity(nextIntent);
        } else if (feature.equals("订单记录")) {
            AppState.featureOpened = true;
            nextIntent = new Intent(this, PayMentsRecord.class);
            startActivity(nextIntent);
        } else if (feature.equals("我的公交卡")) {
            AppState.featureOpened = true;
            nextIntent = new Intent(this, MyCard.class);
            startActivity(nextIntent);
        } else if (feature.equals("账单")) {
            AppState.featureOpened = true;
            nextIntent = new Intent(this, ReferActivity.class);
            startActivity(nextIntent);
        } else if (feature.equals("优惠")) {
            AppState.featureOpened = true;
            nextIntent = new Intent(this, PayMentsRecord.class);
            startActivity(nextIntent);
        } else if (feature.equals("充值记录")) {
            AppState.featureOpened = true;
            nextIntent = new Intent(this, everyRecord.class);
            startActivity(nextIntent);
        } else if (feature.equals("我的红包")) {
            AppState.featureOpened = true;
            nextIntent = new Intent(this, RedPacket.class);
            startActivity(nextIntent);
        } else if (feature.equals("双色球")) {
            AppState.featureOpened = true;
            nextIntent = new Intent(this, CaipiaoActivity.class);
            startActivity(nextIntent);
        } else if (feature.equals("查询卡")) {
        } else if (feature.equals("返回")) {
            AppState.featureOpened = true;
        } else if (feature.equals("异常交易记录")) {
            AppState.featureOpened = true;
            ArrayList arrayList = new ArrayList<>();
            nextIntent = new Intent(this, UnusualRefund.class);
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("jiaoyi", arrayList);
            nextIntent.putExtras(bundle);
            startActivity(nextIntent);
        } else if (feature.equals("积分")) {
            AppState.featureOpened = true;
            if (nfcState == 0) {
                if (AppState.token.equals("")) {
                    isNeedLogon("积分");
                    return;
                } else {
                    PrefsStore sData1 = this.sData;
                    savedMobile = PrefsStore.getValueByResId(R.string.mobile);
                    Intent intent = new Intent(this, BusCardCreditsActivity.class);
                    intent.putExtra("mobile", savedMobile);
                    intent.putExtra("token", AppState.token);
                    startActivity(intent);
                }
            } else {
                if (AppState.token.equals("")) {
                    isNeedLogon("积分");
                    return;
                } else {
                    nextIntent = new Intent(this, PointPashCardView.class);
                    startActivity(nextIntent);
                }
            }
        } else if (feature.equals("出行记录")) {
            if (nfcState == 0) {
                if (AppState.token.equals("")) {
                    AppState.featureOpened = true;
                    isNeedLogon("出行记录");
                    return;
                } else {
                    PrefsStore sData1 = this.sData;
                    savedMobile = PrefsStore.getValueByResId(R.string.mobile);
                    Intent intent = new Intent(this, BusCardNetServiceActivity.class);
                    intent.putExtra("mobile", savedMobile);
                    intent.putExtra("token", AppState.token);
                    startActivity(intent);
                }
            } else {
                AppState.featureOpened = true;
                nextIntent = new Intent(this, TripRecordActivity.class);
                startActivity(nextIntent);
            }
        }
        onDestroy();
    }

    static void onPayStart(AlipayLogonActivity activity) {
        activity.currentTask = new NetworkTask("0145", (byte) 0);
        activity.currentTask.execute(new String[0]);
        if (AppState.loadingDialog != null) {
            AppState.loadingDialog.hide();
        }
    }

    final void hideKeyboard() {
        InputMethodManager loginNameImm = (InputMethodManager) loginNameInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        loginNameImm.hideSoftInputFromWindow(loginNameInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        InputMethodManager passImm = (InputMethodManager) passwordInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        passImm.hideSoftInputFromWindow(passwordInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    static void submitLogon(AlipayLogonActivity activity) {
        if (nfcAdapter != null) {
            activity.currentTask = new NetworkTask("0148", (byte) 0);
            activity.currentTask.execute(new String[]{activity.loginName, activity.loginPassword, activity.deviceModel, activity.imei});
        } else {
            // devices without NFC report their model with a prefix
            activity.currentTask = new NetworkTask("0148", (byte) 0);
            activity.currentTask.execute(new String[]{activity.loginName, activity.loginPassword, "NONFC_" + activity.deviceModel, activity.imei});
        }
    }

    static void updateLoginButton(AlipayLogonActivity activity) {
        activity.loginName = activity.loginNameInput.getText().toString();
        activity.loginPassword = activity.passwordInput.getText().toString();
        if (!activity.loginName.equals("") && activity.loginNameInput.isFocused()) {
            activity.loginNameClear.setVisibility(View.VISIBLE);
            activity.loginNameClear.setOnClickListener(new ResetFieldsClickListener(activity));
        } else {
            activity.loginNameClear.setVisibility(View.GONE);
        }
        if (!activity.loginPassword.equals("") && activity.passwordInput.isFocused()) {
            activity.passwordClear.setVisibility(View.VISIBLE);
            activity.passwordClear.setOnClickListener(new ClearTextClickListener(activity));
        } else {
            activity.passwordClear.setVisibility(View.GONE);
        }
        if (!activity.loginName.equals("") && !activity.loginPassword.equals("")) {
            activity.confirmButton.setTextColor(activity.getResources().getColor(com.baidu.navisdk.R.id.network_cancle_tv));
            activity.confirmButton.setClickable(true);
            activity.confirmButton.setOnClickListener(new LogonClickListener(activity));
        } else {
            activity.confirmButton.setTextColor(activity.getResources().getColor(com.baidu.navisdk.R.id.mainView));
            activity.confirmButton.setClickable(false);
        }
    }

    public final void showVerifyDialog() {
        View dialogView = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE))
                .inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_more_horizontal_list_item, null);
        TextView title = (TextView) dialogView.findViewById(R.id.title);
        title.setText("提示");
        title.getPaint().setFakeBoldText(true);
        TextView msg = (TextView) dialogView.findViewById(R.id.text1);
        msg.setText("验证码将以电话的形式通知给你，同意接收吗？");
        msg.setGravity(1);
        alertInit();
        alert = new AlertDialog.Builder(this).create();
        alert.show();
        alert.getWindow().setContentView(dialogView);
        WindowManager.LayoutParams params = alert.getWindow().getAttributes();
        params.height = (int) (AppState.screenHeight * 0.3D);
        params.width = (int) (AppState.screenWidth * 0.9D);
        alert.getWindow().setAttributes(params);
        Button cancelBtn = (Button) dialogView.findViewById(R.id.cancel);
        cancelBtn.setText("取消");
        cancelBtn.setOnClickListener(new DismissDialogListener(this));
        Button confirmBtn = (Button) dialogView.findViewById(R.id.confirm);
        confirmBtn.setText("确定");
        confirmBtn.setOnClickListener(new VoiceCodeClickListener(this));
    }

    public final void dispatchStep(int step) {
        AppState.currentActivity = this;
        AppState.handler = new Handler(this);
        if (netAvailable) {
            netDropdownView.setVisibility(View.GONE);
            stepHandler.sendEmptyMessage(step);
        }
        else if (!isNetState()) {
            netDropdownView.setVisibility(View.VISIBLE);
            messageHandler.sendEmptyMessage(-2);
            toastView("网络不给力");
        } else {
            netAvailable = true;
            stepHandler.sendEmptyMessage(step);
            netDropdownView.setVisibility(View.GONE);
        }
    }

    public final void startCountdown() {
        countdown = 70;
        countdownTimer = new Timer();
        countdownTask = new CountdownTask(this);
    }

    @Override
    public boolean handleMessage(Message message) {
        if (message == null) return false;
        Bundle data = message.getData();
        String msg = data.getString("msg");

        if (msg.equals("SMSinfo")) {
            if (smsCode != null) {
                String code = StringParser.extractNumber(smsCode);
                passwordInput.setText(code);
                smsCode = "";
                if (smsTimer != null && smsTimerTask != null) {
                    smsTimer.cancel();
                    smsTimerTask.cancel();
                    smsTimer = null;
                    smsTimerTask = null;
                }
            }
            return false;
        }

        HashMap<String, String> response = new HashMap<>();
        response = NetworkTask.parseResponse(msg);
        if (response.get("type").equals("1111")) {
            if (!response.get("errorCode").equals("401")) {
                toastView(response.get("errorMsg"));
            }
        } else if (response.get("type").equals("0146")) {
            String alipayData = response.get("alipayLoginData");
            new PayThread(this, alipayData).start();
        } else if (response.get("type").equals("0147")) {
            resultView("提示", response.get("errorMsg"));
        } else if (response.get("type").equals("0032")) {
            toastView("成功");
            smsCode = null;
            if (smsTimer != null && smsTimerTask != null) {
                smsTimer.cancel();
                smsTimerTask.cancel();
                smsTimer = null;
                smsTimerTask = null;
            }
            smsTimer = new Timer(true);
            if (smsTimerTask == null) {
                smsTimerTask = new SmsPollTask(this);
            } else {
                smsTimerTask.cancel();
                smsTimerTask = null;
            }
            smsTimer.schedule(smsTimerTask, 1000L, 1000L);
            return false;
        } else if (response.get("type").equals("0033")) {
            String errorMsg = response.get("errorMsg");
            if (errorMsg.contains("超限")) {
                resultView("提示", errorMsg);
            } else {
                toastView("网络异常,稍后请重试");
            }
            messageHandler.sendEmptyMessage(-1);
        } else if (response.get("type").equals("0152")) {
            String mobile = response.get("mobile");
            String accessToken = response.get("accessToken");
            PrefsStore sData = this.sData;
            PrefsStore.putValueByResId(R.string.mobile, mobile);
            PrefsStore sData1 = this.sData;
            PrefsStore.putValueByResId(R.string.token, accessToken);
            AppState.token = accessToken;
            loginName = mobile;
            openFeature(backTarget);
        } else if (response.get("type").equals("0153")) {
            resultView("提示", response.get("errorMsg"));
        } else if (response.get("type").equals("0149")) {
            String mobile = response.get("mobile");
            String token = response.get("token");
            if (token == null || token == null) {
                token = "";
                mobile = "";
            }
            PrefsStore sData = this.sData;
            PrefsStore.putValueByResId(R.string.token, token);
            PrefsStore sData1 = this.sData;
            PrefsStore.putValueByResId(R.string.mobile, mobile);
            AppState.token = token;
            openFeature(backTarget);
        } else if (response.get("type").equals("0150")) {
            resultView("提示", response.get("errorMsg"));
        } else if (msg.contains("请求失败")) {
            netAvailable = false;
            netDropdownView.setVisibility(View.VISIBLE);
            toastView("网络不给力");
            messageHandler.sendEmptyMessage(-2);
        } else {
            if (response.get("errorMsg") != null && !response.get("errorMsg").equals("")) {
                toastView(response.get("errorMsg"));
            }
            messageHandler.sendEmptyMessage(-1);
        }

        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(1);
        super.onCreate(savedInstanceState);
        receiverRegistered = true;
        smsReceiver = new SMSReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        registerReceiver(smsReceiver, filter);
        setContentView(com.baidu.navisdk.R.layout.nsdk_layout_rg_ui_layout);
        dismissed = false;
        AppState.currentActivity = this;
        AppState.handler = new Handler(this);

        netDropdownView = (LinearLayout) findViewById(R.id.net_dropdown);
        boolean netConnected = isNetState();
        if (!netConnected) {
            netAvailable = false;
            netDropdownView.setVisibility(View.VISIBLE);
        }
        netDropdownView.setOnClickListener(new HideNetTipClickListener(this));

        TelephonyManager telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
        imei = telephonyManager.getDeviceId();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            backTarget = extras.getString("back");
            cardNo = extras.getString("cardNo");
            balance = extras.getString("balance");
        }

        closeButton = (ImageView) findViewById(com.baidu.navisdk.R.color.nsdk_color_download_suspend);
        closeButton.setOnClickListener(new DestroyClickListener(this));

        loginButton = (Button) findViewById(R.id.btn_alipay_logon);
        loginButton.setOnClickListener(new StepOneClickListener(this));

        loginNameClear = (ImageView) findViewById(R.id.login_name_clear);
        loginNameInput = (EditText) findViewById(R.id.login_name);
        loginNameInput.addTextChangedListener(loginNameWatcher);
        loginNameInput.setOnFocusChangeListener(
                new FocusRefreshListener(this));

        passwordClear = (ImageView) findViewById(R.id.find_mes_clear);
        passwordInput = (EditText) findViewById(R.id.find_pas_mes);
        passwordInput.addTextChangedListener(passwordWatcher);

        confirmButton = (Button) findViewById(R.id.login_confirm);
        confirmButton.setClickable(false);

        getCodeButton = (Button) findViewById(R.id.find_get_mes);
        getCodeButton.setClickable(false);

        passwordInput.setOnFocusChangeListener(
                new PhoneFocusListener(this));

        stage = 0;
        getCodeButton.setOnClickListener(new GetCodeClickListener(this));

        // 0: no NFC hardware, 1: NFC turned off, 2: NFC enabled
        if (nfcAdapter == null) {
            nfcState = 0;
        } else {
            boolean nfcEnabled = nfcAdapter.isEnabled();
            if (!nfcEnabled) {
                nfcState = 1;
            } else {
                nfcState = 2;
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (smsReceiver != null && receiverRegistered) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
            receiverRegistered = false;
        }
        if (receiverRegistered) {
            receiverRegistered = false;
        }
        smsCode = null;
        if (smsTimer != null && smsTimerTask != null) {
            smsTimer.cancel();
            smsTimerTask.cancel();
            smsTimer = null;
            smsTimerTask = null;
        }
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        hideKeyboard();
        alertInit();
        super.onDestroy();
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onDestroy();
        }
        return super.onKeyUp(keyCode, event);
    }

}
