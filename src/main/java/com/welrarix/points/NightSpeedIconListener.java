/*
 * On drawer close, sets the record image to the night speed icon; the open listener restores the
 * day one.
 */
package com.welrarix.points;

import com.baidu.navisdk.R;

final class NightSpeedIconListener implements MultiDirectionSlidingDrawer.OnDrawerCloseListener{

	
	final MemberPoints points;
	 NightSpeedIconListener(MemberPoints points){
		 this .points = points;
	 }
	@Override
	public final void onDrawerClosed() {
		points.recordImage.setImageResource(R.drawable.nsdk_drawable_rg_ic_speed_3_night);
		
	}
} ;
