/*
 * Hides the activity's dialog on click without dismissing it, so it can be reused.
 */
package com.welrarix.points;

import android.view.View;

final class HidePopupClickListener implements View.OnClickListener {
	final MemberPoints points;
	HidePopupClickListener(MemberPoints points){
		this. points = points;
	}
	 @Override
	 public final void onClick(View v){
		 points.dialog.hide();
	 }
}
