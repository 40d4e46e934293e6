/*
 * Opens page 2 for a clicked record only when its card number contains the gift-card marker,
 * setting orderNo from the same row's key.
 */
package com.welrarix.points;

import android.view.View;
import android.widget.AdapterView;

 final class GiftCardItemClickListener implements AdapterView.OnItemClickListener{
	final MemberPoints points;
	GiftCardItemClickListener(MemberPoints points){
		this .points = points;
	}
	@Override
	public final void onItemClick(AdapterView<?> parent, View v, int position, long id){
		
			points. recordAdapter.notifyDataSetInvalidated();  
			// The size check comes first, so with 3 card numbers a click at position 3 is skipped
			// instead of throwing.
			if(points. recordCardNos.size() > position && ((String) points.recordCardNos.get(position)).contains("_giftCard")){
				points.orderNo = (String) points. recordKeys.get(position);
				points.loadPage(2);
				
			}
	}
}
