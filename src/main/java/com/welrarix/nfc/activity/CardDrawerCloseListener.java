/*
 * Listens for the sliding drawer opening and sets the record icon to mem_img_record_d; the paired
 * close listener restores mem_img_record_u.
 */
package com.welrarix.nfc.activity;

import com.welrarix.points.MultiDirectionSlidingDrawer;

final class CardDrawerCloseListener implements MultiDirectionSlidingDrawer.OnDrawerOpenListener {
	
	final CardActivity activity;
	
	CardDrawerCloseListener(CardActivity cardActivity){
		activity = cardActivity;
	}

	@Override
	public final void onDrawerOpened() {
		activity.memImageView.setImageResource(R.drawable.mem_img_record_d);
	}
}
