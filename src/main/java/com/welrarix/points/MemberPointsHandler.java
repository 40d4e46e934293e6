/*
 * Dispatches messages 1 to 4: each stores its number in state and then runs the matching request
 * for points page, order detail, exchange or empty request; other codes are ignored.
 */
package com.welrarix.points;

import android.os.Handler;
import android.os.Message;

final class MemberPointsHandler extends Handler{
	
	MemberPointsHandler(MemberPoints pointsActivity) {
		this .points = pointsActivity;
	}
	final MemberPoints points;
	@Override
	public final void handleMessage(Message msg) { 	
		switch (msg.what) {
		case 1:		
			points.state = 1;
			MemberPoints.requestPointsPage(points);
			break;
		case 2:
			points.state = 2;
			MemberPoints.requestOrderDetail(points);
			break;
		case 3:
			points.state = 3;
			MemberPoints.requestExchange(points);
			break;
		case 4:
			points.state = 4;
			MemberPoints.sendEmptyRequest(points);
			break;
		default:
			break;
		}
	}
};
