/*
 * Full-screen popup holding two public list views over a translucent backdrop; tapping the
 * backdrop dismisses it.
 */
package com.welrarix.nfc.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;

public final class ShopCategoryPopupWindow extends PopupWindow   {
	/**
	 * These indices are static, so every instance shares them, and each new popup resets them to 0
	 * in its constructor.
	 */
	private  static int firstSelected = 0;
	private  static int secondSelected = 0;
	public ListView firstList;
	public ListView secondList;
	public static boolean isOpen = false;
	private Context context;
	SubStationQueryActivity_New activity;
	public ShopCategoryPopupWindow(Context context) {
		super(context);
		this.context = context;
		// The context must be a SubStationQueryActivity_New, or this cast throws
		// ClassCastException.
		activity = (SubStationQueryActivity_New)this.context;
		firstSelected = 0;
    	secondSelected = 0;
		isOpen = false;
		View view = LayoutInflater.from(this.context).inflate(R.layout.spiner_window_layout_new, null);
        this.setContentView(view);
        this.setWidth(LayoutParams.FILL_PARENT);
        this.setHeight(LayoutParams.FILL_PARENT);
        this.setFocusable(true);
        // In ARGB 0x5F2A2A2A the alpha is 0x5F (95 of 255, about 37% opaque) over dark grey, which
        // dims the screen behind.
        ColorDrawable dw = new ColorDrawable(0x5F2A2A2A);
        this.setBackgroundDrawable(dw);
        firstList = (ListView)view.findViewById(R.id.Shoplist_onelist1);
        secondList = (ListView)view.findViewById(R.id.Shoplist_twolist1);
        // The listener sits on the root view, so taps outside the lists close the popup.
        view.setOnClickListener(new ShopCategoryDismissListener(this));
	}
}
