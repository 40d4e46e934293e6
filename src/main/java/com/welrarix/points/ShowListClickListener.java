/*
 * Opens the exchange-type dialog with the names list only when it has at least one entry; an empty
 * list does nothing.
 */
package com.welrarix.points;

import android.view.View;

final class ShowListClickListener implements View.OnClickListener {
	final MemberPoints points;
	ShowListClickListener(MemberPoints points){
		this. points = points;
	}
	 @Override
	 public final void onClick(View v){
		 
			if (points. names.size() > 0) {
				points.showExchangeTypeDialog( points.names);
			}
	 }
}
