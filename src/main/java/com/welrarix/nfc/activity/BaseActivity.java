package com.welrarix.nfc.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.logon.AlipayLogonActivity;
import com.welrarix.nfc.card.ApduFacade;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.PrefsStore;

public abstract class BaseActivity extends Activity implements Handler.Callback {

	public PrefsStore sData;
	protected String strCardNo = "";
	protected String strBalance = "";
	protected String strType = "";
	public static NfcAdapter nfcAdapter;
	protected PendingIntent pendingIntent;
	protected ApduFacade apduFacade;
	protected IntentFilter intentFiltersArray[];
	protected String techListsArray[][];
	public AlertDialog alert;

	protected void alertInit() {
		if (alert != null)
			alert.dismiss();
	}

	public void isNeedLogon(String fromActivity) {
		if (AppState.token.equals("")) {
			Intent i = new Intent();
			i.putExtra("back", fromActivity);
			i.setClass(AppState.currentActivity, AlipayLogonActivity.class);
			startActivity(i);
			if (fromActivity.equals("返回") || fromActivity.equals("账单")
					|| fromActivity.equals("优惠"))
				return;
			onDestroy();
		}
	}

	public boolean isNetState() {
		boolean netSataus = false;
		try {
			ConnectivityManager cwjManager = (ConnectivityManager) getSystemService("connectivity");
			netSataus = cwjManager.getActiveNetworkInfo().isAvailable();
		} catch (Exception localException) {
			netSataus = false;
		}
		return netSataus;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppState.currentActivity = this;
		AppState.context = this;
		AppState.currentCardNo = "";
		if (sData == null) {
			sData = new PrefsStore();
		}
		AppState.token = PrefsStore.getValueByResId(R.string.token);
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null) {
			pendingIntent = PendingIntent.getActivity(this, 0, (new Intent(
					this, getClass())).addFlags(0x20000000), 0);
			try {
				techListsArray = (
						new String[][] {{ IsoDep.class.getName() }, 
									{ NfcV.class.getName() },
									{ NfcF.class.getName() }, 
									{ MifareClassic.class.getName() },
									{ NfcA.class.getName() }});
				intentFiltersArray = (new IntentFilter[] { new IntentFilter(
						"android.nfc.action.TECH_DISCOVERED", "*/*") });
			} catch (Exception localException) {
			}
		}
		apduFacade = new ApduFacade();
		if (nfcAdapter != null)
			onNewIntent(getIntent());
	}

	protected void onDestroy() {
		if (AppState.progressDialog != null)
			AppState.progressDialog.dismiss();
		alertInit();
		super.onDestroy();
	}

	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null)
			nfcAdapter.disableForegroundDispatch(this);
	}

	protected void onResume() {
		super.onResume();
		if (nfcAdapter != null)
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					intentFiltersArray, techListsArray);
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void resultSupportView(String title, String content) {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.alert_one_btn_support, null);
		TextView tvContent = (TextView) view.findViewById(R.id.alert_one_text);
		TextView tvDialogTitle = (TextView) view.findViewById(R.id.title);
		tvDialogTitle.setText(title);
		tvDialogTitle.getPaint().setFakeBoldText(true);
		tvContent.setGravity(1);
		tvContent.setText(content);
		alertInit();
		alert = (new android.app.AlertDialog.Builder(this)).create();
		alert.show();
		alert.getWindow().setContentView(view);
		android.view.WindowManager.LayoutParams lp = alert.getWindow()
				.getAttributes();
		lp.height = (int) ((double) AppState.screenHeight * 0.29999999999999999D);
		lp.width = (int) ((double) AppState.screenWidth * 0.90000000000000002D);
		alert.getWindow().setAttributes(lp);
		Button btCallServiceConfirm = (Button) view
				.findViewById(R.id.alert_one_confirm);
		btCallServiceConfirm
				.setOnClickListener(new BaseActivityDismissClickListener(this));
	}

	public void resultView(String title, String content) {
		View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
				.inflate(R.layout.alert_one_btn, null);
		TextView tvContent = (TextView) view.findViewById(R.id.alert_one_text);
		TextView tvDialogTitle = (TextView) view.findViewById(R.id.title);
		tvDialogTitle.setText(title);
		tvDialogTitle.getPaint().setFakeBoldText(true);
		tvContent.setGravity(1);
		tvContent.setText(content);
		alertInit();
		alert = (new android.app.AlertDialog.Builder(this)).create();
		alert.show();
		alert.getWindow().setContentView(view);
		android.view.WindowManager.LayoutParams lp = alert.getWindow()
				.getAttributes();
		lp.height = (int) ((double) AppState.screenHeight * 0.29999999999999999D);
		lp.width = (int) ((double) AppState.screenWidth * 0.90000000000000002D);
		alert.getWindow().setAttributes(lp);
		Button btCallServiceConfirm = (Button) view
				.findViewById(R.id.alert_one_confirm);
		btCallServiceConfirm
				.setOnClickListener(new BaseActivityClickListener(this));
	}

	public void toastView(String content) {
		Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
	}
}
