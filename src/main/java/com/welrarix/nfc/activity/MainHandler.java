package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * UI 事件处理器。
 * <p>切换主界面布局的可见性，并在有待处理数据时重新处理当前 Intent。
 */
final class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                activity.primaryLayout.setVisibility(View.GONE);
                activity.secondaryLayout.setVisibility(View.VISIBLE);
                activity.statusText.setText("1111");
                break;
            case 1:
                activity.primaryLayout.setVisibility(View.VISIBLE);
                activity.secondaryLayout.setVisibility(View.GONE);
                activity.statusText.setText("1111");
                break;
            case 2:
                if (MainActivity.pendingData != null) {
                    activity.onNewIntent(activity.getIntent());
                }
                break;
        }
    }
}
