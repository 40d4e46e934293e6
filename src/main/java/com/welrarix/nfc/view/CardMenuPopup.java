package com.welrarix.nfc.view;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.welrarix.nfc.activity.R;

/** The card screen's menu under the title bar: my cards, station query. */
public class CardMenuPopup extends PopupWindow {

	public View myCardItem;
	public View subStationItem;
	public int popupWidth;

	public CardMenuPopup(Context context) {
		super(context);
		View view = loading.show(this, context, R.layout.card_menu_popup);
		myCardItem = view.findViewById(R.id.menu_mycard);
		subStationItem = view.findViewById(R.id.menu_substation);
		popupWidth = view.getMeasuredWidth();
	}
}
