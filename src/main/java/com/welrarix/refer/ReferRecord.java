/*
 * Shows a paged list of card transaction records for the selected tab, and opens a detail dialog,
 * an exit prompt or the card screen when asked. onResume clears the paging state and the row
 * lists, then calls loadByTab, which sets tabType and has sendRequest post a mode message to the
 * ReferRecordHandler. Network replies come back through AppState.handler to handleMessage.
 * Successful record replies are appended to rows, typeCodes and cardNos, and the adapter is
 * rebuilt over rows. The static loading flag is set when a request starts and cleared in each
 * reply branch, so onRefresh starts at most one page fetch at a time.
 */
package com.welrarix.refer;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.welrarix.nfc.activity.BaseActivity;
import com.welrarix.nfc.activity.CardActivity;
import com.welrarix.nfc.data.global.AppExit;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.MemberRecord;
import com.welrarix.nfc.net.NetworkTask;

import java.util.ArrayList;
import java.util.HashMap;

public class ReferRecord extends BaseActivity implements ReferListView.RefreshListener {

    private ReferListView listView;
    private TextView cardNoView;
    private TextView pointsView;
    private TextView dateView;
    TextView typeView;

    ImageView noReferImage;

    /**
     * Holds the most recent network task; requestRecords, requestTypedRecords and requestDetail
     * each replace it.
     */
    NetworkTask request;
    RecordAdapter adapter;
    /**
     * Set to false when a reply contains the request-failure text; sendRequest checks it before
     * posting a load message.
     */
    boolean networkReady;
    /**
     * Paging counters: page is the page last requested. maxPage grows by one for each full page
     * received, so page differs from maxPage only while more data may follow.
     */
    int page;
    private int maxPage;
    int pageSize;
    String queryType;
    private int lastTab;
    String tabType;
    String orderNo;
    /**
     * Static, so it is shared by every instance; it blocks further onRefresh fetches until a reply
     * branch resets it.
     */
    public static boolean loading = false;

    private final int modeOne = 1;
    private final int modeTwo = 2;
    private final int modeThree = 3;

    AlertDialog alertDialog;
    public Handler handler;
    /**
     * Raw MemberRecord list from the latest reply only, replaced on every record response.
     */
    private ArrayList records;
    /**
     * Display rows that build up across pages and are cleared only in onResume; typeCodes and
     * cardNos are filled in the same loop, so index i refers to the same record in all three
     * lists.
     */
    private ArrayList rows;
    ArrayList cardNos;
    // 每条记录的交易类型
    ArrayList typeCodes;

    /**
     * Upper bound on page: once page reaches 10, onRefresh reports a load failure instead of
     * fetching.
     */
    int maxPages;
    private final String title = "交易记录";

    public ReferRecord() {
        cardNos = new ArrayList();
        typeCodes = new ArrayList();
        rows = new ArrayList();
        networkReady = true;
        page = 1;
        maxPage = 1;
        pageSize = 10;
        queryType = "MonthNearly";
        lastTab = 0;
        tabType = "";
        orderNo = "";
        handler = new ReferRecordHandler(this);
        records = new ArrayList();
        maxPages = 10;
    }

    // 按当前标签的类型查询交易记录
    static void requestTypedRecords(ReferRecord record) {
        // Hides the empty-result image before loading; the reply branches show it again when
        // nothing comes back.
        record.noReferImage.setVisibility(View.GONE);
        loading = true;
        record.request = new NetworkTask("0166", (byte) 0);
        // The typed query sends an empty first parameter, then page, page size, time range and the
        // tab type, all as strings.
        record.request.execute(new String[]{"", "" + record.page, "" + record.pageSize, record.queryType, record.tabType});
    }

    // 查询交易记录
    static void requestRecords(ReferRecord record) {
        record.noReferImage.setVisibility(View.GONE);
        loading = true;
        record.request = new NetworkTask("0163", (byte) 0);
        // The untyped query has no tab filter and sends an empty last parameter instead.
        record.request.execute(new String[]{"" + record.page, "" + record.pageSize, record.queryType, ""});
    }

    static void setNetworkReady(ReferRecord record) {
        record.networkReady = true;
    }

    // 关闭所有页面并结束后台进程
    static void exitApp(ReferRecord record) {
        // Closes the app's activities through AppExit, then asks the system to kill this package's
        // background processes.
        AppExit.exit(record);
        ((ActivityManager) record.getSystemService(Context.ACTIVITY_SERVICE)).killBackgroundProcesses(record.getPackageName());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(com.welrarix.nfc.activity.R.layout.refer_record);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        alertInit();
        // Ends the list footer in the no-more-data state during teardown.
        listView.showNoMoreData();
        this.finish();
    }

    /**
     * Picks the query type from the current tab index and starts a first-mode load; tabs 0 to 3
     * map to tabType "0" to "3", and any other index sends no request.
     */
    private void loadByTab() {

        // 标签切换时重置列表底部
        if (ReferActivity.currentTab != lastTab) {
            if (listView != null) {
                listView.resetFooter();
            }
            lastTab = ReferActivity.currentTab;
        }

        switch (ReferActivity.currentTab) {
            case 0:
                tabType = "0";
                sendRequest(modeOne);
                break;
            case 1:
                tabType = "1";
                sendRequest(modeOne);
                break;
            case 2:
                tabType = "2";
                sendRequest(modeOne);
                break;
            case 3:
                tabType = "3";
                sendRequest(modeOne);
                break;
        }
    }

    @Override
    public final void onRefresh() {

        // Example: after one full page, maxPage is 2 and page is 1, so this fetches page 2. If
        // page 2 has fewer than pageSize rows, maxPage stays at 2 and the next pull shows no more
        // data.
        if (!loading) {
            if (page < maxPages) {
                if (maxPage != page) {
                    page += 1;
                    loadByTab();
                    // Shows the shared progress dialog, if one exists, while the next page loads.
                    if (AppState.dialog != null) {
                        AppState.dialog.show();
                    }
                } else {
                    listView.showNoMoreData();
                }
            } else {
                listView.showLoadFailed();
            }
        }
    }

    /**
     * Builds each row from a comma-separated string in rows, indexed the same way as typeCodes.
     */
    public final class RecordAdapter extends BaseAdapter {
        private LayoutInflater inflater = null;
        ArrayList items = null;

        public RecordAdapter(Context context, ArrayList list) {
            inflater = LayoutInflater.from(context);
            items = list;
        }

        public final int getCount() {
            return items.size();
        }

        public final Object getItem(int position) {
            return items.get(position);
        }

        public final long getItemId(int position) {
            return position;
        }

        public final View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a new view on every call and ignores convertView; the activity's view
            // fields are pointed at this row's widgets.
            View view = inflater.inflate(com.welrarix.nfc.activity.R.layout.refer_item_new, null);
            cardNoView = ((TextView) view.findViewById(com.welrarix.nfc.activity.R.id.mem_date_cardNo));
            pointsView = ((TextView) view.findViewById(com.welrarix.nfc.activity.R.id.mem_points));
            dateView = ((TextView) view.findViewById(com.welrarix.nfc.activity.R.id.mem_date));
            typeView = ((TextView) view.findViewById(com.welrarix.nfc.activity.R.id.mem_type));
            // Row format is card label, date, trade name, signed amount, trade type. For example,
            // "label,date,name,-50,2" shows "-50元" in the negative colour.
            String[] strArray = ((String) items.get(position)).split(",");
            cardNoView.setText(strArray[0]);
            dateView.setText(strArray[1]);
            typeView.setVisibility(View.VISIBLE);

            // 只有类型为2的记录改变类型文字颜色
            if (typeCodes != null && typeCodes.get(position).equals("2")) {
                typeView.setTextColor(getResources().getColor(R.id.network_cancle_tv));
            }
            typeView.setText(strArray[2]);
            pointsView.setText(strArray[3] + "元");

            // The sign prefix added in handleMessage chooses the colour: a leading minus gets one
            // colour, and anything else gets the other.
            if (strArray[3].startsWith("-")) {
                pointsView.setTextColor(view.getResources().getColor(R.id.bnav_rg_hud_dialog_main));
            } else {
                pointsView.setTextColor(view.getResources().getColor(R.id.titleTV));
            }

            return view;
        }
    }

    /**
     * Registers this activity as the current one and routes network replies to handleMessage
     * before starting the load.
     */
    public final void sendRequest(int mode) {
        AppState.currentActivity = this;
        AppState.handler = new Handler(this);
        if (networkReady) {
            handler.sendEmptyMessage(mode);
        } else if (!isNetState()) {
            if (1 == mode) {
                noReferImage.setVisibility(View.VISIBLE);
            }
            toastView("网络不给力");

        } else {
            // Connectivity is back, so the flag is restored and the load goes ahead.
            networkReady = true;
            handler.sendEmptyMessage(mode);
        }
    }

    @Override
    public void alertInit() {
        // Hides and dismisses any open dialog, so at most one dialog built here is on screen at a
        // time.
        if (alertDialog != null) {
            alertDialog.hide();
            alertDialog.dismiss();
        }
    }

    protected final void requestDetail() {
        request = new NetworkTask("0079", (byte) 0);
        // Requests details for the order in orderNo; the reply arrives as type 0080 on success or
        // 0081 on failure.
        request.execute(new String[]{orderNo});
    }

    @Override
    public boolean handleMessage(Message message) {
        if (null != message) {
            String string = message.getData().getString("msg");
            HashMap map = new HashMap();
            map = NetworkTask.parseResponse(string);
            // Branches on the reply type. Every branch clears loading, so onRefresh can fetch
            // again.
            if (map.get("type").equals("0167") || map.get("type").equals("0164")) { // 交易记录
                records = (ArrayList) map.get("members");
                for (int i = 0; i < records.size(); i++) {
                    String tradeName = ((MemberRecord) records.get(i)).getTradeName() + ",";
                    String amount = ((MemberRecord) records.get(i)).getAmount() + ",";
                    String tradeDate = ((MemberRecord) records.get(i)).getTradeDate() + ",";
                    String cardLabel = ((MemberRecord) records.get(i)).getCardLabel() + ",";
                    String tradeType = ((MemberRecord) records.get(i)).getTradeType();
                    String prefix;
                    // Trade type 1 gets a plus and type 2 a minus. For example, amount "50" with
                    // type 2 gives "-50,". Any other type puts the amount itself in front as the
                    // prefix.
                    switch (Integer.parseInt(tradeType)) {
                        case 1:
                            prefix = "" + "+";
                            break;
                        case 2:
                            prefix = "" + "-";
                            break;
                        default:
                            prefix = "" + amount;
                            break;
                    }
                    amount = prefix + amount;
                    rows.add(cardLabel + tradeDate + tradeName + amount + tradeType);
                    // 记录交易类型
                    typeCodes.add(tradeType);
                    cardNos.add(((MemberRecord) records.get(i)).getCardNo());
                }

                listView.setVisibility(View.VISIBLE);
                // rows holds every page so far, so this empty case happens only when the first
                // page returns nothing.
                if (rows.size() <= 0) {
                    adapter = new RecordAdapter(this, rows);
                    listView.setAdapter(adapter);
                    listView.showNoMoreData();
                    noReferImage.setVisibility(View.VISIBLE);
                    loading = false;
                    return false;
                }

                // A page shorter than pageSize is taken as the last one: maxPage is not raised,
                // and the footer shows no more data.
                if (records.size() < pageSize) {
                    adapter = new RecordAdapter(this, rows);
                    listView.setAdapter(adapter);
                    listView.showNoMoreData();
                    listView.setSelection(listView.getFirstPosition());
                    loading = false;
                    return false;
                }

                // A full page was received, so pull-to-refresh stays enabled. maxPage is raised so
                // that onRefresh lets page advance by one.
                adapter = new RecordAdapter(this, rows);
                listView.setAdapter(adapter);
                listView.stopRefresh();
                listView.setRefreshListener(this);
                listView.resetFooter();
                adapter.notifyDataSetChanged();
                listView.setSelection(listView.getFirstPosition());
                maxPage += 1;
                loading = false;
                return false;
            } else if (map.get("type").equals("0080")) { // 详情
                String orderCode = (String) map.get("orderCode");
                String orderStatus = (String) map.get("orderStatus");
                String phoneNum = (String) map.get("phoneNum");
                String orderAmount = (String) map.get("orderAmount");
                String cardCode = (String) map.get("cardCode");
                String cardPwd = (String) map.get("cardPwd");
                String validDate = (String) map.get("validDate");
                String recipientMobileCode = (String) map.get("recipientMobileCode");
                String lotIssue = (String) map.get("lotIssue");
                String lotCode = (String) map.get("lotCode");
                // Builds the detail text from the required fields. Each optional field below is
                // appended only when it is non-empty, each separated by a blank line.
                String info = (" 订  单  号：" + orderCode + "\n\r\n\r") + "订单状态：" + orderStatus + "\n\r\n\r" + "订单金额：" + orderAmount + "元";
                if (!validDate.equals(""))
                    info = info + "\n\r\n\r" + "有  效  期：" + validDate;
                if (!cardCode.equals(""))
                    info = info + "\n\r\n\r" + "卡        号：" + cardCode;
                if (!cardPwd.equals(""))
                    info = info + "\n\r\n\r" + "卡        密：" + cardPwd;
                if (!phoneNum.equals(""))
                    info = info + "\n\r\n\r" + "充值号码：" + phoneNum;
                if (!lotIssue.equals(""))
                    info = info + "\n\r\n\r" + "期         号：" + lotIssue;
                if (!recipientMobileCode.equals(""))
                    info = info + "\n\r\n\r" + "发  送  给：" + recipientMobileCode;
                if (!lotCode.equals("")) {
                    // Multiple purchase numbers are separated by semicolons. The first sits on the
                    // label line and the rest go on indented lines below it.
                    String[] codes = lotCode.split(";");
                    info = info + "\n\r\n\r" + "购买号码：" + codes[0];
                    for (int i = 1; i < codes.length; i++)
                        info = info + "\n\r\n\r                    " + codes[i];
                }
                // Inflates the dialog from the parent activity's context, which also owns the
                // dialog.
                Context parent = getParent();
                View layout = ((LayoutInflater) parent.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.nsdk_layout_rg_main_layout, null);
                TextView textView = (TextView) layout.findViewById(com.welrarix.nfc.activity.R.id.text1);
                textView.setText(info);
                alertInit();
                alertDialog = new AlertDialog.Builder(parent).create();
                alertDialog.show();
                alertDialog.getWindow().setContentView(layout);
                WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
                // The dialog width is set to 90 percent of the stored screen width after show(),
                // once the window exists.
                layoutParams.width = (int) (AppState.screenWidth * 0.9D);
                alertDialog.getWindow().setAttributes(layoutParams);
                ((Button) layout.findViewById(com.welrarix.nfc.activity.R.id.alert_one_confirm)).setOnClickListener(new ReferRecordHideListener(this));
                loading = false;
                return false;
            } else if (map.get("type").equals("0081")) {// 详情失败
                toastView((String) map.get("errorMsg"));
                loading = false;
                return false;
            } else if (map.get("type").equals("0168") || (map.get("type").equals("0165"))) { // 交易记录失败
                toastView((String) map.get("errorMsg"));
                // A failed record query shows the empty-result image and stops the footer.
                noReferImage.setVisibility(View.VISIBLE);
                listView.showNoMoreData();
                loading = false;
                return false;
            } else if (map.get("type").equals("1111")) { // 错误码处理
                String errorCode = (String) map.get("errorCode");
                // A 401 clears the stored token and asks the user to log in again. A 201 shows its
                // message in a dialog only when the message is non-empty. Codes 301 and 302 are
                // silent, and any other code shows a toast.
                if (errorCode.equals("401")) {
                    AppState.token = "";
                    isNeedLogon("交易记录");
                } else if (errorCode.equals("201")) {
                    if ((map.get("errorMsg") != null) && (!map.get("errorMsg").equals("")))
                        resultView("提示", (String) map.get("errorMsg"));
                } else if (!errorCode.equals("301") && !errorCode.equals("302")) {
                    toastView((String) map.get("errorMsg"));
                }
                listView.showNoMoreData();
                loading = false;
            } else {
                // Replies whose raw text contains the request-failure marker clear networkReady,
                // so the next sendRequest checks connectivity first.
                if (string.contains("请求失败")) {
                    networkReady = false;
                    noReferImage.setVisibility(View.VISIBLE);
                } else {
                    // 弹出提示框
                    if ((map.get("errorMsg") != null) && (!map.get("errorMsg").equals("")))
                        toastView((String) map.get("errorMsg"));
                }
                listView.showNoMoreData();
                loading = false;
            }
        }
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key on press so that only onKeyUp handles it, and the activity is not
        // closed.
        if (keyCode == KeyEvent.KEYCODE_BACK)
            return true;
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The exit prompt uses the grandparent activity's context for both inflating the
            // layout and building the dialog.
            View layout = ((LayoutInflater) getParent().getParent()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.nsdk_layout_rg_more_horizontal_list_item, null);
            TextView textView = (TextView) layout.findViewById(com.welrarix.nfc.activity.R.id.title);
            textView.setText("提示");
            textView.getPaint().setFakeBoldText(true);
            TextView textView1 = (TextView) layout.findViewById(com.welrarix.nfc.activity.R.id.text1);
            textView1.setText("确定退出程序？");
            textView1.setGravity(Gravity.CENTER_HORIZONTAL);
            alertInit();

            alertDialog = new AlertDialog.Builder(getParent().getParent()).create();
            alertDialog.show();
            alertDialog.getWindow().setContentView(layout);
            WindowManager.LayoutParams lp = (alertDialog.getWindow().getAttributes());
            // The prompt is sized to 30 percent of the screen height and 90 percent of the width.
            lp.height = (int) (AppState.screenHeight * 0.3);
            lp.width = (int) (AppState.screenWidth * 0.9);
            alertDialog.getWindow().setAttributes(lp);
            ((Button) layout.findViewById(com.welrarix.nfc.activity.R.id.cancel)).setOnClickListener(new ReferRecordDismissListener(this));
            ((Button) layout.findViewById(com.welrarix.nfc.activity.R.id.confirm)).setOnClickListener(new ReferRecordRefreshListener(this));
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Reads a newly presented card only when no dialog from this screen is showing.
        if ((alertDialog == null) || (!alertDialog.isShowing())) {
            Tag tag = (Tag) intent.getParcelableExtra("android.nfc.extra.TAG");
            AppState.currentTag = tag;
            // readCard works on the tag just stored in AppState.currentTag, so that assignment
            // must come first.
            String result = apduFacade.readCard();
            if (result.startsWith("读卡异常")) {
                // MifareClassic.get returns null for tags that do not support that technology, so
                // the unsupported-card prompt appears only for Mifare Classic tags.
                if ((tag == null) || (MifareClassic.get(tag) == null))
                    return;
                resultSupportView("提示", "此卡不支持");
                return;
            }
            // A successful read is "&"-separated into card number, balance and type. Results with
            // fewer than three parts are ignored.
            String[] parts = result.split("&");
            if (parts.length > 2) {
                strCardNo = parts[0];
                strBalance = parts[1];
                strType = parts[2];
                if (!result.contains("读卡异常")) {
                    alertInit();
                    // Saves the card number globally, then opens the card screen with all three
                    // values as extras.
                    AppState.cardNo = strCardNo;
                    Intent cardIntent = new Intent();
                    cardIntent.putExtra("cardNo", strCardNo);
                    cardIntent.putExtra("balance", strBalance);
                    cardIntent.putExtra("type", strType);
                    cardIntent.setClass(this, CardActivity.class);
                    startActivity(cardIntent);
                    return;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Resets paging and clears the three parallel lists, so returning to this screen reloads
        // from page 1.
        page = 1;
        maxPage = 1;
        cardNos.clear();
        typeCodes.clear();
        rows.clear();
        AppState.currentActivity = getParent().getParent();
        AppState.handler = new Handler(this);
        noReferImage = (ImageView) findViewById(com.welrarix.nfc.activity.R.id.no_refer);
        listView = (ReferListView) findViewById(com.welrarix.nfc.activity.R.id.ref_content);
        // Hides the list until the first record reply makes it visible again.
        listView.showNoMoreData();
        listView.setVisibility(View.GONE);
        OnItemClickListener itemClickListener = new ReferItemClickListener(this);
        listView.setOnItemClickListener(itemClickListener);
        loadByTab();
        super.onResume();
    }
}
