package com.welrarix.nfc.activity;

import android.view.View;
import android.widget.Toast;

/**
 * Shows a hint that the window is closed by tapping outside of it.
 */
final class SpinnerToastListener implements View.OnClickListener {
    final MainTopSpinner spinner;

    SpinnerToastListener(MainTopSpinner spinner) {
        this.spinner = spinner;
    }

    @Override
    public final void onClick(View v) {
        Toast.makeText(spinner.getApplicationContext(),
                "提示：点击窗口外部关闭窗口！", Toast.LENGTH_SHORT).show();
    }
}
