package com.welrarix.nfc.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.welrarix.nfc.activity.R;

/** The card screen's menu under the title bar: my cards, station query. */
public class CardMenuPopup extends PopupWindow {

	public View myCardItem;
	public View subStationItem;
	public int popupWidth;

	public CardMenuPopup(Context context) {
		super(context);
		View view = LayoutInflater.from(context).inflate(R.layout.card_menu_popup, null);
		myCardItem = view.findViewById(R.id.menu_mycard);
		subStationItem = view.findViewById(R.id.menu_substation);
		setContentView(view);
		setWidth(LayoutParams.WRAP_CONTENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable(0x00000000));
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupWidth = view.getMeasuredWidth();
	}
}
