/*
 * Shows an alert dialog with an optional message and up to two buttons, whose labels and callbacks
 * are all fixed at construction. The constructor only stores these values. onCreate inflates the
 * layout, hides the message when it is null, and hides each button whose label is null or empty.
 * Each visible button is wired to LeftClickListener or RightClickListener, which read the
 * package-visible leftListener and rightListener fields and pass 0 or 1 as the button index.
 */
package com.brivofen.nfc.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivofen.nfc.resource.ResourceUtil;

public class PayAlertDialog extends AlertDialog {
    /**
     * Package-visible so LeftClickListener can call it; it is only invoked when the left label is
     * non-empty, because otherwise no click handler is attached.
     */
    DialogInterface.OnClickListener leftListener;
    DialogInterface.OnClickListener rightListener;
    private String message;
    private String leftText;
    private String rightText;
    private View contentView;
    private TextView contentText;
    private Context context;
    private boolean cancelable;

    public PayAlertDialog(Context context, String message, String leftText, String rightText, DialogInterface.OnClickListener leftListener, DialogInterface.OnClickListener rightListener,
            boolean cancelable) {
        // The dialog theme is looked up through ResourceUtil from a name string, and the lookup
        // uses the caller's context.
        super(context, ResourceUtil.getStyleId(context, "nfc_pay_theme_dialog"));
        this.context = context;
        this.message = message;
        this.leftText = leftText;
        this.leftListener = leftListener;
        this.rightText = rightText;
        this.rightListener = rightListener;
        this.cancelable = cancelable;
    }

    public void dismiss() {
        super.dismiss();
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflate = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflate.inflate(ResourceUtil.getLayoutId(context, "nfc_pay_dialog_alert"), null);
        contentText = (TextView) contentView.findViewById(ResourceUtil.getViewId(context, "content"));
        ImageView imageview_line = (ImageView) contentView.findViewById(ResourceUtil.getViewId(context, "imageline"));
        boolean isLeft = true;
        boolean isRight = true;
        // The divider image is made visible no matter which buttons end up shown.
        imageview_line.setVisibility(View.VISIBLE);
        Button left = (Button) contentView.findViewById(ResourceUtil.getViewId(context, "left"));
        Button right = (Button) contentView.findViewById(ResourceUtil.getViewId(context, "right"));
        // Only null hides the message; an empty string still shows an empty text view, unlike the
        // button labels below.
        if (message != null) {
            contentText.setText(message);
            contentText.setVisibility(View.VISIBLE);
        } else {
            contentText.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats both null and "" as missing, so such a button is set to GONE
        // and gets no click listener.
        if (TextUtils.isEmpty(leftText)) {
            isLeft = false;
        }
        if (TextUtils.isEmpty(rightText)) {
            isRight = false;
        }
        if (isLeft) {
            left.setVisibility(View.VISIBLE);
            left.setText(leftText);
            // A click does not dismiss the dialog here; the supplied listener has to call dismiss
            // itself if that is wanted.
            left.setOnClickListener(new LeftClickListener(this));
        } else {
            left.setVisibility(View.GONE);
        }
        if (isRight) {
            right.setVisibility(View.VISIBLE);
            right.setText(rightText);
            right.setOnClickListener(new RightClickListener(this));
        } else {
            right.setVisibility(View.GONE);
        }
        // The back key follows the constructor flag, while touches outside the dialog never cancel
        // it.
        this.setCancelable(cancelable);
        this.setCanceledOnTouchOutside(false);
        // The content view is set only after every visibility, label and listener has been
        // configured.
        setContentView(contentView);
    }

    public void show() {
        super.show();
    }
}
