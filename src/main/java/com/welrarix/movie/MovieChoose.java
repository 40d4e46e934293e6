/*
 * Shows the films and showtimes of one cinema, whose name and id arrive as intent extras, and
 * opens the seat screen for a tapped showtime. onCreate binds the views and calls loadMovies,
 * which posts loadMessageWhat to loadHandler. The parsed network reply comes back through
 * handleMessage, because this activity is set as the callback of AppState.handler. handleMessage
 * fills filmIds, filmNames, posterPaths and cinemaMap, wires the gallery, grid and day-radio
 * listeners, and starts MovieChooseLoadThread. Picking a film in the gallery sets selectedFilmKey
 * and picking a day sets selectedDayKey, and both then rebuild the grid through showShowtimes. An
 * NFC tag delivered to onNewIntent is read, and if the reply parses, CardActivity opens.
 */
package com.welrarix.movie;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.welrarix.nfc.activity.BaseActivity;
import com.welrarix.nfc.activity.CardActivity;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.FilmInfo;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.net.ShowTime;
import com.welrarix.nfc.util.BitmapUtils;
import com.welrarix.nfc.util.CustomProgressDialog;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieChoose extends BaseActivity implements Handler.Callback, AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener{

	public static byte flag = 0;
	/**
	 * Day key "0", "1" or "2" into a film's showtime map, set by the radio buttons and by gallery
	 * selection.
	 */
	private String selectedDayKey;
	public String filmId;
	public int selectedDayIndex;
	public int selectedPosition;
	private final String ticketTypeName = "电影票";
	private TextView titleView;
	private ImageView backButton;
	private ImageView emptyImage;
	private Bitmap titleBitmap;
	private Gallery movieGallery;
	private TextView movieNameView,emptyText;
	private GridView showtimeGrid;
	private MovieTimeAdapter gridAdapter;
	GalleryAdapter galleryAdapter;
	private RadioGroup dayRadioGroup;
	private RadioButton todayButton,nextDayButton,thirdDayButton;
	/**
	 * Film id used as the key into cinemaMap; stays "0" until refreshDayOptions picks the first
	 * film id of a reply.
	 */
	private String selectedFilmKey = "0";
	
	private LinearLayout netDropdown;
	public String cinemaId;
	public String cinemaName;
	//电影名字检索结果
	private ArrayList filmNames;//movie name
	private ArrayList filmIds;  //movie id
	ArrayList posterPaths; 		//movie poster
	
	int imageLoadIndex;
	HashMap extraParams;
	
	/**
	 * Only while this is true does loadMovies post the load message at once; it turns false when
	 * the device is offline in onCreate or when a reply reports a failed request.
	 */
	private boolean needsInitialLoad;
	private final int loadMessageWhat;
	
	//日期检索结果
	private String[] dayLabels; 
	
	
	int loadStatus;
	public Handler loadHandler;
	public Handler refreshHandler;
    private ArrayList showtimes;
    /**
     * Maps film id to FilmInfo and is replaced as a whole on each successful reply.
     */
    private HashMap cinemaMap;
    private HashMap showtimeMap;
    CustomProgressDialog loadingDialog;
    private int visibleDayCount;
    ArrayList items;
    NetworkTask cityTask;

	
	/**
	 * Both handlers get this instance, so their later callbacks can reach its fields.
	 */
	public MovieChoose() {
		this.filmId = "";
		this.cinemaId = "";
		this.selectedDayKey = "0";
		this.filmNames = new ArrayList();
		this.selectedFilmKey = "0";
		this.filmIds = new ArrayList();
		this.posterPaths = new ArrayList();
		this.imageLoadIndex = 0;
		this.extraParams = new HashMap();
		this.needsInitialLoad = true;
		this.loadMessageWhat = 1;
		this.cinemaName = "";
		this.loadStatus = 0;
		this.loadHandler = new MovieChooseInitHandler( this );
		this.refreshHandler = new MovieChooseRefreshHandler( this );
		this.showtimes = new ArrayList();
	    this.cinemaMap = new HashMap();
	    this.showtimeMap = new HashMap();
	}

	// 加载海报图片，加载失败时使用默认图片
	static ArrayList loadPosterBitmaps(MovieChoose choose, ArrayList paths) {
		ArrayList bitmaps = new ArrayList();
		if (paths != null) {
			for (int i = 0; i < paths.size(); i++) {
				Bitmap bitmap = BitmapUtils.loadBitmap((String) paths.get(i));
				if (bitmap == null) {
					bitmap = BitmapFactory.decodeResource(choose.getResources(),
							R.drawable.nsdk_drawable_rg_ic_turn_branch_left);
				}
				bitmaps.add(bitmap);
			}
		}
		return bitmaps;
	}

	static void markLoaded(MovieChoose choose) {
		choose.loadStatus = 1;
	}

	// 请求该影院的影片及场次
	static void requestMovies(MovieChoose choose) {
		choose.cityTask = new NetworkTask("0136", (byte) 0);
		String cityId = choose.getResources().getString(com.welrarix.nfc.activity.R.string.cityId);
		choose.cityTask.execute(new String[]{choose.cinemaId, cityId});
	}

	/**
	 * Registers this activity as AppState's current activity and handler callback on every call,
	 * then takes one of three paths. If the first load is still pending, it posts it. If the
	 * device is offline, it shows the dropdown and empty views. If the network is back, it re-arms
	 * needsInitialLoad and posts the load.
	 */
	public final void loadMovies() {
		AppState.currentActivity = this;
		AppState.handler = new Handler( this );
		if ( this.needsInitialLoad ) {
			this.netDropdown.setVisibility( View.GONE );
			this.loadHandler.sendEmptyMessage( this.loadMessageWhat );
			return;
		} else if ( !isNetState() ) {
			this.netDropdown.setVisibility( View.VISIBLE );
			this.emptyText.setVisibility( View.VISIBLE );
			this.emptyImage.setVisibility( View.VISIBLE );
		} else {
			this.needsInitialLoad = true;
			this.loadHandler.sendEmptyMessage( this.loadMessageWhat );
			this.netDropdown.setVisibility( View.GONE );
		}
	}
	
	/**
	 * Decodes the default drawable size times, so the gallery has one item per poster path from
	 * the start; zero gives an empty list.
	 */
	private ArrayList createPlaceholderBitmaps(int size) {
		  ArrayList bitmaps = new ArrayList();
		  if (size != 0) {
		   for (int i = 0; i < size; i ++)
		    bitmaps.add(BitmapFactory.decodeResource(getResources(), R.drawable.nsdk_drawable_rg_ic_turn_branch_left));
		  }
		  return bitmaps;
	}
		  
  	/**
  	 * Parses the "msg" string from the message data and branches on the parsed "type". It always
  	 * returns false.
  	 */
  	public boolean handleMessage(Message paramMessage) {
  		if (paramMessage!=null){
	  		String str =paramMessage.getData().getString("msg");
	  		HashMap result = new HashMap();
	  		result = NetworkTask.parseResponse(str);
	  		//成功
	  		if (result.get("type").equals("0137") ) {
	  				//获取电影日期信息
	  				dayLabels= new String[3];
	  				dayLabels[0]=(String)result.get("today");
	  				dayLabels[1]=(String)result.get("next");
	  				dayLabels[2]=(String)result.get("third");
	  				
	  				filmIds = (ArrayList)result.get("id");
	  				cinemaMap=(HashMap)result.get("cinema");
  				// Each id in the list needs a FilmInfo in cinemaMap, because the name and poster
  				// path are read from it without a check.
  				if ( filmIds != null) {
					if (filmIds.size() > 0) {
						for (int i=0;i< filmIds.size();i++) {
							filmNames.add(((FilmInfo)cinemaMap.get(filmIds.get(i))).getName()); 
							posterPaths.add(((FilmInfo)cinemaMap.get(filmIds.get(i))).getPosterPath());
						}

						// The placeholder count matches posterPaths, so gallery positions line up
						// with filmIds.
						galleryAdapter = new GalleryAdapter(this, createPlaceholderBitmaps(posterPaths.size()));
						showtimeGrid.setAdapter(gridAdapter);
						showtimeGrid.setOnItemClickListener( this );
						movieGallery.setSpacing(1);
						movieGallery.setAdapter(galleryAdapter);
						movieGallery.setOnItemSelectedListener(this);
						dayRadioGroup.setOnCheckedChangeListener(this);
						
						if ( posterPaths != null)
							new MovieChooseLoadThread(this).start();

						// This must run after filmIds and dayLabels are assigned above, since it
						// reads both to label the days and select the first film.
						refreshDayOptions();

						emptyText.setVisibility( View.GONE );

					} else {
						emptyText.setVisibility( View.VISIBLE );
						emptyImage.setVisibility( View.VISIBLE );
					}
				} else {
					emptyText.setVisibility( View.VISIBLE );
					emptyImage.setVisibility( View.VISIBLE );
				}
			} else if ( result.get("type").equals("1111")) {
				String type = (String)result.get("errorCode");
				if ( type.equals("401")) {
					//转到登录界面
					AppState.token="";
					isNeedLogon(ticketTypeName);
				} else if (type.equals("201") ) {
					if ( result.get("errorMsg") != null && !result.get("errorMsg").equals("") ) {
						resultView( "提示",(String)result.get("errorMsg"));
					}
				} else if (!type.equals("301") && !type.equals("302")) {
					emptyText.setVisibility( View.VISIBLE );
					emptyImage.setVisibility( View.VISIBLE );
					toastView( (String)result.get("errorMsg") );
				}
			} else if ( str.contains("请求失败") ) {
				this.needsInitialLoad = false;
				this.netDropdown.setVisibility( View.VISIBLE );
				this.emptyText.setVisibility( View.VISIBLE );
				this.emptyImage.setVisibility( View.VISIBLE );
			} else if ( result.get("errorMsg") != null && !result.get("errorMsg").equals("") ) {
				toastView((String)result.get("errorMsg"));
				emptyText.setVisibility( View.VISIBLE );
				emptyImage.setVisibility( View.VISIBLE );
			}
  		}
		return false;
	}


  	/**
  	 * Maps the checked radio id to a day key and highlights that button; an unmatched id keeps the
  	 * old key. setChecked calls in onItemSelected also arrive here, so the grid is rebuilt each
  	 * time.
  	 */
  	public void onCheckedChanged(RadioGroup group, int checkedId) {
  		switch(checkedId){
  		case com.welrarix.nfc.activity.R.id.radio_button0:
  			// Only the first day's branch resets selectedDayIndex and selectedPosition.
  			this.selectedDayIndex= 0;
			this.selectedPosition= 0;
			resetDayTextColors();
  			this.todayButton.setTextColor(getResources().getColor(R.id.network_cancle_tv));
  			selectedDayKey ="0";
  		break;
  		case com.welrarix.nfc.activity.R.id.radio_button1:
  			resetDayTextColors();
  			this.nextDayButton.setTextColor(getResources().getColor(R.id.network_cancle_tv));
  			selectedDayKey ="1";
  			
  		break;
  		case com.welrarix.nfc.activity.R.id.radio_button2:
  			resetDayTextColors();
  			this.thirdDayButton.setTextColor(getResources().getColor(R.id.network_cancle_tv));
  			selectedDayKey ="2";
  		break;
  	  	}
  		showShowtimes(this.selectedFilmKey, this.selectedDayKey);
  	}

  	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(com.welrarix.nfc.activity.R.layout.movie_choose);
		//离线检查
		netDropdown = (LinearLayout)findViewById(com.welrarix.nfc.activity.R.id.net_dropdown);
		if ( !isNetState() ) {	//如果没有网络则显示下拉框
			this.needsInitialLoad = false;
			netDropdown.setVisibility( View.VISIBLE );
	    }
		AppState.currentActivity = this;
		this.loadingDialog = new CustomProgressDialog(this);

		AppState.handler = new Handler(this);
		//获取当前影院
		Bundle bundle = getIntent().getExtras(); 
   	 	if(bundle!=null){
   	 		this.cinemaName=bundle.getString("cinemaName");
   	 		this.cinemaId=bundle.getString("cinemaID");
   	 	}
		this.titleView = ((TextView)findViewById(com.welrarix.nfc.activity.R.id.title));
		String name="";
		// Names longer than six characters are cut. For example, a nine-character name shows its
		// first six characters plus "...", while a six-character name shows unchanged.
		if ( this.cinemaName.length() > 6 ) {
			name = this.cinemaName.substring(0,6);
			name += "...";
		} else {
			name = this.cinemaName;
		}
		this.titleView.setText(name);

	    this.backButton = ((ImageView)findViewById(R.color.nsdk_color_download_suspend));
	    this.backButton.setOnClickListener(new MovieChooseCloseListener(this));
	    //搜索结果
	    this.emptyText = ((TextView)findViewById(com.welrarix.nfc.activity.R.id.no_film));
	    this.emptyImage = ((ImageView)findViewById(com.welrarix.nfc.activity.R.id.no_bk));
	    this.movieNameView = ((TextView)findViewById(com.welrarix.nfc.activity.R.id.mov_name));
	    this.movieGallery = ((Gallery)findViewById(com.welrarix.nfc.activity.R.id.mov_gallery));
	    this.dayRadioGroup =(RadioGroup)findViewById(com.welrarix.nfc.activity.R.id.radiogroup);  
	    this.showtimeGrid =  ((GridView)findViewById(com.welrarix.nfc.activity.R.id.mov_grid_view));
		this.todayButton = ((RadioButton)findViewById(com.welrarix.nfc.activity.R.id.radio_button0));
		this.nextDayButton = ((RadioButton)findViewById(com.welrarix.nfc.activity.R.id.radio_button1));
		this.thirdDayButton =  ((RadioButton)findViewById(com.welrarix.nfc.activity.R.id.radio_button2));
	    this.titleBitmap = BitmapFactory.decodeResource(getResources(), com.welrarix.nfc.activity.R.drawable.title_pressed);
		// The grid adapter exists before any reply, because handleMessage attaches it to the grid.
		if (this.gridAdapter == null) {
			this.gridAdapter = new MovieTimeAdapter(this);
	    }
		isNeedLogon(ticketTypeName);
		netDropdown.setOnClickListener(new MovieChooseClickListener(this));
		loadMovies();
	}

  	/**
  	 * Dismisses the progress dialog and the shared AppState dialog, recycles the title bitmap
  	 * once, then finishes. onKeyUp also calls it on the back key.
  	 */
  	protected void onDestroy() {
  		super.onDestroy();
  		if (this.loadingDialog != null) {
			this.loadingDialog.dismiss();
  		}
  		if ( titleBitmap != null && !titleBitmap.isRecycled()){
  			titleBitmap.recycle();
  		}
        if (AppState.dialog != null) {
            AppState.dialog.dismiss();
        }
  		this.finish();
  	}

	/**
	 * Rereads the showtime list for the current film and day key, so position indexes the same
	 * list that showShowtimes turned into grid rows.
	 */
	public void onItemClick(AdapterView arg0, View arg1, int position, long arg3) {
		Intent it = new Intent(this,MovieSeat.class);
		Bundle bundle = new Bundle();
		this.showtimeMap = ((FilmInfo)this.cinemaMap.get(this.selectedFilmKey)).getShowtimeMap();
		this.showtimes = ((ArrayList)this.showtimeMap.get(this.selectedDayKey));
		String time = ((ShowTime)this.showtimes.get(position)).getTime();
	    // The detail text joins the film name, the cinema name with the hall, and the time, in the
	    // order the next screen receives it as "showMsg".
	    String showMsgdetail= "影片："+ ((FilmInfo)this.cinemaMap.get(this.selectedFilmKey)).getName() +
			 			  ";地点："+ this.cinemaName + "，" +
	    		((ShowTime)this.showtimes.get(position)).getHall()+";时间："+time;
	
		bundle.putString("cinemaName", this.cinemaName);
		bundle.putString("showMsg",showMsgdetail);
		bundle.putString("cinemaID", this.cinemaId);
		bundle.putDouble( "amountprice", ((ShowTime)this.showtimes.get(position)).getPrice());
		bundle.putString("date", time);
		bundle.putString("filmID", this.selectedFilmKey);
		bundle.putString("showSeqNo", ((ShowTime)this.showtimes.get(position)).getShowSeqNo());

		it.putExtras(bundle);
		startActivity(it);
	}

	/**
	 * The gallery position arg2 indexes filmIds and filmNames. The film's days string marks day i
	 * as having showtimes when the character at i is '0'.
	 */
	public void onItemSelected(AdapterView arg0, View arg1, int arg2, long arg3) {
		galleryAdapter.setSelectedIndex(arg2);	
		if ( filmNames.size()>0 ) {
			this.movieNameView.setText((CharSequence)this.filmNames.get(arg2));
			//根据电影下拿相应场次信息
			this.selectedFilmKey = ((String)this.filmIds.get(arg2));
			String tmpDays = ((FilmInfo)this.cinemaMap.get(this.selectedFilmKey)).getDays();
			
			//初始化页面
			//定位到第一个有场次的日期
			switch(tmpDays.indexOf("0")){
			case 0:
				resetDayTextColors();
				this.todayButton.setTextColor(getResources().getColor(R.id.network_cancle_tv));
      			this.todayButton.setChecked(true);
      			this.selectedDayKey ="0";
			break;
			case 1:
				resetDayTextColors();
      			this.nextDayButton.setTextColor(getResources().getColor(R.id.network_cancle_tv));
      			this.nextDayButton.setChecked(true);
      			this.selectedDayKey ="1";
			break;
			case 2:
      			resetDayTextColors();
      			this.thirdDayButton.setTextColor(getResources().getColor(R.id.network_cancle_tv));
      			this.thirdDayButton.setChecked(true);
      			this.selectedDayKey ="2";
			break;
			}
			// Counts the '0' characters while showing their buttons and hiding the rest. For "101"
			// only the next-day button stays visible and the count is 1; characters past index 2
			// are counted but toggle no button.
			this.visibleDayCount=0;
			
			//显示或隐藏三个日期按钮
			for(int i=0;i<tmpDays.length();i++){
				if(tmpDays.charAt(i)=='0'){
					//显示
					switch(i){
					case 0:
						todayButton.setVisibility(View.VISIBLE);
					break;
					case 1:
						nextDayButton.setVisibility(View.VISIBLE);
					break;
					case 2:
						thirdDayButton.setVisibility(View.VISIBLE);
					break;
					}							
					this.visibleDayCount++;
				}
				else{
					//隐藏
					switch(i){
					case 0:
						todayButton.setVisibility(View.GONE);
					break;
					case 1:
						nextDayButton.setVisibility(View.GONE);
					break;
					case 2:
						thirdDayButton.setVisibility(View.GONE);
					break;
					}							
				}
				
			}
			
			//刷新场次列表
			showShowtimes(this.selectedFilmKey,this.selectedDayKey);
			
		}
	}

	/**
	 * Consuming the back key here stops the default back handling, so only onKeyUp reacts to it.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK){
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			onDestroy();
		}
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Paints all three day buttons in the unselected colour before the caller highlights one.
	 */
	private void resetDayTextColors() {
	    this.todayButton.setTextColor(getResources().getColor(R.id.networking_content));
		this.nextDayButton.setTextColor(getResources().getColor(R.id.networking_content));
		this.thirdDayButton.setTextColor(getResources().getColor(R.id.networking_content));
	}

	public void onNothingSelected(AdapterView arg0) {
		
	}
	
	/**
	 * Each grid row joins a showtime's time, detail and price with ';', so a time "19:30", detail
	 * "3D" and price 35.0 give "19:30;3D;35.0". An empty list clears the grid but leaves
	 * emptyImage as it was.
	 */
	private void showShowtimes(String filmKey,String day){
		this.showtimeMap = ((FilmInfo)this.cinemaMap.get(filmKey)).getShowtimeMap();
		this.showtimes = ((ArrayList)this.showtimeMap.get(day));
		ArrayList gridItems = new ArrayList();
		if (this.showtimes.size() > 0) {
			this.emptyImage.setVisibility( View.GONE );
			for (int j = 0; j < this.showtimes.size(); j++) {
				String itemContents ="";
				itemContents+=((ShowTime)this.showtimes.get(j)).getTime()+";";//时间
				itemContents+=((ShowTime)this.showtimes.get(j)).getDetail()+";";
				itemContents+=((ShowTime)this.showtimes.get(j)).getPrice();//价格
				gridItems.add(itemContents);
			}
		}
		this.gridAdapter.setItems(gridItems);
		this.gridAdapter.notifyDataSetChanged();
	}
	/**
	 * The labels are set only when at least three exist. It then selects the first film with the
	 * current day key, which needs filmIds to be non-empty; handleMessage calls it only in that
	 * case.
	 */
	private void refreshDayOptions(){
		if(this.dayLabels.length>=3){
			this.todayButton.setText(dayLabels[0]);
			this.nextDayButton.setText(dayLabels[1]);
			this.thirdDayButton.setText(dayLabels[2]);
		}
		this.selectedFilmKey = ((String)this.filmIds.get(0));
		showShowtimes(selectedFilmKey,this.selectedDayKey);
	}
	
	/**
	 * Runs only while no alert is showing. It stores the tag in AppState and reads the card
	 * through apduFacade.
	 */
	public void onNewIntent( final Intent paramIntent ) {  
        if (alert == null || !alert.isShowing()) {
            Tag nfcTag = (Tag)paramIntent.getParcelableExtra("android.nfc.extra.TAG");
	        AppState.currentTag = nfcTag;
	        String message = apduFacade.readCard();
	        // On a read-failure reply, only a tag that MifareClassic accepts gets the "not
	        // supported" dialog; other tags are ignored silently.
	        if (message.startsWith( "读卡异常")) {
	        	if (nfcTag != null && MifareClassic.get(nfcTag) != null) {
	    			resultSupportView( "提示", "此卡不支持" );
	    		}
	        } else {
				// A successful reply is split on '&' into card number, balance and type, and fewer
				// than three parts means nothing happens.
				String[] tmp = message.split("&");
				if (tmp.length > 2) {
					strCardNo = tmp[0];
					strBalance = tmp[1];
					strType = tmp[2];
					if (!message.contains("读卡异常")) {			
						// The card number is stored in AppState and also passed, with balance and
						// type, to CardActivity.
						alertInit();
						AppState.cardNo=strCardNo;

						Intent intent = new Intent();
						intent.putExtra("cardNo", strCardNo);
						intent.putExtra("balance", strBalance);
						intent.putExtra("type", strType);
						intent.setClass(this, CardActivity.class);
						
						startActivity(intent);	
						return ;
					}
				} 
	        }
        }
	}
}
