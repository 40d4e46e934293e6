/*
 * Base for tab-hosting screens that handles NFC foreground dispatch and a single alert dialog.
 * onCreate builds the PendingIntent, filter and tech lists, and also passes the launching intent
 * to onNewIntent. onResume enables dispatch with those objects, and onPause disables it, so tags
 * reach the running screen only while it is in front. showAlert keeps at most one dialog in
 * alertDialog, closing any earlier one first.
 */
package com.welrarix.nfc.activity;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TabActivity;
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
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.card.ApduFacade;
import com.welrarix.nfc.util.PrefsStore;

public abstract class TabBaseActivity extends TabActivity
	implements Handler.Callback , RadioGroup.OnCheckedChangeListener{
	/**
	 * Static, so every subclass instance shares the adapter last fetched in onCreate.
	 */
	public static NfcAdapter nfcAdapter;
	protected PrefsStore sessionStore;
	protected PendingIntent pendingIntent;
	protected IntentFilter[] intentFilters;
	protected String[][] techLists;
	protected ApduFacade nfcHelper;
	protected String pendingText = "", pendingMessage = "", pendingCode = "";
	AlertDialog alertDialog;
	
	public void dismissAlert() {
		if (alertDialog != null) {
			alertDialog.dismiss();
		}
	}

	protected final void showAlert(String title, String msg) {
		LayoutInflater evInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View entryView = evInflater.inflate(R.layout.alert_one_btn_support,null);
		TextView messageText = (TextView) entryView.findViewById(R.id.alert_one_text);
		TextView titleText = (TextView) entryView.findViewById(R.id.title);
		titleText.setText(title);
		titleText.getPaint().setFakeBoldText(true);
		messageText.setGravity(Gravity.CENTER_HORIZONTAL);
		messageText.setText(msg);

		// Closing the previous dialog first keeps the alertDialog field pointing at the only open
		// one.
		dismissAlert();
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.show();
		// The custom view is set after show, because the dialog installs its own layout when first
		// shown and would replace it.
		alertDialog.getWindow().setContentView(entryView);
		WindowManager.LayoutParams lp = alertDialog.getWindow().getAttributes();
		// Sized from the screen: on 1080x1920, 1920*0.3 = 576 pixels high and 1080*0.9 = 972 wide.
		lp.height =(int)(AppState.screenHeight*0.3);
		lp.width=(int)(AppState.screenWidth*0.9);
		alertDialog.getWindow().setAttributes(lp);
		Button bt = (Button) entryView.findViewById(R.id.alert_one_confirm);
		bt.setOnClickListener(new DismissClickListener(this));
	}

	protected boolean isNetworkAvailable() {
		try {
			ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			// A missing active network makes getActiveNetworkInfo return null; the resulting
			// exception is caught and reported as false.
			return connectivity.getActiveNetworkInfo().isAvailable();
		} catch (Exception e) {
			return false;
		}
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppState.currentActivity = this;
		AppState.context = this;
		AppState.cardNo = "";
		
		if (sessionStore == null) {
			sessionStore = new PrefsStore();
		}
		
		// 获取默认的NFC控制器
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		if (nfcAdapter != null) {
			// SINGLE_TOP sends a scanned tag back to this running screen through onNewIntent
			// instead of opening a new copy.
			pendingIntent = PendingIntent.getActivity(
				 this, 0,new Intent(this,
				   getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
			try {
				// Each inner array is one alternative, and a tag matches if it supports all the
				// techs in any one of them. With one tech per entry, any one of these five techs
				// is enough.
				techLists = new String[][] { new String[] { IsoDep.class.getName() }, 
					new String[] { NfcV.class.getName() }, 
					new String[] { NfcF.class.getName() }, 
					new String[] { MifareClassic.class.getName() },
					new String[] { NfcA.class.getName() } };
				intentFilters = new IntentFilter[] { new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED, "*/*")};
			} catch (Exception e) {
			}
		}
		nfcHelper = new ApduFacade();
		if (nfcAdapter != null) {
			// Lets a screen launched by a tag scan process that tag at once.
			onNewIntent(getIntent());
		}
	}

	protected void onDestroy() {
		dismissAlert();
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (nfcAdapter != null) {
			// Enabled only while resumed; onPause disables it again, as the platform requires.
			nfcAdapter.enableForegroundDispatch(this, pendingIntent, intentFilters,techLists);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}	
}
