/*
 * Shows metro lines and their stations: the user picks a line in a dropdown list and a station in
 * a second list, and the screen then shows that station's recharge point, refund point, transfer
 * info and map image. On create it checks connectivity and either shows a retry bar or calls
 * requestData, which posts message 0 to the handler. Replies reach handleMessage as a parsed map.
 * A "0251" reply is parsed directly, while a "0252" reply makes it rebuild the same map from the
 * cached "metroinfo" file; both paths go through parseSubwayData and then bindViews. Parsing fills
 * subways and stations, bindViews flattens them into parallel string arrays, and the click
 * listeners index those arrays by the line adapter's selected position.
 */
package com.welrarix.nfc.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.welrarix.nfc.adapter.SearchMainListAdapter;
import com.welrarix.nfc.adapter.SearchMoreListAdapter;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;

/**
 * 地铁站点查询界面
 */
public class SubStationQueryActivity extends BaseActivity {

    // 站点栏和线路列表的整体布局
    private LinearLayout stationLayout;
    /**
     * Container for the line and station lists; the toggle listener switches it between VISIBLE
     * and GONE.
     */
    LinearLayout lineListLayout;

    // 线路和站点的列表
    private ListView lineListView;
    private ListView stationListView;

    /**
     * Hidden together with mainImage, with fallbackImage shown instead, when starting an image
     * thread throws.
     */
    LinearLayout stationHintLayout;
    /**
     * Parallel arrays built by bindViews: lineNames[i] is line i, and each two-dimensional array
     * holds [i][j] for station j of line i, so indexes match the positions in both lists.
     */
    public String[] lineNames;
    public String[][] stationNames;
    public String[][] stationAddresses;
    public String[][] absentCardAddresses;
    public String[][] transferInfos;

    // 默认是收起的
    boolean expanded = false;
    /**
     * lineAdapter is created once, and its selected position is the line index the station
     * listener reads; stationAdapter is replaced on every showStations call.
     */
    private SearchMainListAdapter lineAdapter = null;
    private SearchMoreListAdapter stationAdapter = null;

    /**
     * Reads the "metroinfo" cache when a "0252" reply arrives; onCreate creates it before any
     * request is sent.
     */
    FileStore cacheHelper;

    // title上面的箭头
    private TextView titleText;

    private TextView rechargeAddressText;
    private TextView absentCardAddressText;
    private TextView transferText;
    ImageView mainImage;
    Bitmap bitmap = null;
    public BitmapDrawable bitmapDrawable = null;
    ImageView fallbackImage;
    /**
     * Built as imageBaseUrl plus the chosen station's map name, e.g. "base/" + "x.png" gives
     * "base/x.png", and rebuilt before each image thread starts.
     */
    String imageUrl;
    /**
     * stations[i] holds the stations of subways[i]; both are set to null when parsing fails.
     */
    RecordInfo[] subways;
    TransactionInfo[][] stations;
    LinearLayout netDropdownLayout;
    ImageView backButton;
    NetworkTask queryTask;

    /**
     * Becomes false when there is no network at start or a request fails; requestData then
     * re-checks connectivity before sending.
     */
    boolean netReady = true;
    /**
     * Restored from sData in onCreate, with "0" used when nothing is stored, and sent as the first
     * query argument.
     */
    String messageCode = "";

    /**
     * Raw list of maps, each with key "txt" holding a line name, in the same order as lineNames.
     */
    private List groupItems;

    /**
     * requestData posts message 0 to this handler to start a query.
     */
    public Handler handler = new SubStationQueryHandler(this);

    /**
     * Prefix for station map image names, taken from "subwayImgUrl" in each parsed reply.
     */
    String imageBaseUrl = "";

    // 以当前消息编号发起地铁信息查询
    static void sendQuery(SubStationQueryActivity activity) {
        // Request code "0250", with the stored message code and "NFC" as arguments.
        activity.queryTask = new NetworkTask("0250", (byte) 0);
        activity.queryTask.execute(new String[]{activity.messageCode, "NFC"});
    }

    /**
     * Only sets the flag, so the next requestData sends without checking connectivity.
     */
    static void markNetReady(SubStationQueryActivity activity) {
        activity.netReady = true;
    }

    /**
     * Turns the reply map into subways and stations; any missing key or bad JSON aborts the whole
     * parse through the catch below.
     */
    private void parseSubwayData(HashMap param) {
        String lineJsonStr = "";
        String stationJsonStr = "";
        final String SUBWAY_RECORD_ID = "subwayRecordID"; // 地铁属性编号
        final String CITY_ID = "cityID"; // 地铁城市编号
        final String SUBWAY_NO = "subwayNo"; // 地铁线号
        final String SUBWAY_NAME = "subwayName"; // 地铁名称
        final String CREATE_TIME = "createTime"; // 创建时间
        final String STATION_RECOED_ID = "stationRecoedID"; // 地铁站点属性编号
        final String STATION_NO = "stationNo"; // 站点号
        final String STATION_NAME = "stationName"; // 站点名称
        final String TRANSFER_LINE = "transferLine"; // 站内导乘信息
        final String RECHARGE_POINT = "rechargePoint"; // 充值点地址
        final String STATION_ADD = "stationAdd"; // 充值点地址描述
        final String REFUND_POINT = "refundPoint"; // 退款点地址
        final String STATION_MAP = "stationMap"; // 站点图

        String newMessageCode = (String) param.get("newSubMessageCode");
        lineJsonStr = (String) param.get("subWayPoLists");
        imageBaseUrl = (String) param.get("subwayImgUrl");

        // Stored before parsing starts, so the new code is kept even if parsing fails, and the
        // next onCreate sends it.
        sData.putValue("newSubMessageCode", newMessageCode);

        try {
            JSONArray lineArray = new JSONArray(lineJsonStr);
            // One entry per line; stations is jagged, with each row sized later to that line's
            // station count.
            subways = new RecordInfo[lineArray.length()]; // 地铁线路列表
            stations = new TransactionInfo[subways.length][]; // 地铁站点列表
            for (int i = 0; i < lineArray.length(); i++) {
                JSONObject recordInfoJson = (JSONObject) lineArray.opt(i);

                final String SUBWAY_STATION_ORDER = "subwayStationOrder";
                final String SUBWAY_STATIONS = "subwayStations";
                String stationOrder = recordInfoJson.getString(SUBWAY_STATION_ORDER);
                stationJsonStr = recordInfoJson.getString(SUBWAY_STATIONS);
                // Generic setters hold the line fields: description holds the line name that
                // bindViews shows, and status holds the station order string.
                subways[i] = new RecordInfo();
                subways[i].setCode(recordInfoJson.getString(SUBWAY_RECORD_ID));
                subways[i].setTitle(recordInfoJson.getString(CITY_ID));
                subways[i].setName(recordInfoJson.getString(SUBWAY_NO));
                subways[i].setDescription(recordInfoJson
                        .getString(SUBWAY_NAME));
                subways[i].setRemark(recordInfoJson.getString(CREATE_TIME));
                subways[i].setStatus(stationOrder);

                JSONArray stationArray = new JSONArray(stationJsonStr);
                stations[i] = new TransactionInfo[stationArray.length()];
                for (int j = 0; j < stationArray.length(); j++) {
                    JSONObject stationRecordInfoJson = (JSONObject) stationArray
                            .opt(j);
                    // Station fields go into generic setters, and bindViews reads them back: url
                    // is the name, date the recharge point, sender the refund point, address the
                    // transfer info, and phone the map image name.
                    TransactionInfo stationInfo = new TransactionInfo();
                    stationInfo.setRemark(stationRecordInfoJson
                            .getString(CREATE_TIME));
                    stationInfo.setDate(stationRecordInfoJson
                            .getString(RECHARGE_POINT));
                    stationInfo.setSender(stationRecordInfoJson
                            .getString(REFUND_POINT));
                    stationInfo.setContent(stationRecordInfoJson
                            .getString(STATION_ADD));
                    stationInfo.setPhone(stationRecordInfoJson .getString(STATION_MAP));// 图片名称的保存
                    stationInfo.setUrl(stationRecordInfoJson .getString(STATION_NAME));
                    stationInfo.setTitle(stationRecordInfoJson .getString(STATION_NO));
                    stationInfo.setId(stationRecordInfoJson .getString(STATION_RECOED_ID));
                    stationInfo.setAddress(stationRecordInfoJson .getString(TRANSFER_LINE));
                    stations[i][j] = stationInfo;
                }
            }
        } catch (JSONException e) {
            // With subways null, the "0251" path in handleMessage skips bindViews.
            subways = null;
            stations = null;
            toastView("数据解析失败");
        }
    }

    /**
     * A new adapter on each call resets the station highlight whenever the line changes.
     */
    private void showStations(String[] stations) {
        stationAdapter = new SearchMoreListAdapter(this, stations);
        stationListView.setAdapter(stationAdapter);
        stationAdapter.notifyDataSetChanged();
    }

    private void bindViews() {
        lineNames = new String[subways.length];
        stationNames = new String[subways.length][];
        stationAddresses = new String[subways.length][];
        absentCardAddresses = new String[subways.length][];
        transferInfos = new String[subways.length][];
        // 获取控件
        lineListLayout = (LinearLayout) findViewById(R.id.Shoplist_mainlist1);
        lineListView = (ListView) findViewById(R.id.Shoplist_onelist1);
        stationListView = (ListView) findViewById(R.id.Shoplist_twolist1);
        titleText = (TextView) findViewById(R.id.Shoplist_title_textbtn1);

        rechargeAddressText = (TextView) findViewById(R.id.recharge_address_content);

        stationHintLayout = (LinearLayout) findViewById(R.id.subway_station_hint);
        stationLayout = (LinearLayout) findViewById(R.id.subway_station_layout_id);
        absentCardAddressText = (TextView) findViewById(R.id.absentCard_address_content);
        transferText = (TextView) findViewById(R.id.transfer_content);

        // Copies the generic getters into the display arrays, using the field mapping that
        // parseSubwayData wrote.
        for (int i = 0; i < subways.length; ++i) {
            String line = subways[i].getDescription();
            lineNames[i] = line;
            stationNames[i] = new String[stations[i].length];
            stationAddresses[i] = new String[stations[i].length];
            absentCardAddresses[i] = new String[stations[i].length];
            transferInfos[i] = new String[stations[i].length];
            for (int j = 0; j < stations[i].length; ++j) {
                String stationName = stations[i][j].getUrl();
                String stationAddress = stations[i][j].getDate();
                String absentCardAddress = stations[i][j].getSender();
                String transferInfo = stations[i][j].getAddress();
                stationNames[i][j] = stationName;
                stationAddresses[i][j] = stationAddress;
                absentCardAddresses[i][j] = absentCardAddress;
                transferInfos[i][j] = transferInfo;
            }
        }
        titleText
                .setText(lineNames[0] + "-" + stationNames[0][0]);
        rechargeAddressText.setText(stationAddresses[0][0]);
        absentCardAddressText.setText(absentCardAddresses[0][0]);
        transferText.setText(transferInfos[0][0]);
        imageUrl = imageBaseUrl + stations[0][0].getPhone();

        try {
            // The catch covers only building or starting the thread; errors inside the running
            // thread do not reach it.
            Thread imageThread = new SubStationImageLoadThread(this);
            imageThread.start();
        } catch (Exception e) {
            fallbackImage.setVisibility(View.VISIBLE);
            mainImage.setVisibility(View.GONE);
            stationHintLayout.setVisibility(View.GONE);
        }
        // 点击了title上面的箭头
        DropdownToggleListener toggleListener = new DropdownToggleListener();
        // Both views share one listener; its two cases behave the same.
        titleText.setOnClickListener(toggleListener);
        stationLayout.setOnClickListener(toggleListener);

        buildLineList();
        // 默认选中第一条线路
        lineAdapter = new SearchMainListAdapter(this, groupItems);
        // Selecting 0 gives the station listener a valid line index before any line is clicked.
        lineAdapter.setSelectedPosition(0);
        lineListView.setAdapter(lineAdapter);

        showStations(stationNames[0]);

        LineItemClickListener lineListener = new LineItemClickListener();
        lineListView.setOnItemClickListener(lineListener);

        StationItemClickListener stationListener = new StationItemClickListener();
        stationListView.setOnItemClickListener(stationListener);
    }

    /**
     * Builds one "txt" map per line name in array order, so list positions match lineNames
     * indexes; an empty lineNames gives an empty list.
     */
    private void buildLineList() {
        groupItems = new ArrayList();
        if (lineNames.length > 0) {
            for (int i = 0; i < lineNames.length; i++) {
                Map map = new HashMap();
                map.put("txt", lineNames[i]);
                groupItems.add(map);
            }
        }
    }

    /**
     * 监听下拉栏点击事件显示或者隐藏
     */
    private final class DropdownToggleListener implements View.OnClickListener {
        @Override
        public final void onClick(View v) {
            Drawable drawable = null;
            // Only the two registered view ids are handled; any other id does nothing.
            switch (v.getId()) {
                case R.id.subway_station_layout_id:
                    if (!expanded) // 列表当前收起
                    {
                        drawable = getResources().getDrawable(
                                R.drawable.ic_arrow_up_black);
                        lineListLayout.setVisibility(View.VISIBLE);
                        // Refreshes the station list each time the dropdown opens.
                        stationAdapter.notifyDataSetChanged();
                        expanded = true;
                    } else { // 列表当前展开
                        drawable = getResources().getDrawable(
                                R.drawable.ic_arrow_down_black);
                        lineListLayout.setVisibility(View.GONE);
                        expanded = false;
                    }

                    // setCompoundDrawables draws using the drawable's own bounds, so the bounds
                    // are set to its minimum size first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    titleText.setCompoundDrawables(null, null, drawable, null);
                    break;
                case R.id.Shoplist_title_textbtn1:
                    if (!expanded) // 列表当前收起
                    {
                        drawable = getResources().getDrawable(
                                R.drawable.ic_arrow_up_black);
                        lineListLayout.setVisibility(View.VISIBLE);
                        stationAdapter.notifyDataSetChanged();
                        expanded = true;
                    } else { // 列表当前展开
                        drawable = getResources().getDrawable(
                                R.drawable.ic_arrow_down_black);
                        lineListLayout.setVisibility(View.GONE);
                        expanded = false;
                    }

                    drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                            drawable.getMinimumHeight());
                    titleText.setCompoundDrawables(null, null, drawable, null);
                    break;
            }
        }
    }

    /**
     * 监听线路列表的点击事件
     */
    private final class LineItemClickListener implements
            AdapterView.OnItemClickListener {
        @Override
        public final void onItemClick(AdapterView<?> parent, View view,
                                      int position, long rowid) {
            // Position follows the lineNames order, so the same index selects that line's station
            // names and moves the highlight.
            if (position <= stationNames.length) {
                showStations(stationNames[position]);
                lineAdapter.setSelectedPosition(position);
                lineAdapter.notifyDataSetChanged();
            } else {
                System.out.println("数组下标越界啦");
            }
        }
    }

    /**
     * 站点列表的点击事件
     */
    final class StationItemClickListener
            implements
            AdapterView.OnItemClickListener {
        /**
         * Holds the enclosing activity so code given only this listener can reach it.
         */
        final SubStationQueryActivity activity = SubStationQueryActivity.this;
        @Override
        public final void onItemClick(AdapterView<?> parent, View view,
                                      int position, long rowid) {
            stationAdapter.setSelectedPosition(position);
            // Resets the arrow to point down; expanded and the list's visibility stay as they
            // were.
            Drawable drawable = getResources().getDrawable(
                    R.drawable.ic_arrow_down_black);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                    drawable.getMinimumHeight());
            titleText.setCompoundDrawables(null, null, drawable, null);
            // title上面显示的内容应该是选中的station
            int lineIndex = lineAdapter.getSelectedPosition();
            titleText.setText(lineNames[lineIndex] + "-" + stationNames[lineIndex][position]);

            rechargeAddressText.setText(stationAddresses[lineIndex][position]);

            absentCardAddressText.setText(absentCardAddresses[lineIndex][position]);

            transferText.setText(transferInfos[lineIndex][position]);

            Toast.makeText(SubStationQueryActivity.this,
                    lineNames[lineIndex] + "-" + stationNames[lineIndex][position], Toast.LENGTH_SHORT).show();

            // Uses the same line and station indexes to pick the map image name.
            imageUrl = imageBaseUrl + stations[lineIndex][position].getPhone();

            try {
                // The thread gets this listener, not the activity itself.
                Thread innerThread = new SubStationInnerImageLoadThread(this);
                innerThread.start();
            } catch (Exception e) {
                fallbackImage.setVisibility(View.VISIBLE);
                mainImage.setVisibility(View.GONE);
                stationHintLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Re-registers this activity and its callback in AppState before sending, so replies are
     * routed here.
     */
    public final void requestData() {
        AppState.currentActivity = this;
        AppState.handler = new Handler(this);
        if (netReady) {
            handler.sendEmptyMessage(0);
        } else {
            // After a failure, it checks connectivity again before it clears the flag and sends.
            if (isNetState()) {
                netReady = true;
                handler.sendEmptyMessage(0);
            } else {
                toastView("网络不给力");
            }
        }
    }

    /**
     * Sorts replies by their "type" value and by the raw message text; it always returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {
        if (msg != null) {
            String msgStr = msg.getData().getString("msg");
            HashMap param = new HashMap();
            // The map made on the line above is replaced by the parsed result.
            param = NetworkTask.parseResponse(msgStr);
            if (param.get("type").equals("0251")) {
                parseSubwayData(param);
                if (subways != null) {
                    bindViews();
                }
            } else if (param.get("type").equals("0252")) {
                // Fallback path: rebuilds the same three keys from the cached JSON so the same
                // parse and bind steps can run.
                String cacheSubData = cacheHelper.readFile("metroinfo");
                // Any failure here, in the cache JSON, the parse or bindViews, is swallowed with
                // no message.
                try {
                    JSONObject cacheSubObject = new JSONObject(cacheSubData);
                    param.put("newSubMessageCode", cacheSubObject.getString("newSubMessageCode"));
                    param.put("subWayPoLists", cacheSubObject.getString("subWayPoLists"));
                    param.put("subwayImgUrl", cacheSubObject.getString("subwayImgUrl"));
                    parseSubwayData(param);
                    bindViews();
                } catch (Exception e) {
                }
            } else if (msgStr.contains("请求失败")) {
                // Failure is found by text in the raw message, not by type; the retry bar is shown
                // and netReady is cleared.
                toastView("请求失败");
                netReady = false;
                netDropdownLayout.setVisibility(View.VISIBLE);
            } else if (param.get("errorMsg") != null && !param.get("errorMsg").equals("")) {
                // Shows a server error message only when it is present and non-empty.
                toastView((String) param.get("errorMsg"));
            }
        }

        return false;
    }

    /**
     * 检查网络状态
     *
     * @return 返回为true表示网络可用 否则表示不可用
     */
    @Override
    public boolean isNetState() {
        // Starts false, so any failure below reports the network as unavailable.
        boolean isNetFlag = false;// 当前网络状态
        // 判断是否有可用网络
        try {
            final ConnectivityManager connectivity = (ConnectivityManager) this
                    .getSystemService(CONNECTIVITY_SERVICE);
            final android.net.NetworkInfo network = connectivity
                    .getActiveNetworkInfo();
            // getActiveNetworkInfo returns null when there is no active network; the resulting
            // exception is caught and gives false.
            if (network.isAvailable()) {
                isNetFlag = true;
            }
        } catch (Exception e) {
            isNetFlag = false;
        }
        return isNetFlag;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 关闭title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Created before the first request so a "0252" reply can read the cache.
        cacheHelper = new FileStore(this);
        AppState.currentActivity = this;
        // Registers this activity as the callback for network replies.
        AppState.handler = new Handler(this);
        setContentView(R.layout.subway_station_query_main);
        netDropdownLayout = (LinearLayout) findViewById(R.id.net_dropdown);
        // Last code saved by parseSubwayData, so a repeat visit sends the previous server code.
        messageCode = sData.getValue("newSubMessageCode");

        if (messageCode.equals("")) { // 没有保存的消息编号时使用0
            messageCode = "0";
        }

        if (!this.isNetState()) {
            netReady = false;
            netDropdownLayout.setVisibility(View.VISIBLE);

            // The retry bar stays visible and clickable until a request is made.
            netDropdownLayout.setOnClickListener(new SubStationRetryClickListener(this));
        } else {
            requestData();
        }
        backButton = (ImageView) findViewById(R.id.back);
        // Back button handling is set whether or not a request was sent.
        backButton.setOnClickListener(new SubStationCloseClickListener(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void toastView(String info) {
        // Short toast used for parse failures, network problems and server error messages.
        Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
    }
}
