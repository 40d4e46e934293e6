/*
 * Click handler with an empty body, so clicks are absorbed; the stored activity is never read.
 */
package com.welrarix.points;

import android.view.View;

final class EmptyClickListener implements View.OnClickListener {
	final PointPashCardView activity;
	EmptyClickListener(PointPashCardView activity){
		this. activity = activity;
	}
    @Override
    public final void onClick(View v) {
    }
};
