/*
 * Click listener that dismisses the ShopCategoryPopupWindow it holds.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class ShopCategoryDismissListener implements View.OnClickListener {

	final ShopCategoryPopupWindow popup;

	ShopCategoryDismissListener(ShopCategoryPopupWindow popup) {
		this.popup = popup;
	}
	@Override
	public final void onClick(View view) {
		// It is installed on the popup's root view, so tapping the backdrop closes the popup.
		popup.dismiss();
	}
}
