/*
 * Applies a choice from the exchange-type dialog by copying the entry at the clicked position into
 * the activity, then hides the dialog and refreshes the exchange button.
 */
package com.welrarix.points;

import android.view.View;
import android.widget.AdapterView;

final class ExchangeItemClickListener implements AdapterView.OnItemClickListener {
	
	ExchangeItemClickListener (MemberPoints pointsActivity) {
		this . points = pointsActivity ;
	}
	
	final MemberPoints points;
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position,
	  		long id) {
		  	points.dialogAdapter.doNothing();
	  		points.dialogAdapter.notifyDataSetInvalidated();   
	  		points.confirmButton.setText("兑换");
	  		// names, amounts and pointValues are read at the same index, so the three lists must
	  		// stay aligned, and amounts must hold Double or the cast throws.
	  		points.selectedName = (String) points.names.get(position);
	  		points.exchangeText.setText(points.selectedName);
	  		points.requiredPoints =  (Double) points.amounts.get(position);
	  		points.selectedValue =  (String) points.pointValues.get(position);
	  		MemberPoints.resetExchanging(points);
	  		points.dialog.hide();
	  		points.updateExchangeButton();
		}
}
