/*
 * Runs the mobile top-up screen. The user types or picks an 11-digit number; the screen fetches
 * its denominations, prices the first one, and on confirm submits an order and opens an order
 * screen. Listeners and a text watcher in this package read and write its package-private fields
 * directly. Each request goes through requestQuery, which makes this activity the callback of
 * AppState.handler and posts a code to FeeMessageHandler. Replies reach handleMessage, which
 * dispatches on the reply's "type". State shared between steps (the amount lists, goodsId,
 * errorShown, netReady, pendingAmountQuery) is reset by clearAmounts.
 */
package com.welrarix.phone;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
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
import com.welrarix.nfc.net.AmountItem;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.util.PrefsStore;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 手机话费
 */
public class MobilePhoneFee extends BaseActivity {
    /**
     * Passed to isNeedLogon and sent as the "order" extra, so it names this service in both
     * places.
     */
    private final String serviceName = "手机话费";

    private ListView amountList;// 金额列表
    TextListAdapter amountAdapter;// 金额列表数据适配器
    AlertDialog alertDialog;// 金额选择提示框
    private ImageView backIcon;//返回键
    ImageView clearIcon;// 清空输入框
    private ImageView contactsIcon;//通讯录类型
    private RelativeLayout amountLayout;//选择金额布局
    private Button confirmButton;//支付按钮
    EditText phoneNumberInput;// 输入手机号
    TextView amountText;// 金额显示
    private TextView priceText;//支付价格
    private TextView priceTitleText;//支付价格
    NetworkTask requestTask;// 请求任务

    /**
     * amountLabels and amountValues are filled together from one reply, so index i matches in
     * both. For example, amount "50" gives the label "50元" and the value "50".
     */
    ArrayList amountLabels = new ArrayList();// 充值面额标签
    ArrayList amountValues = new ArrayList();// 充值面额

    /**
     * 后台handler的消息：查询金额，提交手机号，查询价格，查询中奖
     */
    private final int msgQueryBalance = 1;
    private final int msgSubmitNumber = 2;
    private final int msgPriceQuery = 3;
    private final int msgNfcQuery = 4;

    LinearLayout netDropdown;//网络异常下拉提示
    /**
     * Cleared when the startup check or a request fails; requestQuery sets it again once
     * isNetState reports a connection.
     */
    boolean netReady = true;//网络是否正常

    private String savedNumber = "";
    Button dialogBackButton;// 中奖提示框返回键
    RedPacketDialog redPacketDialog;//中奖提示框
    Button redPacketListButton;// 中奖提示框查看红包按钮
    private boolean hasRedPacket = false;
    /**
     * Set when the amount row is tapped before the list arrives. handleMessage opens the picker on
     * the next amount reply and then clears it.
     */
    boolean pendingAmountQuery = false;
    /**
     * Set by any error or unknown reply, so AmountClickListener re-queries instead of reusing the
     * cached labels. clearAmounts resets it.
     */
    boolean errorShown = false;

    /**
     * 用户输入的手机号
     */
    String phoneNumber = "";
    public Handler messageHandler = new FeeMessageHandler(this);// 后台处理请求

    /**
     * 用户选择的充值面额
     */
    String selectedAmount = "";
    String goodsPrice = "";// 商品价格
    String goodsId = "";// 商品ID
    /**
     * Added to phoneNumberInput in onCreate; it starts the amount query at 11 characters.
     */
    TextWatcher numberWatcher = new NumberTextWatcher(this);
    private ArrayList amountItems = new ArrayList();// 金额查询返回的面额列表

    /**
     * These four fields are filled from the amount reply and sent back unchanged with the price
     * query (code 3).
     */
    String ispType = "";//运营商，传给后台
    String prodDelayTime = "";//延迟时间，传给后台，查询时由后台返回
    String provinceName = "";//省份名
    String prodType = "";//产品类型

    /**
     * Keeps the clear icon and confirm button in step with the inputs. The icon shows while the
     * number field has text. Confirm is enabled only when both the number and the amount text are
     * non-empty. It runs after every edit, after a price reply, and after error resets.
     */
    final void updateButtons() {
        if (!phoneNumberInput.getText().toString().equals("")) {
            clearIcon.setVisibility(View.VISIBLE);
            clearIcon.setOnClickListener(new ClearInputListener(this));
        } else {
            clearIcon.setVisibility(View.GONE);
        }
        if (!amountText.getText().toString().equals("")
                && !phoneNumberInput.getText().toString().equals("")) {
            confirmButton.setTextColor(getResources().getColor(
                    R.id.network_cancle_tv));
            confirmButton.setClickable(true);
            confirmButton.setOnClickListener(new ConfirmClickListener(this));
        } else {
            confirmButton.setTextColor(getResources().getColor(R.id.mainView));
            confirmButton.setClickable(false);
        }
    }

    /**
     * Converts a yuan string to fen digits by dropping the point and keeping exactly two fraction
     * digits. Examples: "12.5" gives "1250", "12.345" is cut to "1234", and "12" gives "1200".
     */
    private static String formatAmount(String amount){//将金额转换为分
        int index = amount.indexOf(".");
        if(index>0){
            String amountStr = amount.substring(0,index);
            amount = amount.substring(index+1);
            if(amount.length()<2){
                for(int i=0; i<2-amount.length(); i++){
                    amount+="0";
                }
            }else {
                amount = amount.substring(0, 2);
            }
            amount = amountStr + amount;
        }else {
            amount = amount + "00";
        }
        return amount;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {//回到本界面之后会执行
        // Handles the number picked in MobileContacts. Only RESULT_OK is acted on, and the request
        // code is not checked.
        switch (resultCode) {

            case RESULT_OK:
                // Points AppState back at this activity, so replies to the query started below
                // reach this screen.
                AppState.currentActivity = this;
                AppState.handler = new Handler(this);
                // The field is emptied first, so a pick that is too short leaves it empty after
                // the toast.
                phoneNumberInput.setText("");
                Bundle b = data.getExtras();
                String str = b.getString("num");// str即为回传的号码
                // Spaces are removed and only the last 11 characters are kept. For example, "+86
                // 123 4567 8901" becomes "+8612345678901", which is cut to "12345678901".
                str = str.replaceAll(" ", "");
                if (str.length() >= 11) {
                    String tempStr;
                    tempStr = str.substring(str.length() - 11, str.length());
                    phoneNumberInput.setText(tempStr);
                } else {
                    toastView("请输入正确的手机号码");
                }
                // Setting 11 characters above has already posted the amount query through the
                // watcher. Because handler messages run later, the old amounts are cleared here
                // before the new reply arrives.
                clearAmounts();
                updateButtons();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welrarix.nfc.activity.R.layout.mobile_phone_fee);

        hasRedPacket = false;
        // The win dialog and its two buttons are wired once here; handleMessage only calls show()
        // later.
        redPacketDialog = new RedPacketDialog(this);
        redPacketListButton = (Button) redPacketDialog
                .findViewById(com.welrarix.nfc.activity.R.id.toredpacklist);
        redPacketListButton.setOnClickListener(new RedPacketClickListener(this));
        dialogBackButton = (Button) redPacketDialog
                .findViewById(com.welrarix.nfc.activity.R.id.dialogback);
        dialogBackButton.setOnClickListener(new DialogCancelListener(this));

        netDropdown = (LinearLayout) findViewById(com.welrarix.nfc.activity.R.id.net_dropdown);
        // An offline start marks netReady false, so the next requestQuery checks the network again
        // before sending.
        if (!isNetState()) {
            netReady = false;
            netDropdown.setVisibility(View.VISIBLE);
        }

        // Makes this activity the current one and the callback of AppState.handler, as
        // requestQuery also does before each request.
        AppState.currentActivity = this;
        AppState.handler = new Handler(this);

        confirmButton = (Button) this.findViewById(com.welrarix.nfc.activity.R.id.mob_confirm);
        confirmButton.setClickable(false);
        backIcon = (ImageView) this.findViewById(R.color.nsdk_color_download_suspend);
        backIcon.setOnClickListener(new CloseClickListener(this));
        contactsIcon = (ImageView) this.findViewById(com.welrarix.nfc.activity.R.id.mob_contact);
        contactsIcon.setOnClickListener(new ContactsOpenListener(this));

        this.priceTitleText = (TextView) this.findViewById(com.welrarix.nfc.activity.R.id.mob_price_title);
        priceText = (TextView) this.findViewById(com.welrarix.nfc.activity.R.id.mob_price);
        amountText = (TextView) this.findViewById(com.welrarix.nfc.activity.R.id.mob_text_amount);
        amountLayout = (RelativeLayout) this.findViewById(com.welrarix.nfc.activity.R.id.rel_amount);
        amountLayout.setOnClickListener(new AmountClickListener(this));
        clearIcon = (ImageView) this.findViewById(com.welrarix.nfc.activity.R.id.clear);
        phoneNumberInput = (EditText) this.findViewById(com.welrarix.nfc.activity.R.id.mob_num);
        phoneNumberInput.addTextChangedListener(numberWatcher);
        // A stored 11-character number is prefilled. The watcher is already attached, so setText
        // starts the amount query at once. The cursor is then placed at the end.
        String savedMobile = PrefsStore.getValueByResId(com.welrarix.nfc.activity.R.string.mobile);
        if (savedMobile.length() == 11) {
            phoneNumberInput.setText(savedMobile);
            phoneNumberInput.setSelection(11);
            updateButtons();
        }


        this.isNeedLogon(this.serviceName);
        sData = new PrefsStore();
        savedNumber = PrefsStore.getValueByResId(com.welrarix.nfc.activity.R.string.mobile);

        //网络异常下拉提示被点击时执行
        netDropdown.setOnClickListener(new LoadFeeClickListener(this));
    }

    /**
     * Resets everything derived from the last number: amount text, price, goodsId, goodsPrice and
     * both lists, and clears errorShown. It leaves pendingAmountQuery and the button state alone;
     * callers run updateButtons when they need to.
     */
    final void clearAmounts() {
        errorShown = false;
        goodsId = "";
        goodsPrice = "";
        this.amountText.setText("");
        amountLabels.clear();
        amountValues.clear();
        this.priceText.setText("");
        this.priceTitleText.setVisibility(View.GONE);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Parses the string under the "msg" bundle key and branches on its "type". Every path
        // returns false.
        if (msg != null) {
            String result = msg.getData().getString("msg");
            HashMap map = new HashMap();
            map = NetworkTask.parseResponse(result);

            // A new amount list replaces the old one. The first denomination is selected and
            // priced right away with code 3.
            if (map.get("type").equals("0140")) {//金额查询结果
                clearAmounts();
                amountItems = (ArrayList) map.get("items");
                for (int i = 0; i < amountItems.size(); i++) {
                    String denomination = ((AmountItem) amountItems.get(i))
                            .getAmount();
                    amountLabels.add(denomination + "元");
                    amountValues.add(denomination);
                }

                ispType = (String) map.get("ispType");
                prodDelayTime = (String) map.get("prodDelayTime");
                provinceName = (String) map.get("provinceName");
                prodType = (String) map.get("prodType");

                // With an empty list nothing is selected and no price query is sent.
                if(amountValues.size()>0){
                    this.amountText.setText((String) this.amountLabels.get(0));
                    selectedAmount = (String) amountValues.get(0);//默认选中第一项
                    this.requestQuery(msgPriceQuery);
                }
                // Opens the picker the user asked for before the list arrived. This happens even
                // when the list is empty.
                if (pendingAmountQuery) {
                    showAmountDialog(amountLabels);
                    pendingAmountQuery = false;
                }
                return false;
            } else if (map.get("type").equals("0143")) {//价格查询结果
                // goodsId is kept for the submit request (code 2). The displayed price gets the 元
                // suffix and the delivery note.
                goodsId = (String) map.get("goodsID");
                goodsPrice = (String) map.get("goodsPrice") +"元";
                priceText.setText(goodsPrice + "（1-5分钟充值到账） ");
                priceTitleText.setVisibility(View.VISIBLE);
                updateButtons();
                // The win check runs only while AppState.checkRedPacket is set. A non-empty red
                // packet list clears the flag, so later prices skip the check until it is set
                // again.
                if (AppState.checkRedPacket) {
                    requestQuery(msgNfcQuery);
                }

            } else if (map.get("type").equals("0203")) {//查中奖结果
                if(((ArrayList) map.get("redpacketlist")).size()>0){
                    hasRedPacket = true;
                    AppState.checkRedPacket = false;
                    redPacketDialog.show();
                }
                return false;
            } else if (map.get("type").equals("0204")) {//中奖后返回结果
                return false;
            } else if (map.get("type").equals("0050")) {//充值提交成功并返回订单信息
                String orderAmount = (String) map.get("orderAmount");
                String orderCode = (String) map.get("orderCode");
                String orderID = (String) map.get("orderID");

                String showMsg = "";
                showMsg += "订单编号：" + orderCode + ";";
                String orderCreateDate = (String) map.get("orderCreateDate");
                // orderCreateDate is read as yyyyMMddHHmmss and needs at least 14 characters. Each
                // fixed-position slice becomes part of a "yyyy-MM-dd HH:mm:ss" string.
                String time = orderCreateDate.substring(0, 4) + "-"
                        + orderCreateDate.substring(4, 6) + "-"
                        + orderCreateDate.substring(6, 8) + " "
                        + orderCreateDate.substring(8, 10) + ":"
                        + orderCreateDate.substring(10, 12) + ":"
                        + orderCreateDate.substring(12, 14);
                showMsg += "订单时间：" + time + ";";
                showMsg += "订单金额：" + orderAmount + "元;";
                showMsg += "商品名称：" + map.get("goodsName") + "元;";
                showMsg += "充值号码：" + map.get("mobile");

                Intent intent = new Intent();
                // The order screen depends on NFC availability; both screens get the same extras.
                if (nfcAdapter != null) {
                    intent.setClass(this, OrderNfcActivity.class);
                } else {
                    intent.setClass(this, OrderNoNfcActivity.class);
                }

                intent.putExtra("order", serviceName);
                intent.putExtra("showMsg", showMsg);

                // The amount is shown in yuan in showMsg, but sent in fen. For example, "30.00"
                // becomes "3000".
                orderAmount = formatAmount(orderAmount);
                intent.putExtra("orderId", orderID);
                intent.putExtra("orderCode", orderCode);
                intent.putExtra("orderAmount", orderAmount);
                intent.putExtra("productName", "");
                intent.putExtra("productNum", "");
                intent.putExtra("productDesc", "");
                intent.putExtra("reserved", "");
                intent.putExtra("msgType", "0050");
                startActivity(intent);

            } else {
                if (map.get("type").equals("1111")) {//异常消息
                    // Error codes: 401 clears the token and asks for login again; 201 shows a
                    // dialog if errorMsg is non-empty; 301 and 302 stay silent; any other code
                    // shows a toast. All of them end by clearing the amounts.
                    String errorCode = (String) map.get("errorCode");
                    if (errorCode.equals("401")) {// 会话过期
                        AppState.token = "";
                        isNeedLogon(serviceName);
                    } else if (errorCode.equals("201")) {// 提示框

                        if (map.get("errorMsg") != null
                                && !map.get("errorMsg").equals("")) {
                            resultView("提示", (String) map.get("errorMsg"));
                        }
                    } else if (!(errorCode.equals("301")
                            || errorCode.equals("302"))) {
                        toastView((String) map.get("errorMsg"));
                    }

                    clearAmounts();
                    updateButtons();
                } else if (result.contains("请求失败")) {
                    netDropdown.setVisibility(View.VISIBLE);
                    netReady = false;
                } else if (map.get("errorMsg") != null
                        && !map.get("errorMsg").equals("")) {
                    toastView((String) map.get("errorMsg"));
                }
                // Set for every reply that reaches this final branch (error, failure or unknown
                // type), so the next amount tap sends a fresh query.
                errorShown = true;
            }
        }
        return false;
    }

    final void hideKeyboard() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) phoneNumberInput.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses the number field's window token; listeners call this before acting on a tap.
        imm.hideSoftInputFromWindow(phoneNumberInput.getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    protected void onDestroy() {
        // Also serves as the close action for the back key and several listeners. It dismisses the
        // amount dialog, the keyboard and any global progress dialog, then finishes the activity.
        super.onDestroy();
        this.alertInit();
        hideKeyboard();
        if (AppState.progressDialog != null) {
            AppState.progressDialog.dismiss();
        }
        this.finish();
    }

    @Override
    public void alertInit() {
        if (alertDialog != null) {
            alertDialog.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 按下键盘上返回按钮

        // The back press is consumed here, and the screen is closed on key up instead.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Releasing the back key closes the screen through onDestroy.
            onDestroy();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Handles an NFC tag unless the amount picker is open. The card is read through
        // apduFacade. A readable result is split on '&' into card number, balance and type, which
        // open CardActivity. A failed read on a MIFARE Classic tag shows a not-supported notice.
        if (alertDialog == null || !alertDialog.isShowing()) {
            Tag tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
            AppState.currentTag = tag;
            String content = apduFacade.readCard();
            if (content.startsWith("读卡异常")) {
                MifareClassic mfc = null;
                if (tag != null) {
                    mfc = MifareClassic.get(tag);
                    if (mfc != null) {
                        resultSupportView("提示", "此卡不支持");
                    }
                }
            } else {
                String[] cardInfo = content.split("&");
                // A result with fewer than three '&'-separated fields is ignored silently.
                if (cardInfo.length > 2) {
                    strCardNo = cardInfo[0];
                    strBalance = cardInfo[1];
                    strType = cardInfo[2];
                    if (!content.contains("读卡异常")) {
                        alertInit();
                        AppState.cardNo = strCardNo;
                        Intent intent1 = new Intent();
                        intent1.putExtra("cardNo", strCardNo);
                        intent1.putExtra("balance", strBalance);
                        intent1.putExtra("type", strType);
                        intent1.setClass(this, CardActivity.class);
                        startActivity(intent1);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    /**
     * 跟后台交互
     */
    public final void requestQuery(int msg) {
        // Each request first points AppState at this activity and makes it the callback of a new
        // handler.
        AppState.currentActivity = this;
        AppState.handler = new Handler(this);
        // There are three cases. If the network is marked good, the message is sent at once. If it
        // is marked bad and still offline, only the banner is shown. If it is marked bad but now
        // online, it is marked good, the message is sent, and the banner is hidden.
        if (netReady) {
            netDropdown.setVisibility(View.GONE);
            messageHandler.sendEmptyMessage(msg);
        }else if (!isNetState()) {
            netDropdown.setVisibility(View.VISIBLE);
        } else {
            netReady = true;
            messageHandler.sendEmptyMessage(msg);
            netDropdown.setVisibility(View.GONE);
        }
    }

    /**
     * 显示金额选择对话框
     */
    public final void showAmountDialog(ArrayList itemData) {
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(com.welrarix.nfc.activity.R.layout.list_item_alert, null);
        // The previous picker is dismissed first, so only one amount dialog is open at a time.
        alertInit();
        alertDialog = new AlertDialog.Builder(this)
                .create();
        alertDialog.show();
        // The custom layout is set on the window after show(), so it replaces the default content
        // that show() installs.
        alertDialog.getWindow().setContentView(layout);
        amountList = (ListView) layout.findViewById(com.welrarix.nfc.activity.R.id.list);
        TextView msg = (TextView) layout.findViewById(com.welrarix.nfc.activity.R.id.text);
        msg.setText("选择充值面额");

        amountAdapter = new TextListAdapter(this, itemData);
        amountList.setAdapter(amountAdapter);
        // Tapping an entry is handled by AmountItemClickListener with the same item list.
        amountList.setOnItemClickListener(new AmountItemClickListener(this));
    }
}
