/*
 * Shows a member's point balance, the items points can be exchanged for, and a paged history of
 * point records, and drives the exchange and order-detail requests. Each request is a NetworkTask
 * built with a request code, and replies reach handleMessage, the callback of the Handler stored
 * in AppState.handler, which parses them with NetworkTask.parseResponse and branches on the reply
 * "type". The balance reply rebuilds three index-aligned option lists for the exchange picker and
 * appends comma-joined strings to records, which RecordAdapter splits again for each row. Paging
 * runs from onRefresh through loadPage and messageHandler, with loadingMore telling
 * requestPointsPage to keep the records already loaded.
 */
package com.welrarix.points;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.logon.AlipayLogonActivity;
import com.welrarix.movie.TextListAdapter;
import com.welrarix.nfc.activity.BaseActivity;
import com.welrarix.nfc.activity.BusCardCreditsActivity;
import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.net.PointItem;
import com.welrarix.nfc.net.RecordItem;
import com.welrarix.nfc.util.PrefsStore;
import com.welrarix.refer.ReferListView;

import java.util.ArrayList;
import java.util.HashMap;

public class MemberPoints extends BaseActivity
  implements ReferListView.RefreshListener
{
  private TextView pointsText;
  private ImageView headerImage;
  TextView exchangeText;
  private RelativeLayout exchangeLayout;
  Button confirmButton;
  private final String pointsLabel = "积分";

  /**
   * recordCardNos gets each record's type name plus a trailing comma, and recordKeys gets its
   * record key; both stay index-aligned with records.
   */
  ArrayList recordCardNos = new ArrayList();
  ArrayList recordKeys = new ArrayList();

  /**
   * pointValues, amounts and names are filled together from one reply, so index i in all three
   * describes the same exchange option; amounts holds Doubles and pointValues holds the Strings
   * sent as the exchange parameter.
   */
  ArrayList pointValues = new ArrayList();
  ArrayList amounts = new ArrayList();
  ArrayList names = new ArrayList();
  /**
   * Each entry is a "type,yyyyMMdd,HH:mm,points" string; RecordAdapter is given this same list and
   * splits on the commas.
   */
  ArrayList records = new ArrayList();

  /**
   * Stays true until a reply contains the request-failure text; while false, loadPage checks
   * connectivity before sending anything.
   */
  private boolean netReady = true;
  boolean firstLoad = true;

  String cardNumber = "";
  private String unusedText = "";
  String mobile = "";
  private String unusedValue = "";

  private final byte TYPE_ONE = 1;
  private final byte TYPE_TWO = 2;
  private final byte TYPE_THREE = 3;
  private final byte TYPE_FOUR = 4;

  private TextView dateView;

  private TextView pointsView;

  private TextView typeView;

  int state = 0;
  private boolean needLogin = false;

  LinearLayout netLayout;
  PrefsStore resourceHelper;
  private ListView dialogList;
  TextListAdapter dialogAdapter;
  ImageView recordImage;

  /**
   * loadPage sends its argument to this handler as the message "what" value.
   */
  public Handler messageHandler = new MemberPointsHandler(this);
  String orderNo = "";
  NetworkTask requestTask;
  RecordAdapter recordAdapter;
  MultiDirectionSlidingDrawer drawer;
  AlertDialog dialog;
  ReferListView referList;
  private ArrayList spareItems = new ArrayList();

  private ArrayList spareRecords = new ArrayList();
  boolean exchanging = false;
  String selectedName = "";
  String selectedValue = "";
  /**
   * Compared by hasEnoughPoints: requiredPoints is copied from the selected option's amount and
   * pointBalance from the balance reply; both start at 0.0, so the check passes before any reply.
   */
  Double requiredPoints = Double.valueOf(0.0D);

  Double pointBalance = Double.valueOf(0.0D);
  /**
   * pageNo is the page last requested; loadedPage moves ahead by one only when a reply brings a
   * full page, and onRefresh compares the two to decide whether another page exists.
   */
  int pageNo = 1;
  private int loadedPage = 1;

  int pageSize = 10;
  boolean loadingMore = false;
  ArrayList pageItems = new ArrayList();
  ArrayList pointItems = new ArrayList();
  private ArrayList unusedList = new ArrayList();

  protected ArrayList protectedItems = new ArrayList();

  protected ArrayList protectedRecords = new ArrayList();
  private int maxPages = 10;

  /**
   * Clears the option lists because every balance reply rebuilds them from scratch; pageNo and
   * pageSize are sent as strings, so the first load asks for page "1" of size "10".
   */
  static void requestPointsPage(MemberPoints points)
  {
    points.referList.setBackgroundResource(com.baidu.navisdk.R.id.infor_imageview);
    points.amounts.clear();
    points.pointItems.clear();
    points.pageItems.clear();
    points.names.clear();
    points.pointValues.clear();
    // a follow-up page keeps the records loaded so far
    if (!points.loadingMore)
    {
      points.records.clear();
      points.recordKeys.clear();
      points.recordCardNos.clear();
      points.pageNo = 1;
    }
    points.requestTask = new NetworkTask("0070", (byte) 0);
    points.requestTask.execute(new String[] { "" + points.pageNo, "" + points.pageSize });
  }

  /**
   * Acts only while no token is stored: it opens the logon screen with the return label, card
   * number and balance as extras, then calls onDestroy, which finishes this activity.
   */
  private void openLogonWithCard(String paramString1, String paramString2, String paramString3)
  {
    if (AppState.token.equals(""))
    {
      Intent localIntent = new Intent();
      localIntent.putExtra("back", paramString1);
      localIntent.putExtra("cardNo", paramString2);
      localIntent.putExtra("balance", paramString3);
      localIntent.setClass(AppState.currentActivity, AlipayLogonActivity.class);
      startActivity(localIntent);
      onDestroy();
    }
  }

  /**
   * The exchange text still holding its placeholder means no option was chosen, so the button is
   * greyed and made unclickable; any other text enables it with ExchangeOrDetailClickListener.
   */
  final void updateExchangeButton()
  {
    if (!this.exchangeText.getText().equals("兑换积分"))
    {
      this.confirmButton.setTextColor(getResources().getColor(com.baidu.navisdk.R.id.network_cancle_tv));
      this.confirmButton.setClickable(true);
      this.confirmButton.setOnClickListener(new ExchangeOrDetailClickListener(this));
      return;
    }
    this.confirmButton.setTextColor(getResources().getColor(com.baidu.navisdk.R.id.mainView));
    this.confirmButton.setClickable(false);
  }

  /**
   * Sends the order number stored in orderNo as the only request parameter.
   */
  static void requestOrderDetail(MemberPoints points)
  {
    points.requestTask = new NetworkTask("0079", (byte) 0);
    points.requestTask.execute(new String[] { points.orderNo });
  }

  /**
   * The selected option's value is both sent and kept in the static NetworkTask.exchangeId, so it
   * remains available after this call returns.
   */
  static void requestExchange(MemberPoints points)
  {
    points.requestTask = new NetworkTask("0073", (byte) 0);
    points.requestTask.execute(new String[] { points.selectedValue });
    NetworkTask.exchangeId = points.selectedValue;
  }

  /**
   * Sends a request with request code "0127" and no parameters.
   */
  static void sendEmptyRequest(MemberPoints points)
  {
    points.requestTask = new NetworkTask("0127", (byte) 0);
    points.requestTask.execute(new String[0]);
  }

  static void resetExchanging(MemberPoints points)
  {
    points.exchanging = false;
  }

  /**
   * Shows a toast and returns false when the balance is below the required points; for example, a
   * balance of 80 against 100 fails, while an equal balance passes.
   */
  static boolean hasEnoughPoints(MemberPoints points)
  {
    boolean enough;
    if (points.pointBalance < points.requiredPoints)
    {
      points.toastView("您的积分不足");
      enough = false;
    }
    else
    {
      enough = true;
    }
    return enough;
  }

  /**
   * Walkthrough: after a full first page loadedPage is 2 and pageNo is 1, so pageNo becomes 2 and
   * a follow-up load starts. If a page is short, loadedPage stays equal to pageNo and the list
   * shows no more data. Once pageNo reaches maxPages (10), the failed state is shown instead.
   */
  @Override
  public final void onRefresh()
  {
    if (this.pageNo < this.maxPages)
    {
      if (this.loadedPage != this.pageNo)
      {
        this.pageNo += 1;
        this.loadingMore = true;
        loadPage(1);
        if (AppState.loadingDialog != null) AppState.loadingDialog.hide(); 
      }
      else
      {
        this.referList.showNoMoreData();
      }
    }
    else this.referList.showLoadFailed();
  }

  /**
   * Points the shared AppState current activity and handler at this screen on every call. When the
   * network was last fine, the bar is hidden and the message goes out at once. Otherwise, if the
   * first page is requested with no records yet, the empty background is shown, and the request
   * waits until connectivity is back.
   */
  public final void loadPage(int paramInt)
  {
    AppState.currentActivity = this;
    AppState.handler = new Handler(this);
    if (this.netReady)
    {
      this.netLayout.setVisibility(View.GONE);
      this.messageHandler.sendEmptyMessage(paramInt);
      return;
    }
    if ((paramInt == 1) && (this.records.size() <= 0))
    {
      this.referList.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal);
    }
    if (!isNetState()) {
      this.netLayout.setVisibility(View.VISIBLE);
      return;
    }

    // Connectivity is back, so the flag is reset and the request is sent, letting later calls take
    // the fast path.
    this.netReady = true;
    this.messageHandler.sendEmptyMessage(paramInt);
    this.netLayout.setVisibility(View.GONE);
  }

  /**
   * Opens the logon screen only when no token is stored; this activity is finished afterwards
   * unless the label is "返回" or "积分", in which case it stays open underneath.
   */
  public final void openLogon(String paramString)
  {
    if (AppState.token.equals(""))
    {
      Intent localIntent = new Intent();
      localIntent.putExtra("back", paramString);
      localIntent.setClass(AppState.currentActivity, AlipayLogonActivity.class);
      startActivity(localIntent);
      if ((!paramString.equals("返回")) && (!paramString.equals("积分"))) onDestroy();
    }
  }

  /**
   * Dismisses any open dialog first, so this.dialog holds at most the dialog created last; the
   * list shows the given names, and taps go to ExchangeItemClickListener.
   */
  public final void showExchangeTypeDialog(ArrayList paramArrayList)
  {
    View localView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_item_alert, null);
    TextView localTextView = (TextView)localView.findViewById(R.id.text);
    alertInit();
    this.dialog = new AlertDialog.Builder(this).create();
    this.dialog.show();
    this.dialog.getWindow().setContentView(localView);

    this.dialogList = ((ListView)localView.findViewById(R.id.list));
    localTextView.setText("选择兑换类型");
    this.dialogAdapter = new TextListAdapter(this, paramArrayList);
    this.dialogList.setAdapter(this.dialogAdapter);
    this.dialogList.setOnItemClickListener(new ExchangeItemClickListener(this));
  }

  @Override
  public void alertInit()
  {
    if (this.dialog != null) this.dialog.dismiss();
  }

  /**
   * Builds the "confirm exchange" prompt from the given name; cancel hides the popup and confirm
   * passes to PopupConfirmClickListener.
   */
  public final void showConfirmDialog(String paramString)
  {
    View localView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_more_horizontal_list_item, null);
    ((TextView)localView.findViewById(R.id.title)).setText("提示");
    TextView localTextView = (TextView)localView.findViewById(R.id.text1);
    localTextView.setText("确认兑换" + paramString + "？");

    ((TextView)localView.findViewById(R.id.title)).getPaint().setFakeBoldText(true);
    localTextView.setGravity(1);
    alertInit();
    this.dialog = new AlertDialog.Builder(this).create();
    this.dialog.show();
    this.dialog.getWindow().setContentView(localView);
    // The dialog is sized after show(), because the window attributes are applied to the shown
    // window; on a 1080×1920 screen it becomes 972 wide and 576 tall (90% and 30%).
    WindowManager.LayoutParams localLayoutParams = this.dialog.getWindow().getAttributes();
    localLayoutParams.height = ((int)(AppState.screenHeight * 0.3D));
    localLayoutParams.width = ((int)(AppState.screenWidth * 0.9D));
    this.dialog.getWindow().setAttributes(localLayoutParams);

    ((Button)localView.findViewById(R.id.cancel)).setOnClickListener(new HidePopupClickListener(this));
    ((Button)localView.findViewById(R.id.confirm)).setOnClickListener(new PopupConfirmClickListener(this));
  }

  @Override
  public boolean handleMessage(Message paramMessage)
  {
    if ((paramMessage != null) && (paramMessage != null))
    {
      boolean bool1;
      Bundle localBundle = paramMessage.getData();
      String str1 = localBundle.getString("msg");
      HashMap localHashMap1 = new HashMap();
      // The raw reply text is parsed into a map whose "type" entry picks the branch below; the raw
      // text itself is checked again only in the request-failure branch.
      HashMap localHashMap2 = NetworkTask.parseResponse(str1);
      if (((String)localHashMap2.get("type")).equals("0071"))
      {
        this.pointBalance = ((Double)localHashMap2.get("pointBalance"));
        this.pointsText.setText("" + this.pointBalance);
        this.pointItems = ((ArrayList)localHashMap2.get("pointList"));
        // When nfcAdapter is null, items whose name contains the fixed marker text are left out;
        // otherwise every item is kept. Each kept item adds to all three lists at once, so the
        // lists stay aligned either way.
        for (int i1 = 0; i1 < this.pointItems.size(); i1++) {
          if (this.nfcAdapter == null)
          {
            bool1 = ((PointItem)this.pointItems.get(i1)).getName().contains("e乐红包");
            if (!bool1)
            {
              this.amounts.add(((PointItem)this.pointItems.get(i1)).getAmount());
              this.names.add(((PointItem)this.pointItems.get(i1)).getName());
              this.pointValues.add(((PointItem)this.pointItems.get(i1)).getPointValue());
            }
          } else {
            this.amounts.add(((PointItem)this.pointItems.get(i1)).getAmount());
            this.names.add(((PointItem)this.pointItems.get(i1)).getName());
            this.pointValues.add(((PointItem)this.pointItems.get(i1)).getPointValue());
          }
        }
        // The first option is preselected: its name replaces the placeholder text, and its amount
        // and value become the current selection, which lets updateExchangeButton enable the
        // button.
        if (this.names.size() > 0) {
          this.confirmButton.setText("兑换");
          this.selectedName = ((String)this.names.get(0));
          this.exchangeText.setText(this.selectedName);
          this.requiredPoints = ((Double)this.amounts.get(0));
          this.selectedValue = ((String)this.pointValues.get(0));
          this.exchanging = false;
        }
        this.pageItems = ((ArrayList)localHashMap2.get("page"));
        // each record is stored as "type,yyyyMMdd,HH:mm,points"
        for (int i2 = 0; i2 < this.pageItems.size(); i2++) {
          String str3 = String.valueOf(((RecordItem)this.pageItems.get(i2)).getTypeName());
          str3 = str3 + ",";
          String str4 = ((RecordItem)this.pageItems.get(i2)).getDateTime();
          // getDateTime must be at least 12 characters long: characters 0–7 become the date part,
          // 8–9 the hour and 10–11 the minute, joined as "date,HH:mm"; a shorter string makes
          // substring throw.
          String str5 = String.valueOf(str4.substring(0, 8));
          str5 = String.valueOf((str5 + ",") + str4.substring(8, 10) + ":");
          str5 = String.valueOf(str5 + str4.substring(10, 12));
          str5 = str5 + ",";
          String str6 = ((RecordItem)this.pageItems.get(i2)).getPoints();
          this.records.add(str3 + str5 + str6);
          this.recordKeys.add(((RecordItem)this.pageItems.get(i2)).getRecordKey());
          this.recordCardNos.add(str3);
        }

        // With no records at all, an adapter over the empty list is still set, so the list is
        // replaced and shows its no-more-data footer.
        if (this.records.size() <= 0) {
          this.recordAdapter = new RecordAdapter(this, this.records);
          this.referList.setAdapter(this.recordAdapter);
          this.referList.showNoMoreData();
          if (this.records.size() <= 0) this.referList.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal);
          else {
            this.referList.setBackgroundResource(com.baidu.navisdk.R.id.infor_imageview);
          }
        }
        else {
          this.referList.setBackgroundResource(com.baidu.navisdk.R.id.infor_imageview);
          // A page with fewer items than pageSize is treated as the last one: no refresh listener
          // is set and loadedPage is not advanced, so the next onRefresh finds loadedPage equal to
          // pageNo.
          if (this.pageItems.size() < this.pageSize) {
            this.recordAdapter = new RecordAdapter(this, this.records);
            this.referList.setAdapter(this.recordAdapter);
            this.referList.showNoMoreData();
            this.referList.setSelection(this.referList.getFirstPosition());
          } else {
            // A full page sets the refresh listener and advances loadedPage, which allows
            // onRefresh to request pageNo + 1. The adapter is rebuilt over the whole accumulated
            // records list, not only the new page.
            this.recordAdapter = new RecordAdapter(this, this.records);
            this.referList.setAdapter(this.recordAdapter);
            this.referList.setRefreshListener(this);
            this.referList.stopRefresh();
            this.recordAdapter.notifyDataSetChanged();
            this.referList.resetFooter();
            this.referList.setSelection(this.referList.getFirstPosition());
            this.loadedPage += 1;
          }
        }
        // Clearing the flag makes the next requestPointsPage start over from page 1 unless
        // onRefresh sets it again.
        if (this.loadingMore) this.loadingMore = false;
        updateExchangeButton();
      } else if (((String)localHashMap2.get("type")).equals("0077"))
      {
        resultView("兑换成功", (String)localHashMap2.get("repMsg"));
      } else if (((String)localHashMap2.get("type")).equals("0080"))
      {
        // The order-detail dialog text is built from six reply fields separated by blank lines,
        // and it is shown at 90% of the screen width.
        String str2 = " 订  单  号："+ (String)localHashMap2.get("orderCode")+ "\n\r\n\r" +
          "订单状态：" + (String)localHashMap2.get("orderStatus") + "\n\r\n\r" +"订单积分：" + (String)localHashMap2.get("orderAmount") + "分\n\r\n\r" + 
          "卡        号：" + (String)localHashMap2.get("cardCode") + "\n\r\n\r" + 
          "卡        密：" + (String)localHashMap2.get("cardPwd") + "\n\r\n\r" + 
          "有  效  期：" + (String)localHashMap2.get("validDate"); 
        View localView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_main_layout, null);
        TextView localTextView = (TextView)localView.findViewById(R.id.text1);
        localTextView.setText(str2);
        alertInit();
        this.dialog = new AlertDialog.Builder(this).create();
        this.dialog.show();
        this.dialog.getWindow().setContentView(localView);
        WindowManager.LayoutParams localLayoutParams = this.dialog.getWindow().getAttributes();
        localLayoutParams.width = ((int)(AppState.screenWidth * 0.9D));
        this.dialog.getWindow().setAttributes(localLayoutParams);

        ((Button)localView.findViewById(R.id.alert_one_confirm)).setOnClickListener(new DismissPopupClickListener(this));
      }
      else if (((String)localHashMap2.get("type")).equals("0081")) {
        resultView("提示", (String)localHashMap2.get("errorMsg"));
        if (this.records.size() <= 0) this.referList.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal); 
      }
      else if (((String)localHashMap2.get("type")).equals("0078"))
      {
        resultView("提示", (String)localHashMap2.get("errorMsg"));
      } else if (((String)localHashMap2.get("type")).equals("0072")) {
        if (this.records.size() <= 0) this.referList.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal);
        resultView("提示", (String)localHashMap2.get("errorMsg"));
      } else if (((String)localHashMap2.get("type")).equals("0075"))
      {
        resultView("提示", (String)localHashMap2.get("errorMsg"));
      } else if (((String)localHashMap2.get("type")).equals("1111"))
      {
        // An error code of "401" sends the user to logon with the card number and balance from
        // BaseActivity; any other error is only shown as a toast.
        if (((String)localHashMap2.get("errorCode")).equals("401"))
        {
          this.needLogin = false;
          openLogonWithCard("积分", this.strCardNo, this.strBalance);
        } else {
          toastView((String)localHashMap2.get("errorMsg"));
        }
        if (this.records.size() <= 0) this.referList.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal); 
      }
      else if (str1.contains("请求失败"))
      {
        this.netReady = false;
        this.netLayout.setVisibility(View.VISIBLE);
        if (this.records.size() <= 0) this.referList.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal); 
      }
      else
      {
        // The fallback branch shows a toast only for a non-empty errorMsg, so replies of an
        // unknown type without a message are dropped silently.
        if ((localHashMap2.get("errorMsg") != null) && (!((String)localHashMap2.get("errorMsg")).equals(""))) {
          toastView((String)localHashMap2.get("errorMsg"));
        }
        if (this.records.size() <= 0) this.referList.setBackgroundResource(com.baidu.navisdk.R.drawable.nsdk_drawable_rg_ic_voice_mode_horizontal);
      }
    }

    // Returning false lets the Handler also run its own handleMessage after this callback.
    return false;
  }

  @Override
  public boolean isNetState() {
    boolean bool = false;
    try {
      bool = ((ConnectivityManager)getSystemService("connectivity")).getActiveNetworkInfo().isAvailable(); } catch (Exception localException) {
    }
    return bool;
  }

  @Override
  public void onContentChanged() {
    super.onContentChanged();
    this.drawer = ((MultiDirectionSlidingDrawer)findViewById(R.id.drawer));
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    // Without extras cardNumber stays "", and AppState.cardNo copies whatever value results. The
    // logon redirect and the first page request are issued before the remaining views are looked
    // up.
    super.onCreate(paramBundle);
    setContentView(R.layout.member_points);
    Bundle localBundle = getIntent().getExtras();
    if (localBundle != null)
      this.cardNumber = localBundle.getString("cardNo");
    AppState.cardNo = this.cardNumber;
    AppState.currentActivity = this;
    AppState.handler = new Handler(this);

    this.resourceHelper = new PrefsStore();
    this.referList = ((ReferListView)findViewById(R.id.content));
    this.netLayout = ((LinearLayout)findViewById(R.id.net_dropdown));
    this.netLayout.setOnClickListener(new RetryClickListener(this));
    boolean bool1 = isNetState();
    if (!bool1)
      this.netLayout.setVisibility(View.VISIBLE);
    openLogonWithCard("积分", this.strCardNo, this.strBalance);
    loadPage(1);
    bool1 = isNetState();
    if (!bool1)
      this.netLayout.setVisibility(View.VISIBLE);
    this.pointsText = ((TextView)findViewById(R.id.points));
    this.referList.setOnItemClickListener(new GiftCardItemClickListener(this));

    this.headerImage = ((ImageView)findViewById(com.baidu.navisdk.R.color.nsdk_color_download_suspend));
    this.headerImage.setOnClickListener(new BusCardCreditsClickListener(this));
    this.exchangeText = ((TextView)findViewById(R.id.mem_text_exchange_points));
    this.exchangeText.setText("兑换积分");
    this.confirmButton = ((Button)findViewById(R.id.mem_confirm));
    this.confirmButton.setClickable(false);
    this.recordImage = ((ImageView)findViewById(R.id.mem_img_record));

    this.drawer.setOnDrawerCloseListener(new NightSpeedIconListener(this));
    this.drawer.setOnDrawerOpenListener(new DaySpeedIconListener(this));
    this.exchangeLayout = ((RelativeLayout)findViewById(R.id.exchange_points));
    this.exchangeLayout.setOnClickListener(new ShowListClickListener(this));
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    this.referList.showNoMoreData();
    alertInit();
    finish();
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
    // Key code 4 is the Back key; the down event is consumed here so that onKeyUp handles Back
    // alone.
    if (paramInt == 4) {
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  @Override
  public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent) {
    if (paramInt == 4) {
      // Back with a null nfcAdapter leads either to logon, when there is no token, or to the bus
      // card credits screen with the stored mobile number and token. In both cases this screen is
      // then closed.
      if (this.nfcAdapter == null) {
        Intent localIntent;
        if (AppState.token.equals("")) {
          openLogon("积分");
        } else {
          this.mobile = this.resourceHelper.getValueByResId(R.string.mobile);
          localIntent = new Intent(this, BusCardCreditsActivity.class);
          localIntent.putExtra("mobile", this.mobile);
          localIntent.putExtra("token", AppState.token);
          startActivity(localIntent);
        }
      }
      onDestroy();
      onDestroy();
    }

    return super.onKeyUp(paramInt, paramKeyEvent);
  }

  @Override
  public void resultView(String paramString1, String paramString2) {
    View localView = ((LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_hud_dialog, null);
    TextView localTextView1 = (TextView)localView.findViewById(R.id.alert_one_text);
    localTextView1.setGravity(1);
    localTextView1.setText(paramString2);
    TextView localTextView2 = (TextView)localView.findViewById(R.id.title);
    localTextView2.setText(paramString1);
    localTextView2.getPaint().setFakeBoldText(true);
    localTextView1.setGravity(1);
    alertInit();
    this.dialog = new AlertDialog.Builder(this).create();
    this.dialog.show();
    this.dialog.getWindow().setContentView(localView);
    WindowManager.LayoutParams localLayoutParams = this.dialog.getWindow().getAttributes();
    localLayoutParams.height = ((int)(AppState.screenHeight * 0.3D));
    localLayoutParams.width = ((int)(AppState.screenWidth * 0.9D));
    this.dialog.getWindow().setAttributes(localLayoutParams);

    ((Button)localView.findViewById(R.id.alert_one_confirm)).setOnClickListener(new NetCheckClickListener(this));
  }

  /**
   * Keeps a reference to the list it is given rather than a copy, so its rows follow whatever that
   * list holds when the view is drawn.
   */
  public final class RecordAdapter extends BaseAdapter
  {
    private LayoutInflater inflater = null;
    ArrayList items = null;

    public RecordAdapter(Context context, ArrayList records) {
      this.inflater = LayoutInflater.from(context);
      this.items = records;
    }

    @Override
    public final int getCount() {
      return this.items.size();
    }

    @Override
    public final Object getItem(int paramInt)
    {
      return this.items.get(paramInt);
    }

    @Override
    public final long getItemId(int paramInt) {
      return paramInt;
    }

    @Override
    public final View getView(int paramInt, View paramView, ViewGroup paramViewGroup)
    {
      // Inflates a new row on every call and splits the stored string into type, date, time and
      // points; fewer than four fields make the array indexing throw.
      View localView = this.inflater.inflate(R.layout.refer_item_record, null);
      MemberPoints.this.dateView = ((TextView)localView.findViewById(R.id.mem_date));
      MemberPoints.this.pointsView = ((TextView)localView.findViewById(R.id.mem_points));
      MemberPoints.this.typeView = ((TextView)localView.findViewById(R.id.mem_type));
      StringBuffer localStringBuffer = new StringBuffer();
      String[] arrayOfString = ((String)this.items.get(paramInt)).split(",");
      // Puts a '-' before characters 4 and 6, so a date field "12345678" is shown as "1234-56-78",
      // followed by a space and the time field.
      for (int i = 0; i < arrayOfString[1].length(); i++) {
        if ((i == 4) || (i == 6)) localStringBuffer.append('-');
        localStringBuffer.append(arrayOfString[1].charAt(i));
      }
      MemberPoints.this.dateView.setText(localStringBuffer.toString() + " " + arrayOfString[2]);

      // Type names ending in "_giftCard" lose those 9 characters and get a different text color;
      // for example "Movie_giftCard" (14 characters) is cut at index 5 and shown as "Movie".
      if (arrayOfString[0].contains("_giftCard")) {
        int j = arrayOfString[0].length() - 9;
        MemberPoints.this.typeView.setText(arrayOfString[0].substring(0, j));
        MemberPoints.this.typeView.setTextColor(localView.getResources().getColor(com.baidu.navisdk.R.id.network_cancle_tv));
      } else {
        MemberPoints.this.typeView.setText(arrayOfString[0]);
      }
      MemberPoints.this.pointsView.setText(arrayOfString[3] + "分");
      MemberPoints.this.pointsView.setTextColor(localView.getResources().getColor(com.baidu.navisdk.R.id.networking_content));
      return localView;
    }
  }
}
