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
		View view = LayoutInflater.from(context).inflate(R.layout.city_popup, null);
		cityView = view.findViewById(R.id.popup_city);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupWidth = view.getMeasuredWidth();
	}
}
