package com.welrarix.nfc.activity;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.Window;

/**
 * 简单提示对话框。
 * <p>无标题栏对话框封装，
 * 触摸屏幕任意位置自动关闭。</p>
 */
public final class HintDialog extends Dialog {
    Context context;

    public HintDialog(Context context) {
        super(context, R.style.MyDialogStyleDaohang);
        this.context = context;
        super.requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setContentView(R.layout.hintdialog);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_DOWN) {
            cancel();
        }
        return true;
    }
}
