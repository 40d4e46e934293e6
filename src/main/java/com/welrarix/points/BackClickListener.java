/*
 * Closes the card-reading screen when clicked, by calling finish on the activity it was given.
 */
package com.welrarix.points;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final PointPashCardView activity;
	BackClickListener(PointPashCardView activity){
		this. activity = activity;
	}
	 @Override
	 public final void onClick(View v){
		 activity.finish();
	 }
}
