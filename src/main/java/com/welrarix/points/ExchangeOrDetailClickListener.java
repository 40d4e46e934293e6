/*
 * Routes the exchange button: while exchanging it loads page 4; otherwise it shows the confirm
 * dialog only if hasEnoughPoints passes, else does nothing.
 */
package com.welrarix.points;

import android.view.View;

final class ExchangeOrDetailClickListener implements View.OnClickListener{
	final MemberPoints points;
	ExchangeOrDetailClickListener(MemberPoints points){
		this .points = points;
	}
	  @Override
	  public final void onClick(View v){
		  if(points.exchanging){
	  			points.loadPage(4);
	  		} else if(MemberPoints.hasEnoughPoints(points)){  			
	  			points.showConfirmDialog(points.selectedName);
	  		}
	  	}
}
