/*
 * Shows subway lines and their stations, starting with the first station's recharge point,
 * card-replacement point, transfer lines and line map. In onCreate, with no network the JSON
 * cached in the "metroinfo" file is parsed; with a network loadData posts message 0 to handler.
 * handleMessage receives the network reply and either parses it or falls back to the cache.
 * parseSubwayData must run before bindViews: it fills subwayLines and stationsByLine, and
 * bindViews copies them into the per-line string arrays used by the popup lists. ImageLoadThread
 * fetches the map bitmap off the UI thread and reports back through handler message 1.
 */
package com.welrarix.nfc.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.adapter.SearchMainListAdapter;
import com.welrarix.nfc.adapter.SearchMoreListAdapter;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.util.AppConfig;
import com.welrarix.nfc.util.BitmapUtils;
import com.welrarix.nfc.view.LoadingDialog;

//地铁站点查询
public class SubStationQueryActivity_New extends BaseActivity {
	private AppConfig appConfig ;
	public BitmapDrawable backgroundDrawable=null;
	//进入程序的时候需要加载的地铁信息版本码
	String lineCode = "";
	/**
	 * Set false when onCreate starts without a network or when a reply contains "请求失败"; loadData
	 * checks it before posting message 0.
	 */
	boolean online=true;//是否在线，进入此界面时默认在线
	NetworkTask queryTask ;//用来联网接收地铁信息

	/**
	 * Indexed [line][station]; stationsByLine[i] holds the stations of subwayLines[i], and both
	 * arrays are sized together in parseSubwayData.
	 */
	TransactionInfo[][] stationsByLine;//地铁站点的信息
	RecordInfo[] subwayLines;//地铁线路的信息
	String imageUrl="";//存储图片url
	String mapUrl;
	FileStore cacheStore;//存储地铁信息
	/**
	 * 以下变量分别代表界面组件
	 */
	ShopCategoryPopupWindow stationPopup;//显示地铁站点信息
	TextView cityBar;//点击地铁图查看大图
	RelativeLayout titleLayout;
	LinearLayout stationLayout;//车站信息区域
	public String[] lineNames;//地铁线路名称
	public String[][] stationIds;//二维数组：地铁站名称
	public String[][] stationNumbers;//二维数组：充值点信息
	public String[][] stationTitles;//二维数组：补卡点信息
	/**
	 * Holds each station's transferLine text, which bindViews shows in transferText.
	 */
	public String[][] rechargePoints;//二维数组：换乘信息
	ImageView backButton;
	TextView titleText;
	TextView rechargeAddressText;//充值点地址
	TextView absentCardAddressText;//地铁补卡点地址
	TextView transferText;//换乘信息
	LinearLayout transferLayout;
	ImageView subwayImage;//地铁图
	LoadingDialog loadingDialog;
	LinearLayout stationHintLayout;//充值点信息模块
	LinearLayout absentCardLayout;//补卡点信息模块
	LinearLayout netDropdownLayout;//网络提示模块
	SearchMoreListAdapter stationAdapter;
	SearchMainListAdapter lineAdapter;
	LinearLayout subwayImgLayout;//地铁图
	//将地铁线路信息显示在列表
	private List lineList;
	boolean stationLoaded =false;//标识站点是否已加载
	public List itemList = new ArrayList();
	private View.OnClickListener clickListener= new SubStationNewDismissClickListener(this);

	
	public Handler handler=new SubStationNewHandler(this);
	Bitmap mapBitmap=null;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.subway_station_query_main);
		AppState.activeFlag=false;
		stationPopup = new ShopCategoryPopupWindow(this);//地铁站点视图
		cacheStore=new FileStore(this);
		
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		stationHintLayout=(LinearLayout)findViewById(R.id.subway_station_hint);
		stationLoaded=false;
		netDropdownLayout = (LinearLayout)findViewById(R.id.net_dropdown);	
		// Version code saved by parseSubwayData and sent with the request; when nothing is stored
		// it becomes "0" just below.
		lineCode=this.sData.getValue("newSubMessageCode");
		subwayImage=(ImageView)findViewById(R.id.subway_img);
		//初始化返回按钮
		backButton = (ImageView)findViewById(R.id.back);
		backButton.setOnClickListener(new SubStationNewCloseClickListener(this));
		stationLayout=(LinearLayout)findViewById(R.id.subway_station_layout_id);
		stationLayout.setOnClickListener(new SubStationNewReloadClickListener(this));
		if(lineCode.equals(""))
		lineCode="0";
		// Offline start: rebuild from the cached JSON. Any read or parse failure is swallowed, so
		// the views stay unbound while the network hint is still shown.
		if (isNetState()==false) {
			//无网络时使用缓存的地铁信息
			String temp=cacheStore.readFile("metroinfo");
			try {
				HashMap map = new HashMap();
				JSONObject json = new JSONObject(temp);
				String newSubMessageCode=json.getString("newSubMessageCode");
				String subWayPoLists=json.getString("subWayPoLists");
				String subwayImgUrl=json.getString("subwayImgUrl");
				
				map.put("newSubMessageCode", newSubMessageCode);
				map.put("subWayPoLists", subWayPoLists);
				map.put("subwayImgUrl", subwayImgUrl);
				parseSubwayData(map);
				bindViews();
			} catch (Exception e) {
			}
			// Set after the cache attempt, so loadData knows it must recheck the network before
			// requesting.
			online=false;
			netDropdownLayout.setVisibility(View.VISIBLE);
			netDropdownLayout.setOnClickListener(new SubStationNewRetryClickListener(this));
		}else {
			loadData();	 
        }
		cityBar=(TextView)findViewById(R.id.city_bar);
		titleLayout=(RelativeLayout)findViewById(R.id.subway_station_title);
		View.OnClickListener cli=clickListener ;
		loadingDialog = new LoadingDialog(SubStationQueryActivity_New.this);
		cityBar.setOnClickListener(new SubwayMapOpenClickListener(this));
		subwayImgLayout=(LinearLayout) findViewById(R.id.subway_img_layout);
		appConfig = AppConfig.getInstance();
	}
	
	//子线程加载地铁图，完成后通知handler
	final class ImageLoadThread extends Thread {
		@Override
		public final void run() {
			super.run();
			try {
				// Runs on the worker thread; message 1 is sent only on success, and an exception
				// is printed with no message sent.
				mapBitmap = BitmapUtils.loadBitmap(mapUrl);
				handler.sendEmptyMessage(1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//联网请求地铁信息，带上当前的地铁信息版本码
	void requestSubwayInfo() {
		queryTask = new NetworkTask("0250", (byte) 0);
		// The stored version code goes first, followed by the fixed "NFC" argument.
		queryTask.execute(new String[]{lineCode, "NFC"});
	}

	//在车站信息区域下方弹出站点菜单
	void showStationPopup() {
		stationPopup.setWidth(AppState.screenWidth);
		// Centres a popup of two-thirds screen width. With a 1080-pixel screen: 1080/3*2 = 720,
		// and (1080-720)/2 = 180 pixels of x offset.
		stationPopup.showAsDropDown(stationLayout, (AppState.screenWidth - AppState.screenWidth / 3 * 2) / 2, 0);
		stationPopup.setOutsideTouchable(false);
	}
	
	//解析地铁信息
	private void parseSubwayData(HashMap map){
		String newSubMessageCode=(String)map.get("newSubMessageCode");//地铁版本编码
		String subWayPoLists=(String)map.get("subWayPoLists");//地铁线路信息
	    imageUrl=(String)map.get("subwayImgUrl");//地铁图url
	    // Saved before the JSON is parsed, so the new code is stored even if the parsing below
	    // fails.
	    this.sData.putValue("newSubMessageCode", newSubMessageCode);
	    try{
			JSONArray parentArray=new JSONArray(subWayPoLists);//地铁线路的JSON数组
			subwayLines=new RecordInfo[parentArray.length()];
			stationsByLine=new TransactionInfo[subwayLines.length][];
			for(int i=0;i<parentArray.length();i++){//地铁线路数组遍历
				JSONObject object1=(JSONObject)parentArray.opt(i);
				String subwayStationOrder=object1.getString("subwayStationOrder");//"subwayStationOrder"查询关键字：地铁站点排序方式
			    String stations=object1.getString("subwayStations");//"subwayStations"查询关键字：存放站点信息的子数组
			    subwayLines[i]=new RecordInfo();//设置subwayLines每个实例中的不同值
			    subwayLines[i].setCode(object1.getString("subwayRecordID"));//"subwayRecordID"查询关键字：线路编码
			    subwayLines[i].setTitle(object1.getString("cityID"));//"cityID"查询关键字：城市编码
			    subwayLines[i].setName(object1.getString("subwayNo"));//"subwayNo"查询关键字：线路序号
			    subwayLines[i].setDescription(object1.getString("subwayName"));//"subwayName"查询关键字：地铁线路名称
			    subwayLines[i].setRemark(object1.getString("createTime"));//"createTime"查询关键字：创建时间
			    subwayLines[i].setStatus(subwayStationOrder);
			    
			    JSONArray secondArray=new JSONArray(stations);//地铁子数组
			    stationsByLine[i]=new TransactionInfo[secondArray.length()];
			    for(int j=0;j<secondArray.length();j++){//地铁子数组遍历
			    	JSONObject object2=(JSONObject)secondArray.opt(j);
			    	//用TransactionInfo类来存储地铁站点信息
			    	TransactionInfo detail=new TransactionInfo();
			    	detail.setRemark(object2.getString("createTime"));//创建时间
			    	detail.setDate(object2.getString("rechargePoint"));//充值点
			    	detail.setSender(object2.getString("refundPoint"));//退卡点
			    	detail.setContent(object2.getString("stationAdd"));//地址
			    	detail.setPhone(object2.getString("stationMap"));//地铁图
			    	detail.setUrl(object2.getString("stationName"));//站点简称
			    	detail.setTitle(object2.getString("stationNo"));//站点序号
			    	detail.setId(object2.getString("stationRecoedID"));//站点ID
			    	detail.setAddress(object2.getString("transferLine"));//换乘线路
			    	stationsByLine[i][j]=detail;
			     }
		    }
		}catch(JSONException e){
		}
	}
	/**
	* 设置popupwindow二级菜单内容
	* @param data
	*/
	void showStations(String[] data) {
		// A new adapter is built for every call, so the second-level list always shows exactly the
		// array passed in.
		stationAdapter = new SearchMoreListAdapter(this, data);
		stationPopup.secondList.setAdapter(stationAdapter);
		stationAdapter.notifyDataSetChanged();	
	}
	
	//解析地铁信息后绑定界面组件，初始显示地铁图、充值点、补卡点和换乘信息
	private void bindViews() {
		lineNames=new String[subwayLines.length];
		stationIds=new String[subwayLines.length][];
		stationNumbers=new String[subwayLines.length][];
		stationTitles=new String[subwayLines.length][];
		rechargePoints=new String[subwayLines.length][];
		titleText = (TextView)findViewById(R.id.xianlulist_title_textbtn1);
		rechargeAddressText=(TextView)findViewById(R.id.recharge_address_content);
		absentCardAddressText=(TextView)findViewById(R.id.absentCard_address_content);
		transferText=(TextView)findViewById(R.id.transfer_content);
		transferLayout=(LinearLayout)findViewById(R.id.transfer_layout_id);//换乘信息
		absentCardLayout=(LinearLayout)findViewById(R.id.absent_card_id);//补卡点信息
		//每条线路对应一个子数组，存放该线路各站点的信息
		for(int i=0;i<subwayLines.length;i++){
			String subwayName = subwayLines[i].getDescription();
			lineNames[i]=subwayName;
			stationIds[i]=new String[stationsByLine[i].length];//存储地铁站名称的数组
			stationNumbers[i]=new String[stationsByLine[i].length];//存储充值点信息的数组
			stationTitles[i]=new String[stationsByLine[i].length];//存储补卡点信息的数组
			rechargePoints[i]=new String[stationsByLine[i].length];//存储换乘信息的数组
			for(int j=0;j<stationsByLine[i].length;j++){
				//取出存储的地铁站名称
				String stationId=stationsByLine[i][j].getUrl();
				//取出存储的充值点信息
				String stationNumber=stationsByLine[i][j].getDate();
				//取出存储的补卡点信息
				String stationTitle=stationsByLine[i][j].getSender();
				//取出存储的换乘信息
				String rechargePoint=stationsByLine[i][j].getAddress();

				stationIds[i][j]=stationId;
				stationNumbers[i][j]=stationNumber;
				stationTitles[i][j]=stationTitle;
				rechargePoints[i][j]=rechargePoint;
			}
		}
		//初始时显示第一条线路第一个站点的信息，其他站点需要手动选择
		titleText.setText(lineNames[0]+"-"+stationIds[0][0]);
		 // Each info panel is shown only when its text is non-empty, and is otherwise hidden with
		 // GONE.
		 if(!stationNumbers[0][0].equals("")&&stationNumbers[0][0]!=null){
			stationHintLayout.setVisibility(View.VISIBLE);
			rechargeAddressText.setText(stationNumbers[0][0]);//充值点
		}else {
			stationHintLayout.setVisibility(View.GONE);
		}
		if(!stationTitles[0][0].equals("")&&stationTitles[0][0]!=null){
			absentCardLayout.setVisibility(View.VISIBLE);
			absentCardAddressText.setText(stationTitles[0][0]);//补卡点
		}else {
			absentCardLayout.setVisibility(View.GONE);
		}
		if(!rechargePoints[0][0].equals("")&&rechargePoints[0][0]!=null){
			transferLayout.setVisibility(View.VISIBLE);
			transferText.setText(rechargePoints[0][0]);//换乘信息
		}else {
			transferLayout.setVisibility(View.GONE);
		}
		//获取图片
		mapUrl=imageUrl+stationsByLine[0][0].getPhone();
		// The network is checked again here, since bindViews is also reached from the offline
		// cache path.
		if (isNetState()) {
			try {
				new ImageLoadThread().start();		
			} catch (Exception e) {
				e.printStackTrace();
			}
		}else {
			netDropdownLayout.setVisibility(View.VISIBLE);
			subwayImage.setVisibility(View.GONE);	
		}

		//初始化显示地铁线路信息
		buildLineList();
		lineAdapter = new SearchMainListAdapter(this, lineList);
		lineAdapter.setSelectedPosition(0);
		stationPopup.firstList.setAdapter(lineAdapter);
		//默认显示第一条线路的站点
		showStations(stationIds[0]);
		stationPopup.firstList.setOnItemClickListener(new SubStationItemClickListener(this));//一级菜单的点击监听
		stationPopup.secondList.setOnItemClickListener(new SubStationDetailClickListener(this));//二级菜单的点击监听
	}
	
	//输出地铁线路信息
	private void buildLineList() {
		// Each line becomes a one-entry map under the key "txt", in the same order as lineNames,
		// so list positions match line indices.
		lineList = new ArrayList();
		if(lineNames.length>0){//如果有线路名称，则遍历线路名称
			for (int i=0; i<lineNames.length; i++) {
				Map map = new HashMap();
				map.put("txt", lineNames[i]);
				lineList.add(map);
			}  
		}
	}

	//加载地铁信息
	public final void loadData() {
		AppState.currentActivity = this;
		AppState.handler = new Handler(this);
		// Online: post message 0 straight away. Offline with still no network: only a toast.
		// Offline with a network back: switch to online and post.
		if(online==true){
			handler.sendEmptyMessage(0);
		}else if(isNetState()==false){
			toastView("网络不给力");
		}else{
			 online=true;
			 handler.sendEmptyMessage(0);
		}
	}
	
	//联网接收信息
	public boolean handleMessage(Message msg) {
		if(msg!=null){
			String object=msg.getData().getString("msg");
			HashMap map=new HashMap();
			map=NetworkTask.parseResponse(object);
			if (map.get("type").equals("0251")) {
				parseSubwayData(map);//解析地铁信息
				bindViews();//获取完地铁信息后绑定地铁的一系列信息
			} else if((map.get("type").equals("0252"))){
				// Same cache path as the offline start in onCreate, but writing into the reply
				// map; failures are ignored.
				String temp=cacheStore.readFile("metroinfo");
				try {
					JSONObject json = new JSONObject(temp);
					String newSubMessageCode=json.getString("newSubMessageCode");
					String subWayPoLists=json.getString("subWayPoLists");
					String subwayImgUrl=json.getString("subwayImgUrl");
					
					map.put("newSubMessageCode", newSubMessageCode);
					map.put("subWayPoLists", subWayPoLists);
					map.put("subwayImgUrl", subwayImgUrl);
					parseSubwayData(map);
					bindViews();
				} catch (Exception e) {
				}

			} 
			else{
				// A failed request switches the screen offline, so the next loadData checks the
				// network again.
				if(object.contains("请求失败")){
					toastView("请求失败");
					online=false;
					netDropdownLayout.setVisibility(View.VISIBLE);
				}else if ((map.get("errorMsg")!=null)&&(!map.get("errorMsg").equals(""))) {
					toastView((String) map.get("errorMsg"));
				}
			}
		}
		// Returning false leaves the message unconsumed for any further handling.
		return false;
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}

	@Override
	public void onNewIntent(Intent intent) {
		// Card reads are skipped while the alert is showing. The tag is stored in
		// AppState.currentTag before readCard, which takes no tag argument.
		if (alert == null || !alert.isShowing()) {
		Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		AppState.currentTag=tag;
		String recordT=apduFacade.readCard();
		if(recordT.startsWith("读卡异常")){
			// An error reply produces the "not supported" dialog only for a tag that is
			// MifareClassic.
			if(tag!=null&&MifareClassic.get(tag)!=null){
				resultSupportView("提示","此卡不支持");
			}
		}
		else {
			// A successful read is "cardNo&balance&type"; fewer than three parts does nothing, and
			// otherwise CardActivity opens with those three extras.
			String[] gRecord=recordT.split("&");
			if(gRecord.length>2){
				strCardNo=gRecord[0];
				strBalance=gRecord[1];
				strType=gRecord[2];
				if (recordT.contains("读卡异常") == false) {
					alertInit();
					AppState.cardNo = strCardNo;
					Intent i = new Intent();
					i.putExtra("cardNo", strCardNo);
					i.putExtra("balance", strBalance);
					i.putExtra("type", strType);
					i.setClass(this, CardActivity.class);
					startActivity(i);	
				}
			}
		}
	   }
	}
	
	@Override
	protected void onResume() {
	super.onResume();
	// Cleared on every resume, as in onCreate.
	AppState.activeFlag=false;
	}
	
	@Override
	public void toastView(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	}
