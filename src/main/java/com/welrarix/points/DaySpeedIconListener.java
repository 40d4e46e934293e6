/*
 * On drawer open, sets the record image to the day speed icon; the close listener sets the night
 * one.
 */
package com.welrarix.points;

import com.baidu.navisdk.R;

final class DaySpeedIconListener implements MultiDirectionSlidingDrawer.OnDrawerOpenListener{

	final MemberPoints points;
	 DaySpeedIconListener(MemberPoints points){
		 this .points = points;
		
	}
	@Override
	 public  final void onDrawerOpened() {
		points.recordImage.setImageResource(R.drawable.nsdk_drawable_rg_ic_speed_3);
				}
};
