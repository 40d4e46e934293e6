/*
 * Listens for the sliding drawer closing and sets the record icon back to mem_img_record_u,
 * undoing the change made on open.
 */
package com.welrarix.nfc.activity;

import com.welrarix.points.MultiDirectionSlidingDrawer;

final class CardDrawerOpenListener implements MultiDirectionSlidingDrawer.OnDrawerCloseListener {
	
	final CardActivity activity;
	
	CardDrawerOpenListener(CardActivity cardActivity){
		activity = cardActivity;
	}

	@Override
	public final void onDrawerClosed() {
		activity.memImageView.setImageResource(R.drawable.mem_img_record_u);
	}
}
