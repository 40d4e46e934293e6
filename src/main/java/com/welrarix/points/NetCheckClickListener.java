/*
 * Hides the dialog, then shows the network layout when isNetState reports no connection, or
 * reloads page 1 when it reports one.
 */
package com.welrarix.points;

import android.view.View;

final class NetCheckClickListener implements View.OnClickListener{
	final MemberPoints points;
	NetCheckClickListener(MemberPoints points){
		this .points = points;
	}
	 @Override
	 public final void onClick(View v){
		 points.dialog.hide();
		 
		 if(!points.isNetState()) points.netLayout.setVisibility(View.VISIBLE);
		 else points.loadPage(1);
	 }
}
