/*
 * Shows a paged list of records, fetched with NetworkTask and shown in RecordAdapter. Each
 * onResume sets up the retry listener on ReferActivity.netDropdown and calls refresh, which resets
 * paging and the lists, makes this activity the AppState.handler and requests page 1.
 * handleMessage parses each response and appends one comma-joined row per member to the shared
 * lists. It then rebuilds the adapter, and a full page re-arms onRefresh so that scrolling
 * requests the next page. Error responses show a dialog or a toast, and a failed request shows the
 * empty image and the network banner.
 */
package com.welrarix.refer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.MemberRecord;
import com.welrarix.nfc.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;

public class accountRecord extends Activity implements Handler.Callback,ReferListView.RefreshListener{
	private final int mode = 2;
	private String queryType = "1";
	private ReferListView referList;
	RecordAdapter adapter;
	/**
	 * ids, types and rows run in parallel, one entry per record across every loaded page, so index
	 * i in each refers to the same record; the adapter reads rows and types by that shared
	 * position.
	 */
	private ArrayList ids = new ArrayList();
	private ArrayList types = new ArrayList();
	private ArrayList rows = new ArrayList();
	private ArrayList members = new ArrayList();
	/**
	 * currentPage is the last page requested; loadedPage moves ahead only when a full page
	 * arrives. After a full page 1, loadedPage is 2 and currentPage is 1, so onRefresh asks for
	 * page 2; if page 2 is short, both stay at 2 and no request is made.
	 */
	private int currentPage = 1;
	private int loadedPage = 1;
	private int pageSize = 10;
	private String timeRange = "MonthNearly";

	private TextView typeText;
	private TextView dateText;
	private TextView pointsText;
	private TextView cardNoText;
	
	AlertDialog alertDialog;
	private int pendingCount = 0;
	private NetworkTask queryTask;
	private boolean loadSucceeded = true;
	private String filter = "";
	/**
	 * Once currentPage reaches this cap, onRefresh shows the load-failed footer and requests
	 * nothing more.
	 */
	int maxPage = 10;
	private final String title = "交易记录";
	private ImageView noReferView;
	private void showToast(String msg){
		Toast.makeText(accountRecord.this, msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * refresh installs this activity as AppState.handler before the first call here; the page
	 * number and page size go to the task as strings, next to timeRange and queryType.
	 */
	private void loadRecords(){
		if(isNetworkAvailable()){
			ReferActivity.netDropdown.setVisibility(View.GONE);
		}
		noReferView.setVisibility(View.GONE);
		queryTask = new NetworkTask("0166",(byte)0);
		queryTask.execute("","" +currentPage,""+pageSize,timeRange,queryType);
	}
	private void dismissDialog(){
		// The dialog exists only after an error response with code 201, so it can be null here.
		if(alertDialog!=null){
			alertDialog.hide();
			alertDialog.dismiss();
		}
	}
	@Override
	public final void onRefresh() {
		if (currentPage < maxPage) {
			if(loadedPage != currentPage){
				currentPage = currentPage + 1;
				loadRecords();
				if(AppState.progressDialog!=null)
				AppState.progressDialog.show();
			}else{
				referList.showNoMoreData();
			}
	    }else{
	    	referList.showLoadFailed();
	    }
	}
	/**
	 * Clearing the lists and going back to page 1 keeps rows from an earlier resume from being
	 * appended twice; members is not cleared because each response replaces it.
	 */
	public final void refresh(){
		currentPage = 1;
		loadedPage = 1;
		ids.clear();
		types.clear();
		rows.clear();
		AppState.parentContext = this.getParent();
		AppState.handler = new Handler(this);
		noReferView = (ImageView) findViewById(R.id.no_refer);
		// The list stays hidden, with a no-more-data footer and no refresh listener, until
		// handleMessage shows it and re-arms paging.
		referList = (ReferListView) findViewById(R.id.ref_content);
		referList.showNoMoreData();
		referList.setVisibility(View.GONE);
		referList.setOnItemClickListener(new AccountRecordItemClickListener(this));
		loadRecords();
	}
	protected final boolean isNetworkAvailable() {  
		boolean netState = false;
		try {
			ConnectivityManager conn=(ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);
			// With no active network getActiveNetworkInfo returns null; that exception, like any
			// other, is swallowed and the result stays false.
			netState =conn.getActiveNetworkInfo().isAvailable();
		} catch (Exception e) {
		}
		return netState;
	}	
	@Override
	public boolean handleMessage(Message msg) {
		if(msg!=null){
			String responseMessage = msg.getData().getString("msg");	
			HashMap map = new HashMap();
			HashMap hashMap = NetworkTask.parseResponse(responseMessage);
			if(hashMap.get("type").equals("0167")){
				members = (ArrayList) hashMap.get("members");				
				for (int i = 0; i < members.size(); i++) {
					// Each field except type gets a trailing comma, so the concatenated row splits
					// cleanly in RecordAdapter.getView.
					String typeName = ((MemberRecord)members.get(i)).getTypeName()+",";
					String amount = ((MemberRecord)members.get(i)).getAmount()+",";	
					String date = ((MemberRecord)members.get(i)).getDate()+",";	
					
					String cardNo = ((MemberRecord)members.get(i)).getCardNo()+",";			
					String type = ((MemberRecord)members.get(i)).getType();				
					String str = "";
					// A non-numeric type throws NumberFormatException here.
					int k = Integer.parseInt(type);				
					// every record type adds the amount column the same way
					switch(k){				
					case 1:
						str = str + amount;
						break;
					case 2:
						str = str + amount;
						break;
					default:
						str = str + amount;
						break;
					}						
					str = str + amount;					
					// row layout: cardNo,date,typeName,amount,amount,type
					rows.add(cardNo + date + typeName + str + type);	
					types.add(type);
					ids.add(((MemberRecord)members.get(i)).getId());
				}
				referList.setVisibility(View.VISIBLE);
				if(rows.size() > 0){
					// A page shorter than pageSize is treated as the last page: the footer shows
					// no more data and loadedPage does not move. With pageSize 10, 10 members
					// advance loadedPage and 7 do not.
					if(members.size() < pageSize){
						// The adapter is rebuilt each time over all accumulated rows, not just
						// this page.
						adapter = new RecordAdapter(this, rows);
				   		referList.setAdapter(adapter);
						referList.showNoMoreData();
						referList.setSelection(referList.getFirstPosition());
					}else{
						adapter = new RecordAdapter(this, rows);
						referList.setAdapter(adapter);
				   		referList.stopRefresh();
				   		referList.setRefreshListener(this);
				   		referList.resetFooter();
				   		adapter.notifyDataSetChanged();
				   		referList.setSelection(referList.getFirstPosition());
				   		loadedPage = loadedPage + 1;
					}
				}else{
					// No rows at all, even after several pages, shows the empty-record image.
					adapter = new RecordAdapter(this, rows);
			   		referList.setAdapter(adapter);
			   		referList.showNoMoreData();
			   		noReferView.setVisibility(View.VISIBLE);
				}
			}else if(hashMap.get("type").equals("1111")){
				String errorCode = (String) hashMap.get("errorCode");
				if(errorCode.equals("401")){

				}else if(errorCode.equals("201")){
					// The dialog is built only when the response carries a non-empty errorMsg.
					if (hashMap.get("errorMsg") != null&&!hashMap.get("errorMsg").equals("")) {
						String errorMsg = (String) hashMap.get("errorMsg");

						// The dialog is inflated and created on the parent activity stored by
						// refresh, not on this activity.
						Context context = AppState.parentContext;
						LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						View v = inflater.inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_hud_dialog, null);

						TextView alertContent = (TextView) v.findViewById(R.id.alert_one_text);
						TextView alertTitle =  (TextView) v.findViewById(R.id.title);							
						alertTitle.setText("提示");
						alertTitle.getPaint().setFakeBoldText(true);
						alertContent.setGravity(Gravity.CENTER_HORIZONTAL);
						alertContent.setText(errorMsg);

						// Any earlier dialog is closed first, so alertDialog refers to a single
						// dialog.
						dismissDialog();			

						alertDialog = new AlertDialog.Builder(context).create();					
						alertDialog.show();							
						// The content view is replaced after show, and the window is then sized
						// from the AppState screen size: a 1080 by 1920 screen gives 972 by 576.
						alertDialog.getWindow().setContentView(v);

						WindowManager.LayoutParams p = alertDialog.getWindow().getAttributes();
						p.height = (int) (AppState.screenHeight * 0.30);
						p.width = (int) (AppState.screenWidth * 0.9);
						alertDialog.getWindow().setAttributes(p);

						final Button confirm = (Button) v.findViewById(R.id.alert_one_confirm);
						confirm.setOnClickListener(new AccountRecordHideListener(this));
					}
				}else if(errorCode.equals("301")||errorCode.equals("302")){

				}else{
					// Any other error code shows its errorMsg as a toast.
					String errorMsg = (String) hashMap.get("errorMsg");
					showToast(errorMsg);
				}
				referList.showNoMoreData();
			}else{
				// For responses of any other type, the failure text sets loadSucceeded to false
				// and shows the empty image and the network banner.
				if(responseMessage.contains("请求失败")){			
					loadSucceeded = false;
					noReferView.setVisibility(View.VISIBLE);
					ReferActivity.netDropdown.setVisibility(View.VISIBLE);
				}else if(hashMap.get("errorMsg") != null&&!hashMap.get("errorMsg").equals("")){
					String errorMsg = (String) hashMap.get("errorMsg");
					showToast(errorMsg);
				}
				referList.showNoMoreData();
			}
		}
		return false;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.refer_record);
		
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
		finish();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			// The back key is consumed on key down; on key up it calls onDestroy, which closes the
			// dialog and finishes the activity.
			onDestroy();
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}
	@Override
	protected void onPause() {
		System.out.println("2");
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// The banner is shown while offline; refresh then reloads from page 1 on every resume.
		if (!isNetworkAvailable()) {
			ReferActivity.netDropdown.setVisibility(View.VISIBLE);
		}
		ReferActivity.netDropdown.setOnClickListener(new AccountRecordConfirmListener(this));
		refresh();
	}
	/**
	 * Adapter over the comma-joined rows: column 0 is the card number, 1 the date, 2 the type name
	 * and 3 the first amount. A comma inside any field shifts the later columns.
	 */
	public final class RecordAdapter extends BaseAdapter{
		private LayoutInflater inflater = null;
		ArrayList items = null;
		public RecordAdapter(Context context,ArrayList items){
			inflater = LayoutInflater.from(context);
			this.items = items;
		}
		@Override
		public final int getCount() {
			return items.size();
		}
		@Override
		public final Object getItem(int position) {
			return items.get(position);
		}
		@Override
		public final long getItemId(int position) {
			return position;
		}
		@Override
		public final View getView(int position, View converView, ViewGroup parent) {
			// A new view is inflated on every call rather than reusing converView, and the
			// TextViews are stored in fields of the activity.
			converView = inflater.inflate(R.layout.refer_item_new, null);
			cardNoText = (TextView) converView.findViewById(R.id.mem_date_cardNo);
			pointsText = (TextView) converView.findViewById(R.id.mem_points);
			dateText = (TextView) converView.findViewById(R.id.mem_date);
			typeText = (TextView) converView.findViewById(R.id.mem_type);
			
			String[] item = ((String)this.items.get(position)).split(",");
			cardNoText.setText(item[0]);
			dateText.setText(item[1]);
			typeText.setVisibility(View.VISIBLE);
			// Because types runs parallel to rows, position selects the record's type; only type
			// "2" changes the type text colour.
			if(types!=null)
				if(((String)types.get(position)).equals("2")){
					typeText.setTextColor(accountRecord.this.getResources().getColor(com.baidu.navisdk.R.id.confirm_networking_tv));
				}
			typeText.setText(item[2]);
			// The amount is shown with the currency suffix appended.
			pointsText.setText(item[3] + "元");
			// the sign of the amount does not change its colour
			item[3].startsWith("-");
			pointsText.setTextColor(converView.getResources().getColor(com.baidu.navisdk.R.id.confirm_networking_tv));
			return converView;
		}
	}
}
