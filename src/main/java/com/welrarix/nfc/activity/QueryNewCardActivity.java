/*
 * Shows a menu screen with three tappable rows that each open another screen, a city label that
 * opens a drop-down popup, and a back-key dialog that asks before quitting. onCreate wires the
 * rows to onClick and hands the city label to a separate listener class. showPopup builds a fresh
 * popup anchored under the title bar, and onKeyUp replaces any earlier exit dialog with a new one
 * sized from the screen dimensions stored in AppState. exitApp is static and package-visible,
 * taking the activity as its argument.
 */
package com.welrarix.nfc.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.data.global.AppExit;
import com.welrarix.nfc.view.loading;

/**
 * 新版卡查詢管理入口
 */
public class QueryNewCardActivity extends Activity implements View.OnClickListener {

	/**
	 * Holds this activity and serves as the source context for the intents built in onClick.
	 */
	private Context context;
	// 地铁站点查询
	private RelativeLayout stationLayout;
	// 累计金额
	private RelativeLayout accumulateLayout;
	// 生活服务
	private RelativeLayout lifeLayout;
	/**
	 * One field reused by every row click, so it only holds the most recently launched intent.
	 */
	private Intent intent;

	RelativeLayout titleBar;
	TextView cityBar;

	// 定义浮动窗口布局
	loading cityPopup;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.query_new_card_main);
		context = this;
		stationLayout = (RelativeLayout) findViewById(R.id.query_subway_station_layout);
		accumulateLayout = (RelativeLayout) findViewById(R.id.subway_accumulate_layout);
		lifeLayout = (RelativeLayout) findViewById(R.id.life_service_layout);
		stationLayout.setOnClickListener(this);
		accumulateLayout.setOnClickListener(this);
		lifeLayout.setOnClickListener(this);
		cityBar = (TextView) this.findViewById(R.id.city_bar);
		titleBar = (RelativeLayout) this.findViewById(R.id.contitle);
		cityPopup = new loading(this);
		// The city label is handled by its own listener, which receives this activity.
		cityBar.setOnClickListener(new QueryNewCardRefreshListener(this));

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 地铁站点
		case R.id.query_subway_station_layout:
			intent = new Intent(context, SubStationQueryActivity_New.class);
			this.startActivity(intent);
			break;
		case R.id.subway_accumulate_layout:
			intent = new Intent(context, QueryCardActivity_downmenu.class);
			// Only this row sets the shared static showBackButton flag, and it does so before the
			// new screen starts.
			AppState.showBackButton = true;
			this.startActivity(intent);
			break;
		case R.id.life_service_layout:
			intent = new Intent(context, SearchAroundActivity.class);
			this.startActivity(intent);
			break;
		}
	}

	private View.OnClickListener itemsOnClick = new QueryNewCardDismissListener(this);

	// 结束程序并关闭后台进程
	static void exitApp(QueryNewCardActivity activity) {
		// Runs the shared exit routine first, then asks the system to kill background processes
		// under this package name.
		AppExit.exit(activity);
		((ActivityManager) activity.getSystemService(ACTIVITY_SERVICE))
				.killBackgroundProcesses(activity.getPackageName());
	}

	public final void showPopup() {
		// Each call makes a new popup, replacing the one created in onCreate.
		cityPopup = new loading(this);
		// 显示浮动界面
		cityPopup.cityView.setOnClickListener(new QueryNewCardCityListener(this));
		// The horizontal offset is screen width minus half the popup width. For example, 1080
		// minus 400/2 gives 880 pixels from the title bar's left edge, with no vertical shift.
		cityPopup.showAsDropDown(titleBar, AppState.screenWidth - cityPopup.popupWidth / 2, 0);
	}

	// 退出事件 ( AlertDialog )
	protected AlertDialog exitDialog;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			LayoutInflater alertLayout = (LayoutInflater) this
					.getSystemService(LAYOUT_INFLATER_SERVICE);
			View alertView = alertLayout.inflate(R.layout.alert_two_btn, null);
			TextView title = (TextView) alertView.findViewById(R.id.title);
			title.setText("提示");
			title.getPaint().setFakeBoldText(true);
			TextView text = (TextView) alertView.findViewById(R.id.text1);
			text.setText("确定退出程序？");
			text.setGravity(Gravity.CENTER_HORIZONTAL);

			// Dismissing the old dialog keeps repeated back presses from stacking several dialogs.
			if (exitDialog != null) {
				exitDialog.dismiss();
			}
			exitDialog = new AlertDialog.Builder(this).create();
			exitDialog.show();
			exitDialog.getWindow().setContentView(alertView);
			WindowManager.LayoutParams alertParams = exitDialog.getWindow().getAttributes();
			// 屏幕百分比
			alertParams.height = (int) ((double) AppState.screenHeight * 0.3);
			alertParams.width = (int) ((double) AppState.screenWidth * 0.9);
			exitDialog.getWindow().setAttributes(alertParams);
			Button cancel = (Button) alertView.findViewById(R.id.cancel);
			cancel.setOnClickListener(new QueryNewCardCloseDialogListener(this));
			Button confirm = (Button) alertView.findViewById(R.id.confirm);
			confirm.setOnClickListener(new QueryNewCardRefreshDialogListener(
					this));
			// Returning true consumes the back key, so the default back handling does not close
			// the activity; any other key goes to the superclass.
			return true;
		}
		return super.onKeyUp(keyCode, event);
	}

}
