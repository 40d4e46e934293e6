package com.welrarix.nfc.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.welrarix.nfc.activity.R;

/** The city drop-down under the title bar: one city to pick. */
public class loading extends PopupWindow {

	public View cityView;
	public int popupWidth;

	public loading(Context context) {
		super(context);
		View view = show(this, context, R.layout.city_popup);
		cityView = view.findViewById(R.id.popup_city);
		popupWidth = view.getMeasuredWidth();
	}

	/** Gives a drop-down under the title bar its layout, wrap-content and focusable on a clear background; measured. */
	static View show(PopupWindow popup, Context context, int layout) {
		View view = LayoutInflater.from(context).inflate(layout, null);
		popup.setContentView(view);
		popup.setWidth(LayoutParams.WRAP_CONTENT);
		popup.setHeight(LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setBackgroundDrawable(new ColorDrawable(0x00000000));
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view;
	}
}
