/*
 * Shows the seat map for one cinema show and lets the user pick seats and read an NFC card. The
 * seat map appears in two SeatsView instances: a small overview and a larger map that takes touch
 * input. onCreate reads the show details from the intent extras, binds the views and calls
 * refreshNetState, which registers this activity with AppState and posts the first message to its
 * own handler. handleMessage parses each reply. A seat-list reply lays out both views and derives
 * the zoom scale between them. The static helpers take the activity as a parameter and change its
 * fields directly, so listener objects built with this activity can drive the seat map and the
 * selection summary.
 */
package com.welrarix.movie;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.MifareClassic;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.nfc.activity.BaseActivity;
import com.welrarix.nfc.activity.CardActivity;
import com.welrarix.nfc.activity.R;
import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.net.NetworkTask;
import com.welrarix.nfc.net.SeatInfo;
import com.welrarix.nfc.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class MovieSeat extends BaseActivity {

    /**
     * Small overview map; its viewport is shrunk by the zoom scale computed in handleMessage.
     */
    SeatsView miniSeatView;
    /**
     * Main seat map; it gets a touch listener only after a seat list has arrived.
     */
    SeatsView seatView;
    TextView seatSummaryText;
    LinearLayout netDropdown;
    LinearLayout seatInfoPanel;
    RelativeLayout seatMapLayout;
    Button confirmButton;
    AlertDialog seatDialog;
    ImageView helpIcon;
    ImageView seatMsgIcon;
    /**
     * Title passed to isNeedLogon both at startup and when a reply carries error code "401".
     */
    private final String movieTitle = "电影票";
    private TextView cinemaNameView, movieNameView, showTimeView;
    String cinemaId, showSeqNo, showDate, filmId;
    Double amountPrice;
    public Handler handler;
    NetworkTask seatLockTask;
    /**
     * Cleared when the first network check fails or a reply contains the request-failure text;
     * refreshNetState sets it back once isNetState reports a connection.
     */
    private boolean netConnected = true;
    private final int initialMessageWhat = 0x1;
    /**
     * The handler is created here so it already exists when onCreate calls refreshNetState; the
     * empty strings give the string fields a non-null value before the intent extras are read.
     */
    public MovieSeat() {
        maxRow = 0;
        maxColumn = 0;
        cinemaId = "";
        showSeqNo = "";
        showDate = "";
        filmId = "";
        showMsg = "";
        cinemaName = "";
        handler = new MovieSeatHandler(this);
    }

    // Distance between the first two touch points
    static float spacing(MotionEvent event) {
        // Needs at least two active pointers. Example: points (0,0) and (3,4) give dx=-3, dy=-4
        // and a spacing of 5.
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    // Leaves the zoomed seat map, then requests the seat list
    static void loadSeats(MovieSeat seat) {
        // Undoes the zoom before reloading. The 50 subtracted here is the same 50 that
        // handleMessage adds to each seat size. Clearing isZoomed afterwards stops a second call
        // from shrinking the seats again.
        if (seat.seatView.isZoomed) {
            seat.seatView.offsetX = 0.0F;
            seat.seatView.offsetY = 0.0F;
            seat.seatView.seatWidth -= 50;
            seat.seatView.seatHeight -= 50;
            seat.seatView.postInvalidate();
            seat.seatInfoPanel.setVisibility(View.VISIBLE);
            seat.seatMapLayout.setVisibility(View.GONE);
            seat.seatView.isZoomed = false;
        }
        // A new task is built for each load and sent the cinema id and show sequence number under
        // request code "0064".
        seat.seatLockTask = new NetworkTask("0064", (byte) 0);
        seat.seatLockTask.execute(new String[]{seat.cinemaId, seat.showSeqNo});
    }

    static void updateSelectedSeatText(MovieSeat seat) {
        // Rebuilds the summary from the selected indexes, which point into seatList. Even
        // positions end in a separator and a newline is added before the third seat. Example with
        // three seats: " 5排 6座  | 5排 7座 \n 5排 8座  | ".
        seat.selectedSeatText = " ";
        seat.selectedSeatCount = SeatsView.getSelectedSeats().size();
        if (seat.selectedSeatCount > 0) {
            for (int i = 0; i < seat.selectedSeatCount; i++) {
                if (i == 2) {
                    seat.selectedSeatText = seat.selectedSeatText + "\n ";
                }
                int index = (Integer) SeatsView.getSelectedSeats().get(i);
                if (i % 2 == 1) {
                    seat.selectedSeatText = seat.selectedSeatText
                            + ((SeatInfo) seat.seatList.get(index)).getRowName()
                            + "排 " + ((SeatInfo) seat.seatList.get(index)).getColumnName() + "座 ";
                } else {
                    seat.selectedSeatText = seat.selectedSeatText
                            + ((SeatInfo) seat.seatList.get(index)).getRowName()
                            + "排 " + ((SeatInfo) seat.seatList.get(index)).getColumnName() + "座  | ";
                }
            }
            seat.seatSummaryText.setText(seat.selectedSeatText);
            seat.seatSummaryText.setTextColor(seat.getResources().getColor(com.baidu.navisdk.R.id.networking_content));
            return;
        }
        // With nothing selected, the summary goes back to the hint text.
        seat.seatSummaryText.setText(seat.hintText);
        seat.seatSummaryText.setTextColor(seat.getResources().getColor(com.baidu.navisdk.R.id.mainView));
    }

    /**
     * The submit listener is attached each time the count is positive; with no selection the
     * button is greyed and made unclickable.
     */
    static void updateConfirmButton(MovieSeat seat) {
        seat.selectedSeatCount = SeatsView.getSelectedSeats().size();
        if (seat.selectedSeatCount > 0) {
            seat.confirmButton.setTextColor(seat.getResources().getColor(com.baidu.navisdk.R.id.network_cancle_tv));
            seat.confirmButton.setClickable(true);
            seat.confirmButton.setOnClickListener(new MovieSeatSubmitListener(seat));
        } else {
            seat.confirmButton.setTextColor(seat.getResources().getColor(com.baidu.navisdk.R.id.mainView));
            seat.confirmButton.setClickable(false);
        }
    }

    int seatViewHeight = 0;
    /**
     * Registers this activity again as AppState's current activity and callback target. When the
     * activity was marked offline, it checks the connection again and only posts the initial
     * message once the connection is back.
     */
    public final void refreshNetState() {
        AppState.currentActivity = this;
        AppState.handler = new Handler(this);
        if (!netConnected) {
            if (!isNetState()) {
                netDropdown.setVisibility(View.VISIBLE);
            } else {
                netConnected = true;
                handler.sendEmptyMessage(initialMessageWhat);
                netDropdown.setVisibility(View.GONE);
            }
        } else {
            netDropdown.setVisibility(View.GONE);
            handler.sendEmptyMessage(initialMessageWhat);
        }
    }

    @Override
    public void alertInit() {
        // Keeps at most one seatDialog open. showBackDialog, resultView and onNewIntent all reuse
        // this field.
        if (null != seatDialog) {
            seatDialog.dismiss();
        }
    }

    public final void showBackDialog() {
        final LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final View alertDialogView = factory.inflate(R.layout.movie_dialog, null);
        alertInit();
        seatDialog = new AlertDialog.Builder(MovieSeat.this).create();
        // The dialog is shown before its window content is replaced, so the inflated layout takes
        // the place of the AlertDialog's default content.
        seatDialog.show();
        seatDialog.getWindow().setContentView(alertDialogView);

        ImageView dialogBack = (ImageView) alertDialogView.findViewById(R.id.dialog_back);
        dialogBack.setOnClickListener(new MovieSeatDismissListener(this));
    }

    float viewWidth;

    /**
     * Raw list of SeatInfo objects, replaced by each seat-list reply; selected seat indexes refer
     * to it.
     */
    ArrayList seatList = new ArrayList();
    /**
     * These values only grow, so they are never lowered if a later seat list is smaller.
     */
    int maxRow = 0, maxColumn = 0;
    int selectedSeatCount, pendingCount;
    String showMsg = "";
    String cinemaName = "";
    String hintText = "点击后放大选择座位\r\n每次最多可选择4个座位";

    @Override
    public boolean handleMessage(Message msg) {
        String data;
        int errCount;
        if (msg == null) {
            return false;
        }
        // The reply text travels in the message bundle under the key "msg"; the same string is
        // also searched for the failure text further down.
        data = msg.getData().getString("msg");

        HashMap<String, ?> map = new HashMap<String, Object>();
        map = NetworkTask.parseResponse(data);
        if (map != null) {
            // The parsed map must hold a "type" entry, and every branch below is chosen by its
            // value.
            if (map.get("type").equals("0065")) {
                seatList = (ArrayList) map.get("seat");
                // Finds the largest row and column numbers. Example: seats in rows 1 to 8 and
                // columns 1 to 12 give maxRow=8 and maxColumn=12.
                for (int i = 0; i < seatList.size(); i++) {
                    int rowNu = ((SeatInfo) seatList.get(i)).getRowNum();
                    if (maxRow < rowNu) {
                        maxRow = rowNu;
                    }

                    int colNum = ((SeatInfo) seatList.get(i)).getColumnNum();
                    if (maxColumn < colNum) {
                        maxColumn = colNum;
                    }
                }

                // 显示座位
                // 先显示小图，然后同比例拉伸，显示大图
                int viewWidth = DensityUtil.dip2px(MovieSeat.this, 250);
                // The overview is 250dp by 100dp and the main map is screen width by 300dp, both
                // converted to pixels.
                int miniSeatViewHeight = DensityUtil.dip2px(MovieSeat.this, 100);
                miniSeatView.setSeatLayout(viewWidth, miniSeatViewHeight, seatList);
                seatViewHeight = DensityUtil.dip2px(MovieSeat.this, 300);
                seatView.setSeatLayout(AppState.screenWidth, seatViewHeight, seatList);
                // Adds one spare cell on each side of the widest row. Example: maxColumn=10,
                // seatWidth=40 and screenWidth=720 give (40+50)*12=1080, so scaleX=1.5.
                int lineNum = maxColumn + 2;
                float len1 = (seatView.seatWidth + 50) * lineNum;
                scaleX = len1 / AppState.screenWidth;

                float len2 = (seatView.seatHeight + 50) * (maxRow + 2);
                scaleY = len2 / seatViewHeight;

                // 设置小视图的缩放后的视图边界

                int viewwidth = (int) (viewWidth / scaleX);
                // Dividing the overview size by the scale sizes the viewport box. Example: a 500px
                // overview width with scaleX=1.5 gives a viewport 333px wide.
                int viewheight = (int) (miniSeatViewHeight / scaleY);
                miniSeatView.setViewportSize(viewwidth, viewheight);
                seatView.setOnTouchListener(new MovieSeatTouchListener(this));
            } else if (map.get("type").equals("0066")) {
                // A null errorMsg shows nothing, an empty one shows a generic toast, and any other
                // text appears in a dialog.
                if (map.get("errorMsg") != null) {
                    if (((String) map.get("errorMsg")).equals("")) {
                        toastView("抱歉，未能获取到影院座位列表.");
                    } else {
                        resultView("提示", (String) map.get("errorMsg"));
                    }
                }
            } else if (map.get("type").equals("1111")) {
                // errorCode is compared without a null check, so these replies must carry it.
                // "401" clears the token and asks for login again; "301" and "302" are ignored on
                // purpose.
                String errCode = (String) map.get("errorCode");
                if (errCode.equals("401")) {
                    AppState.token = "";
                    isNeedLogon(movieTitle);
                } else if (errCode.equals("201")) {
                    if (map.get("errorMsg") != null
                            && !((String) map.get("errorMsg")).equals("")) {
                        resultView("提示", (String) map.get("errorMsg"));
                    }
                } else if (errCode.equals("301") || errCode.equals("302")) {

                } else {
                    // Messages longer than 40 characters are swapped for a generic retry toast.
                    errCount = ((String) map.get("errorMsg")).length();
                    if (errCount > 40) {
                        toastView("查询异常，请重试");
                    } else {
                        toastView((String) map.get("errorMsg"));
                    }
                }
            } else {
                // A failure reply marks the activity offline and returns early, so no other toast
                // is shown.
                if (data.contains("请求失败")) {
                    netConnected = false;
                    netDropdown.setVisibility(View.VISIBLE);
                    return false;
                }
                if (map.get("errorMsg") != null
                        && !((String) map.get("errorMsg")).equals("")) {
                    toastView((String) map.get("errorMsg"));
                }
            }
        }

        // Always returns false, whatever branch ran.
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movie_seat);
        AppState.currentActivity = this;
        AppState.handler = new Handler(this);
        netDropdown = (LinearLayout) findViewById(R.id.net_dropdown);
        // Checks the connection before anything else so the offline banner shows at once;
        // refreshNetState decides later whether to load.
        if (!isNetState()) {
            netDropdown.setVisibility(View.VISIBLE);
            netConnected = false;
        }

        Intent intent = this.getIntent();
        Bundle bunlde = intent.getExtras();
        if (null != bunlde) {
            cinemaName = bunlde.getString("cinemaName");
            showMsg = bunlde.getString("showMsg");
            cinemaId = bunlde.getString("cinemaID");
            showSeqNo = bunlde.getString("showSeqNo");
            // amountPrice is boxed, and getDouble gives 0.0 when the key is missing.
            amountPrice = bunlde.getDouble("amountprice");
            showDate = bunlde.getString("date");
            filmId = bunlde.getString("filmID");
        }
        miniSeatView = (SeatsView) findViewById(R.id.small);
        seatView = (SeatsView) findViewById(R.id.view);
        seatSummaryText = (TextView) findViewById(R.id.seat_pitch);
        seatSummaryText.setText(hintText);
        if (!showMsg.equals("")) {

            // showMsg must hold at least three ";"-separated parts: cinema name, movie name and
            // show time.
            String[] tmpStr = showMsg.split(";");
            cinemaNameView = (TextView) findViewById(R.id.name);
            cinemaNameView.setText("" + tmpStr[0]);
            movieNameView = (TextView) findViewById(R.id.movie);
            movieNameView.setText("" + tmpStr[1]);
            showTimeView = (TextView) findViewById(R.id.time);
            showTimeView.setText("" + tmpStr[2]);
        }
        helpIcon = (ImageView) findViewById(com.baidu.navisdk.R.color.nsdk_color_download_suspend);
        helpIcon.setOnClickListener(new MovieSeatCloseListener(this));
        confirmButton = (Button) findViewById(R.id.movie_seat_btn);
        // Stays disabled until updateConfirmButton sees a selected seat.
        confirmButton.setClickable(false);
        seatMapLayout = (RelativeLayout) findViewById(R.id.movie_seat_map);
        seatInfoPanel = (LinearLayout) findViewById(R.id.movie_seat_mes);
        seatMsgIcon = (ImageView) findViewById(R.id.seat_msg);

        seatMsgIcon.setOnClickListener(new MovieSeatRefreshListener(this));
        isNeedLogon(movieTitle);

        netDropdown.setOnClickListener(new MovieSeatClearListener(this));
        // Runs last so that every view it touches, and the handler, are ready.
        refreshNetState();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses this activity's dialog and any shared progress dialog before finishing.
        alertInit();
        if (AppState.progressDialog != null) {
            AppState.progressDialog.dismiss();
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on press; the matching release in onKeyUp closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onDestroy();
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // Card taps are ignored while a dialog is on screen.
        if (seatDialog != null && seatDialog.isShowing())
            return;

        Tag tagFromIntent = (Tag) intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
        AppState.currentTag = tagFromIntent;

        String cardInfo = apduFacade.readCardInfo();
        // An error reply only produces a dialog when the tag supports MifareClassic; other
        // unreadable tags are ignored silently.
        if (cardInfo.startsWith("读卡异常")) {
            if (tagFromIntent != null) {
                if (MifareClassic.get(tagFromIntent) != null) {
                    resultSupportView("提示", "此卡不支持");
                }
            }
        } else {
            // A good read is "&"-separated into card number, balance and type; with fewer than
            // three parts nothing happens.
            String[] cardinfo = cardInfo.split("&");
            if (cardinfo.length > 2) {
                strCardNo = cardinfo[0];
                strBalance = cardinfo[1];
                strType = cardinfo[2];
                if (!cardInfo.contains("读卡异常")) {
                    alertInit();
                    AppState.cardNo = strCardNo;
                    Intent it = new Intent();
                    it.putExtra("cardNo", strCardNo);
                    it.putExtra("balance", strBalance);
                    it.putExtra("type", strType);
                    it.setClass(this, CardActivity.class);
                    startActivity(it);
                }
            }
        }
    }

    @Override
    public void resultView(String title, String msg1) {
        LayoutInflater factory = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View alertDialogView = factory.inflate(com.baidu.navisdk.R.layout.nsdk_layout_rg_hud_dialog, null);
        TextView tv_msg1 = (TextView) alertDialogView.findViewById(R.id.alert_one_text);
        TextView title1 = (TextView) alertDialogView.findViewById(R.id.title);
        title1.setText(title);
        title1.getPaint().setFakeBoldText(true);
        tv_msg1.setGravity(Gravity.CENTER_HORIZONTAL);
        tv_msg1.setText(msg1);

        alertInit();
        seatDialog = new AlertDialog.Builder(this).create();

        seatDialog.show();
        seatDialog.getWindow().setContentView(alertDialogView);


        WindowManager.LayoutParams lp = seatDialog.getWindow().getAttributes();
        // The dialog takes 30% of the screen height and 90% of its width. Example: a 1280x720
        // screen gives 384x648 pixels.
        lp.height = (int) (AppState.screenHeight * 0.3); // 设置窗口高度
        lp.width = (int) (AppState.screenWidth * 0.9);; // 设置窗口宽度
        seatDialog.getWindow().setAttributes(lp);

        Button ok = (Button) alertDialogView.findViewById(R.id.alert_one_confirm);
        ok.setOnClickListener(new MovieSeatDismissClearListener(this));
    }

    // 和屏幕的放大的比例
    float scaleX = 0, scaleY = 0;
    /**
     * Rebuilt from scratch by updateSelectedSeatText on every change to the selection.
     */
    String selectedSeatText = "";

    float touchStartX, touchStartY;
    float touchEndX, touchEndY;
    float lastTouchX, lastTouchY;
}
