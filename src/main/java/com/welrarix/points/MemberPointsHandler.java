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
			points.updateRecordImage();
			break;
		case 2:
			points.state = 2;
			points.updateExchangeRatio();
			break;
		case 3:
			points.state = 3;
			points.updatePointsProducts();
			break;
		case 4:
			points.state = 4;
			points.updateProductDetail();
			break;
		default:
			break;
		}
	}
};
