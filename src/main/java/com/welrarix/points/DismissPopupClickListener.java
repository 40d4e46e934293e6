/*
 * Hides the activity's dialog on click; the dialog stays alive and can be shown again.
 */
package com.welrarix.points;

import android.view.View;

final class DismissPopupClickListener implements View.OnClickListener{
	final MemberPoints points;
	DismissPopupClickListener(MemberPoints points){
		this .points = points;
	}
	@Override
	public final void onClick(View v){
		points.dialog.hide();
	}
}
