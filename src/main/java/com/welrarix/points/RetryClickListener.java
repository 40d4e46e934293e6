/*
 * Retries by loading page 1 of the points activity again on each click.
 */
package com.welrarix.points;

import android.view.View;

final class RetryClickListener implements View.OnClickListener{
	final MemberPoints points;
	RetryClickListener(MemberPoints points){
		this .points = points;
	}
	 @Override
	 public final void onClick(View v){
		 points.loadPage(1);
	 }
}
