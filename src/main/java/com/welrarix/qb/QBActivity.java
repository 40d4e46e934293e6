/*
 * Drives the Q币 top-up screen, where the user enters a QQ number, picks an amount and confirms,
 * while response messages reach handleMessage. onCreate wires the views and listeners, prefills a
 * saved number and calls sendRequest(1), which forwards the code to QBActivityHandler. A
 * product-list response fills three parallel lists (product ids, prices, amount labels) and
 * preselects the first entry, an order response starts an order activity, and error responses
 * reset the form. updateButtons keeps the clear icon and confirm button in step with the input and
 * the chosen amount. An NFC tag delivered through onNewIntent is read and, when the read succeeds,
 * opens CardActivity.
 */
package com.welrarix.qb;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.welrarix.movie.TextListAdapter;
import com.welrarix.nfc.activity.BaseActivity;
import com.welrarix.nfc.activity.CardActivity;
import com.welrarix.nfc.activity.OrderNfcActivity;
import com.welrarix.nfc.activity.OrderNoNfcActivity;
import com.welrarix.nfc.activity.RedPacketDialog;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.net.ProductItem;
import com.welrarix.upgrade.UpgradeChecker;

import java.util.ArrayList;
import java.util.HashMap;

public class QBActivity extends BaseActivity
{
  private ImageView closeImage;
  LinearLayout priceTitleLayout;
  TextView priceText;
  String qqNumber;
  private RelativeLayout amountLayout;
  ImageView clearImage;
  TextView amountText;
  EditText numberInput;
  private Button confirmButton;
  private ListView amountListView;
  private LinearLayout netDropdown;
  TextListAdapter listAdapter;
  RedPacketDialog dialogView;
  Button redPacketButton;
  Button backButton;
  private final String currencyName = "Q币";
  /**
   * productIds, prices and amountLabels are parallel: index i of each describes the same product.
   * They are filled together in handleMessage and cleared together in resetState.
   */
  ArrayList productIds = new ArrayList();
  ArrayList prices = new ArrayList();
  ArrayList amountLabels = new ArrayList();
  AlertDialog alertDialog;
  private final int initMessage = 1;
  private final int confirmMessage = 2;
  /**
   * Becomes false when the device is offline at start or a request-failure response arrives;
   * sendRequest then rechecks isNetState before sending.
   */
  private boolean networkOk = true;
  private boolean hasRedPacket = false;
  boolean loaded = false;
  /**
   * Cleared by resetState, including after a product list loads, and set true after error or
   * unrecognised responses.
   */
  boolean pending = false;
  /**
   * Receives the codes passed to sendRequest. It is separate from AppState.handler, which uses
   * this activity as its callback and feeds handleMessage.
   */
  public Handler handler = new QBActivityHandler(this);
  /**
   * Product id of the chosen amount, taken from productIds at the same index as the shown label.
   */
  String selectedId = "";
  private ArrayList items = new ArrayList();

  TextWatcher textWatcher = new QqNumberWatcher(this);

  NetworkTask request;

  // Turns an amount like "12.5" into "1250" by removing the point and padding the decimals
  private static String formatAmount(String paramString)
  {
    // Other cases: "7" gives "700", "3.4" gives "340", and "3.456" gives "345" because the
    // decimals are cut to two digits.
    String str1;
    int i = paramString.indexOf(".");
    if (i > 0)
    {
      String str2 = paramString.substring(0, i);
      String str3 = paramString.substring(i + 1);
      if (str3.length() < 2)
      {
        while (str3.length() < 2)
          str3 = str3 + "0";
      }
      else
      {
        str3 = str3.substring(0, 2);
      }
      str1 = str2 + str3;
    }
    else
    {
      str1 = paramString + "00";
    }
    return str1;
  }

  final void hideKeyboard()
  {
    ((InputMethodManager)this.numberInput.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.numberInput.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }

  /**
   * Leaves selectedId and the number field untouched; the emptied amount text is what keeps
   * confirm disabled once updateButtons runs.
   */
  private void resetState()
  {
    this.pending = false;
    this.amountText.setText("");
    this.prices.clear();
    this.productIds.clear();
    this.amountLabels.clear();
    this.priceText.setText("");
    this.priceTitleLayout.setVisibility(View.GONE);
  }

  final void updateButtons()
  {
    // Re-read on every call, so qqNumber mirrors the input as of the latest update.
    this.qqNumber = this.numberInput.getText().toString();
    if (!qqNumber.equals(""))
    {
      this.clearImage.setVisibility(View.VISIBLE);
      // A fresh listener is set on every non-empty update, each replacing the last.
      this.clearImage.setOnClickListener(new ClearClickListener(this));
    } else {
        this.clearImage.setVisibility(View.GONE);
    }
    // Confirm is clickable only when both an amount label and a number are present, and the text
    // colour changes with that state.
    if (this.amountText.getText().toString().equals("") || qqNumber.equals(""))
    {
      this.confirmButton.setTextColor(getResources().getColor(R.id.mainView));
      this.confirmButton.setClickable(false);
    } else {
        this.confirmButton.setTextColor(getResources().getColor(R.id.network_cancle_tv));
        this.confirmButton.setClickable(true);
        this.confirmButton.setOnClickListener(new ConfirmClickListener(this));
    }
  }

  public final void sendRequest(int paramInt)
  {
    // AppState.handler is built with this activity as its Handler.Callback, so messages sent to it
    // are dispatched to handleMessage.
    AppState.currentActivity = this;
    AppState.handler = new Handler(this);
    // Three cases: if the network is known good, the code is sent at once; if it is known bad and
    // still offline, the banner is shown and nothing is sent; if it is known bad but now online,
    // the flag is cleared and the code is sent.
    if (this.networkOk)
    {
      this.netDropdown.setVisibility(View.GONE);
      this.handler.sendEmptyMessage(paramInt);
    }
    else if (!isNetState())
    {
      this.netDropdown.setVisibility(View.VISIBLE);
    }
    else
    {
      this.networkOk = true;
      this.handler.sendEmptyMessage(paramInt);
      this.netDropdown.setVisibility(View.GONE);
    }
  }

  /**
   * Each call builds a new dialog, and alertInit dismisses any previous one first, so only one is
   * on screen.
   */
  public final void showAmountDialog(ArrayList paramArrayList)
  {
    LayoutInflater localLayoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    View localView = localLayoutInflater.inflate(com.welrarix.nfc.activity.R.layout.list_item_alert, null);
    alertInit();
    this.alertDialog = new AlertDialog.Builder(this).create();
    this.alertDialog.show();
    this.alertDialog.getWindow().setContentView(localView);
    this.amountListView = ((ListView)localView.findViewById(com.welrarix.nfc.activity.R.id.list));
    ((TextView)localView.findViewById(com.welrarix.nfc.activity.R.id.text)).setText("选择充值面额");
    // Rows come from the passed list, and AmountItemClickListener maps a tapped position straight
    // back into the three parallel lists.
    this.listAdapter = new TextListAdapter(this, paramArrayList);
    this.amountListView.setAdapter(listAdapter);
    this.amountListView.setOnItemClickListener(new AmountItemClickListener(this));
  }

  @Override
  public void alertInit()
  {
    if (this.alertDialog != null)
      this.alertDialog.dismiss();
  }

  @Override
  public boolean handleMessage(Message paramMessage)
  {
    // Every path returns false.
    if (paramMessage != null)
    {
      String msg = paramMessage.getData().getString("msg");
      HashMap localHashMap1 = new HashMap();
      // The parsed map is keyed by "type". Each branch casts and compares that entry, so a
      // response without a type throws NullPointerException.
      Object localObject1 = NetworkTask.parseResponse(msg);
      if (((String)((HashMap)localObject1).get("type")).equals("0179"))
      {
        resetState();
        // The product items are copied into the three parallel lists in the same loop, which keeps
        // their indices aligned.
        this.items = ((ArrayList)((HashMap)localObject1).get("items"));
        for(int i=0;i < items.size();i++){
          this.productIds.add(((ProductItem)items.get(i)).getProductId());
          this.amountLabels.add(((ProductItem)items.get(i)).getAmountLabel());
          this.prices.add(((ProductItem)items.get(i)).getPrice());
        }
        // Preselects the first product, so confirm can become clickable without opening the amount
        // dialog.
        if (this.amountLabels.size() > 0)
        {
          this.amountText.setText((CharSequence)amountLabels.get(0));
          this.priceText.setText((String)this.prices.get(0) + "元");
          this.priceTitleLayout.setVisibility(View.VISIBLE);
          this.selectedId = ((String)this.productIds.get(0));
          updateButtons();
        }
        // The red-packet check request is sent only when AppState.checkRedPacket is set and an NFC
        // adapter is present.
        if ((AppState.checkRedPacket) && (this.nfcAdapter != null))
        {
          request = new NetworkTask("0202", (byte)0);
          new UpgradeChecker();
          String upgrade = UpgradeChecker.getRequestParam();
          request.execute(new String[] { "1", "2", "get", upgrade });
        }
        // Returns before pending is set, so a loaded list leaves pending false as resetState made
        // it.
        return false;
      }
      if (((String)((HashMap)localObject1).get("type")).equals("0203"))
      {
        // A non-empty list shows the red-packet dialog and clears the global flag, so later
        // product loads skip the check.
        ArrayList localArrayList = (ArrayList)((HashMap)localObject1).get("redpacketlist");
        if (localArrayList.size() > 0)
        {
          this.hasRedPacket = true;
          AppState.checkRedPacket = false;
          dialogView.show();
        }
      }
      else if (((String)((HashMap)localObject1).get("type")).equals("0182"))
      {
        // Builds a semicolon-separated "label：value" summary for display, plus separate extras for
        // the order screen.
        String orderAmount = (String)((HashMap)localObject1).get("orderAmount");
        String orderCode = (String)((HashMap)localObject1).get("orderCode");
        String orderID = (String)((HashMap)localObject1).get("orderID");
        String str = "";
        str = str + "订单编号：" + orderCode + ";";
        str = str + "订单时间：";
        String createDate = (String)((HashMap)localObject1).get("orderCreateDate");
        // The creation date must have at least 14 characters; it is cut into 4, 2, 2, 2, 2 and 2
        // characters to format year-month-day hour:minute:second. A shorter value throws
        // StringIndexOutOfBoundsException.
        str = str + createDate.substring(0, 4) + "-";
        str = str + createDate.substring(4, 6) + "-";
        str = str + createDate.substring(6, 8) + " ";
        str = str + createDate.substring(8, 10) + ":";
        str = str + createDate.substring(10, 12) + ":";
        str = str + createDate.substring(12, 14) + ";";
        str = str + "订单金额：" + orderAmount + "元;";
        str = str + "商品名称：" + ((HashMap)localObject1).get("goodsName") + ";";
        str = str + "充值账号：" + ((HashMap)localObject1).get("charge_account");
        Intent intent = new Intent();
        // With an NFC adapter the order goes to OrderNfcActivity, otherwise to OrderNoNfcActivity;
        // both receive identical extras.
        if (this.nfcAdapter != null)
        {
          intent.setClass(this, OrderNfcActivity.class);
          intent.putExtra("order", "Q币");
        }
        else
        {
          intent.setClass(this, OrderNoNfcActivity.class);
          intent.putExtra("order", "Q币");
        }
        intent.putExtra("showMsg", str);
        // The display text keeps the raw amount, while the orderAmount extra gets the point-free
        // form; for example, "30" becomes "3000".
        orderAmount = formatAmount(orderAmount);
        intent.putExtra("orderId", orderID);
        intent.putExtra("orderCode", orderCode);
        intent.putExtra("orderAmount", orderAmount);
        intent.putExtra("productName", "");
        intent.putExtra("productNum", "");
        intent.putExtra("productDesc", "");
        intent.putExtra("reserved", "");
        intent.putExtra("msgType", "0182");
        startActivity(intent);
      }
      else
      {
        if (((String)((HashMap)localObject1).get("type")).equals("1111"))
        {
          String errorCode = (String)((HashMap)localObject1).get("errorCode");
          // A 401 clears the token and prompts login, a 201 shows a non-empty errorMsg in a
          // dialog, 301 and 302 show nothing, and any other code toasts errorMsg.
          if (errorCode.equals("401"))
          {
            AppState.token = "";
            isNeedLogon("Q币");
          }
          else if (errorCode.equals("201"))
          {
            if ((((HashMap)localObject1).get("errorMsg") != null) && (!((HashMap)localObject1).get("errorMsg").equals("")))
              resultView("提示", (String)((HashMap)localObject1).get("errorMsg"));
          } else if ((!errorCode.equals("301")) && (!errorCode.equals("302"))) {
            toastView((String)((HashMap)localObject1).get("errorMsg"));
          }
          // Every error code also clears the product lists and recomputes the buttons.
          resetState();
          updateButtons();
        }
        else if (msg.contains("请求失败"))
        {
          this.netDropdown.setVisibility(View.VISIBLE);
          this.networkOk = false;
        }
        else if ((((HashMap)localObject1).get("errorMsg") != null) && (!((HashMap)localObject1).get("errorMsg").equals("")))
        {
          toastView((String)((HashMap)localObject1).get("errorMsg"));
        }
        // Reached for 1111 errors, request failures and other unmatched types, but not for 0203 or
        // 0182.
        this.pending = true;
      }
    }
    return false;
  }

  @Override
  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    setContentView(com.welrarix.nfc.activity.R.layout.qb_xml);
    this.hasRedPacket = false;
    this.dialogView = new RedPacketDialog(this);
    // The red-packet buttons are looked up inside dialogView, not in the activity layout.
    this.redPacketButton = ((Button)this.dialogView.findViewById(com.welrarix.nfc.activity.R.id.toredpacklist));
    this.redPacketButton.setOnClickListener(new RedPacketListClickListener(this));
    this.backButton = ((Button)this.dialogView.findViewById(com.welrarix.nfc.activity.R.id.dialogback));
    this.backButton.setOnClickListener(new DialogBackClickListener(this));
    this.netDropdown = ((LinearLayout)findViewById(com.welrarix.nfc.activity.R.id.net_dropdown));
    // Offline at start, the banner is shown and networkOk is cleared, so sendRequest(1) below
    // sends only if isNetState now reports a connection.
    if (!isNetState())
    {
      this.networkOk = false;
      this.netDropdown.setVisibility(View.VISIBLE);
    }
    // Registered before any request, so a response has a handler to land on.
    AppState.currentActivity = this;
    AppState.handler = new Handler(this);
    this.confirmButton = ((Button)findViewById(com.welrarix.nfc.activity.R.id.mob_confirm));
    // Confirm starts disabled until updateButtons finds both a number and an amount.
    this.confirmButton.setClickable(false);
    this.closeImage = ((ImageView)findViewById(R.color.nsdk_color_download_suspend));
    this.closeImage.setOnClickListener(new CloseClickListener(this));
    this.priceTitleLayout = ((LinearLayout)findViewById(com.welrarix.nfc.activity.R.id.mob_price_title));
    this.priceText = ((TextView)findViewById(com.welrarix.nfc.activity.R.id.mob_price));
    this.amountText = ((TextView)findViewById(com.welrarix.nfc.activity.R.id.mob_text_amount));
    this.amountLayout = ((RelativeLayout)findViewById(com.welrarix.nfc.activity.R.id.rel_amount));
    this.amountLayout.setOnClickListener(new AmountClickListener(this));
    this.clearImage = ((ImageView)findViewById(com.welrarix.nfc.activity.R.id.clear));
    this.numberInput = ((EditText)findViewById(com.welrarix.nfc.activity.R.id.mob_num));
    this.numberInput.addTextChangedListener(this.textWatcher);
    // A stored number of at least five characters prefills the field with the cursor at its end,
    // and updateButtons then shows the clear icon.
    String sNo = this.sData.getValueByResId(com.welrarix.nfc.activity.R.string.qqNo);
    if (sNo.length() >= 5)
    {
      this.numberInput.setText(sNo);
      this.numberInput.setSelection(sNo.length());
      updateButtons();
    }
    isNeedLogon("Q币");
    this.netDropdown.setOnClickListener(new RefreshClickListener(this));
    // Requests the initial data through sendRequest with code 1.
    sendRequest(1);
  }

  @Override
  protected void onDestroy()
  {
    super.onDestroy();
    // Dismisses the amount dialog and the shared loading dialog, so neither outlives the activity.
    alertInit();
    hideKeyboard();
    if (AppState.loadingDialog != null)
      AppState.loadingDialog.dismiss();
    finish();
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // Back is consumed on key-down; the key-up handler runs the teardown instead.
    if (paramInt == KeyEvent.KEYCODE_BACK)
    {
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  @Override
  public boolean onKeyUp(int paramInt, KeyEvent paramKeyEvent)
  {
    // Key-up of back calls onDestroy directly, which dismisses the dialogs, hides the keyboard and
    // finishes the activity.
    if (paramInt == KeyEvent.KEYCODE_BACK)
      onDestroy();
    return super.onKeyUp(paramInt, paramKeyEvent);
  }

  @Override
  public void onNewIntent(Intent paramIntent)
  {
    // Tags are ignored while the amount dialog is showing.
    if ((alertDialog == null) || (!this.alertDialog.isShowing()))
    {
      Intent intent = paramIntent;
      Tag localTag1 = (Tag)intent.getParcelableExtra("android.nfc.extra.TAG");
      // The tag is stored in AppState before apduFacade.readCard is called, which takes no tag
      // argument here.
      AppState.currentTag = localTag1;
      Tag localTag2 = localTag1;
      String str = this.apduFacade.readCard();
      // On the read-error prefix, only a MIFARE Classic tag gets the unsupported-card dialog;
      // other failed reads stay silent.
      if (str.startsWith("读卡异常"))
      {
        if ((localTag2 != null) && (MifareClassic.get(localTag2) != null))
        {
          resultSupportView("提示", "此卡不支持");
        }
      }
      else
      {
        // Successful results are '&'-separated card number, balance and type; with fewer than
        // three fields nothing happens.
        String[] arrayOfString = str.split("&");
        if (arrayOfString.length > 2)
        {
          this.strCardNo = arrayOfString[0];
          this.strBalance = arrayOfString[1];
          this.strType = arrayOfString[2];
          if (!str.contains("读卡异常"))
          {
            Intent localIntent = new Intent();
            // Dismisses any amount dialog before leaving for CardActivity, and keeps the card
            // number globally in AppState.cardNo.
            alertInit();
            AppState.cardNo = this.strCardNo;
            localIntent.putExtra("cardNo", this.strCardNo);
            localIntent.putExtra("balance", this.strBalance);
            localIntent.putExtra("type", this.strType);
            localIntent.setClass(this, CardActivity.class);
            startActivity(localIntent);
          }
        }
      }
    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent paramMotionEvent)
  {
    return super.onTouchEvent(paramMotionEvent);
  }
}
