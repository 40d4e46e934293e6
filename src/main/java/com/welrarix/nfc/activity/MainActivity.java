package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.message.service.PushSmsService;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.util.CustomProgressDialog;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.nfc.util.UpgradeDialog;
import com.welrarix.upgrade.UpGradeService;
import com.welrarix.upgrade.UpgradeChecker;
import com.welrarix.upgrade.UpgradeHelper;

import java.util.ArrayList;

/**
 * 主界面：底部四个标签（公交卡、查询、发现、我的），启动时的NFC、升级、异常交易、红包提示。
 */
public class MainActivity extends TabBaseActivity {

	static Object pendingData;
	static boolean upgradeIgnored;
	public static boolean isRunning;
	static boolean cardDetected;
	static float hintOffsetRatio;

	Handler handler = new MainHandler(this);
	View primaryLayout, secondaryLayout;
	TextView statusText;
	AlertDialog nfcDialog, unusualDialog, upgradePromptDialog, warningDialog;
	RedPacketDialog redPacketDialog;
	boolean hideVersionChecked, noMorePrompt;
	int warningState;
	View noMorePromptButton;
	SharedPreferences preferences;
	PrefsStore prefsStore = new PrefsStore();
	String localVersion;
	UpgradeHelper upgradeHelper = new UpgradeHelper();
	UpgradeDialog downloadDialog;
	CustomProgressDialog progressDialog;

	private final int[] tabIds = { R.id.main_tab_card, R.id.main_tab_query, R.id.main_tab_discovery, R.id.main_tab_safety };
	private final Class<?>[] tabClasses = { BusCardActivity.class, QueryNewCardActivity.class, DiscoveryActivity.class,
			SafetyActivity.class };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		isRunning = true;
		AppState.checkRedPacket = true; // the first screen that lists the user's red packets shows the reminder once
		// 0: 无NFC, 1: NFC未开启, 2: NFC已开启
		AppState.nfcState = nfcAdapter == null ? 0 : nfcAdapter.isEnabled() ? 2 : 1;
		AppState.isTransport = AppState.nfcState == 0 ? 0 : 1;
		setContentView(R.layout.main);

		primaryLayout = findViewById(R.id.main_message_none);
		secondaryLayout = findViewById(R.id.main_message_new);
		statusText = (TextView) findViewById(R.id.main_message_text);
		TabHost tabHost = getTabHost();
		for (int i = 0; i < tabClasses.length; i++) {
			tabHost.addTab(tabHost.newTabSpec("tab" + i).setIndicator("" + i).setContent(new Intent(this, tabClasses[i])));
		}
		RadioGroup radioGroup = (RadioGroup) findViewById(R.id.main_radio);
		radioGroup.setOnCheckedChangeListener(this);
		radioGroup.check(R.id.main_tab_card);

		AppState.handler = new Handler(this);
		localVersion = UpgradeChecker.getLocalVersion();
		redPacketDialog = new RedPacketDialog(this);
		redPacketDialog.findViewById(R.id.toredpacklist).setOnClickListener(new RedPacketListener(this));
		redPacketDialog.findViewById(R.id.dialogback).setOnClickListener(new RedPacketDismissListener(this));
		preferences = getPreferences(MODE_PRIVATE);

		if (AppState.nfcState == 1) {
			nfcDialog = showMainDialog(R.layout.alert_one_btn);
			((TextView) nfcDialog.findViewById(R.id.alert_one_text)).setText("NFC功能未开启，请先开启NFC");
			Button settings = (Button) nfcDialog.findViewById(R.id.alert_one_confirm);
			settings.setText("去设置");
			settings.setOnClickListener(new NfcSettingsListener(this));
		} else if (AppState.nfcState == 0 && preferences.getInt("nam", 0) == 0) {
			warningDialog = showMainDialog(R.layout.warning_dialog);
			warningDialog.setOnCancelListener(new WarningCancelListener(this));
			noMorePromptButton = warningDialog.findViewById(R.id.warning_toggle);
			noMorePromptButton.setOnClickListener(new WarningToggleListener(this));
			warningDialog.findViewById(R.id.warning_confirm).setOnClickListener(new WarningConfirmListener(this));
		}
		if ("1".equals(getIntent().getStringExtra("isAwaitRefounds"))) {
			unusualDialog = showMainDialog(R.layout.alert_two_btn);
			((TextView) unusualDialog.findViewById(R.id.text1)).setText("您有异常交易待处理");
			unusualDialog.findViewById(R.id.cancel).setOnClickListener(new UnusualHideListener(this));
			unusualDialog.findViewById(R.id.confirm).setOnClickListener(new UnusualRefundListener(this));
		}
		// 有新版本时提示升级：强制升级不可取消；普通升级可选"不再提醒"（versionHide）
		if (AppState.upgradeType != 0 && upgradeHelper.checkVersion(AppState.serverVersion, localVersion)
				&& (AppState.upgradeType == 2 || !upgradeIgnored
						&& upgradeHelper.checkVersion(AppState.serverVersion, PrefsStore.getValueByResId(R.string.versionHide)))) {
			showUpgradePrompt(getIntent().getStringExtra("versionMsg"));
		}
		if (!AppState.token.equals("")) {
			new NetworkTask("0202", (byte) 0).execute(new String[] { "1", "2", "get", localVersion });
		}
		new PushServiceWatchdog(this).start();
	}

	private AlertDialog showMainDialog(int layout) {
		View view = LayoutInflater.from(this).inflate(layout, null);
		TextView title = (TextView) view.findViewById(R.id.title);
		if (title != null) {
			title.setText("提示");
		}
		AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		dialog.getWindow().setContentView(view);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = (int) (AppState.screenWidth * 0.9);
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}

	private void showUpgradePrompt(String versionMsg) {
		upgradePromptDialog = showMainDialog(R.layout.upgrade_dialog);
		((TextView) upgradePromptDialog.findViewById(R.id.upgrade_title)).setText("发现新版本" + AppState.serverVersion);
		((TextView) upgradePromptDialog.findViewById(R.id.upgrade_text)).setText(versionMsg);
		CheckBox hide = (CheckBox) upgradePromptDialog.findViewById(R.id.upgrade_hide);
		View later = upgradePromptDialog.findViewById(R.id.upgrade_later);
		View now = upgradePromptDialog.findViewById(R.id.upgrade_now);
		if (AppState.upgradeType == 2) {
			upgradePromptDialog.setCancelable(false);
			hide.setVisibility(View.GONE);
			later.setVisibility(View.GONE);
			now.setOnClickListener(new UpgradeStartListener(this));
		} else {
			hide.setOnCheckedChangeListener(new AutoUpgradeCheckListener(this));
			later.setOnClickListener(new UpgradeIgnoreListener(this));
			now.setOnClickListener(new UpgradeLaterListener(this));
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		for (int i = 0; i < tabIds.length; i++) {
			if (tabIds[i] == checkedId) {
				getTabHost().setCurrentTab(i);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		String info = msg.getData().getString("msg");
		if (info.equals("9995")) {
			if (progressDialog != null) {
				progressDialog.setMessageText(UpGradeService.progress + "%");
			}
		} else if (info.equals("9994")) {
			Toast.makeText(this, "升级失败", Toast.LENGTH_SHORT).show();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (downloadDialog != null) {
				downloadDialog.dismiss();
			}
		} else if ("0203".equals(NetworkTask.parseResponse(info).get("type")) && AppState.checkRedPacket
				&& ((ArrayList<?>) NetworkTask.parseResponse(info).get("redpacketlist")).size() > 0) {
			AppState.checkRedPacket = false;
			redPacketDialog.show();
		}
		return false;
	}

	@Override
	public void onNewIntent(Intent intent) {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		AppState.currentTag = tag;
		String[] card = nfcHelper.readCard().split("&");
		if (card[0].startsWith("读卡异常") || card.length <= 2) {
			if (tag != null && MifareClassic.get(tag) != null) {
				showAlert("提示", "此卡不支持");
			}
			return;
		}
		startActivity(new Intent(this, CardActivity.class).putExtra("cardNo", card[0]).putExtra("balance", card[1])
				.putExtra("type", card[2]));
	}

	@Override
	protected void onResume() {
		super.onResume();
		handler.sendEmptyMessage(PushSmsService.notifyPending ? 0 : 1);
	}

	@Override
	protected void onDestroy() {
		isRunning = false;
		super.onDestroy();
	}
}
