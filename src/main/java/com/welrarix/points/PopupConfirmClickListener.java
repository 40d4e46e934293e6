/*
 * On confirm, hides the dialog first and then loads page 3 of the points activity.
 */
package com.welrarix.points;

import android.view.View;

final class PopupConfirmClickListener implements View.OnClickListener {
	final MemberPoints points;
	PopupConfirmClickListener(MemberPoints points){
		this. points = points;
	}
	 @Override
	 public final void onClick(View v){
		 points. dialog.hide();
		 points.loadPage(3);
	 }
}
