/*
 * Measures a SlidingDrawer so that along its sliding axis it is the handle plus a fixed offset
 * plus the content, and across that axis it is as wide or tall as the larger of the two. Both
 * constructors read orientation and topOffset from the android attribute namespace, and onMeasure
 * uses the two fields they set.
 */
package com.welrarix.points;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

public class MultiDirectionSlidingDrawer extends SlidingDrawer   {

	/**
	 * Taken out of the content's space on the sliding axis and added back into the drawer's size;
	 * 0 when the attribute is absent.
	 */
	private int topOffset;

	/**
	 * True when orientation is 1, which is also the default, so a missing attribute means
	 * vertical.
	 */
	private boolean vertical;

	
	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs) {
		super(context, attrs);
		int orientation = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "orientation", 1);
		topOffset = attrs
				.getAttributeIntValue("http://schemas.android.com/apk/res/android",
						"topOffset", 0);
		vertical = (orientation == SlidingDrawer.ORIENTATION_VERTICAL);
	}

	public MultiDirectionSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		int orientation = attrs.getAttributeIntValue(
				"http://schemas.android.com/apk/res/android", "orientation", 1);
		topOffset = attrs
				.getAttributeIntValue("http://schemas.android.com/apk/res/android",
						"topOffset", 0);
		vertical = (orientation == 1);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthSpecMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightSpecMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);

		// With no upper bound there is nothing to subtract the handle and offset from.
		if ((widthSpecMode == MeasureSpec.UNSPECIFIED)
				|| (heightSpecMode == MeasureSpec.UNSPECIFIED)) {
			throw new RuntimeException(
					"SlidingDrawer cannot have UNSPECIFIED dimensions");
		}

		View handle = getHandle();
		View content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);

		int height = 0;
		int width = 0;
		if (vertical) {
			int childWidthSpec = widthMeasureSpec;
			// Example: height 800, handle 50, topOffset 20 gives the content at most 730, in the
			// parent's mode.
			int childHeightSpecSize = heightSpecSize
					- handle.getMeasuredHeight() - topOffset;
			int childHeightSpecMode = heightSpecMode;

			int childHeightSpec = MeasureSpec.makeMeasureSpec(
					childHeightSpecSize, childHeightSpecMode);

			content.measure(childWidthSpec, childHeightSpec);

			// With content at 730 this sums back to 800.
			height = handle.getMeasuredHeight() + topOffset
					+ content.getMeasuredHeight();
			width = content.getMeasuredWidth();

			if (handle.getMeasuredWidth() > width)
				width = handle.getMeasuredWidth();
		} else {
			// Horizontal mirror of the vertical case: width minus handle width and offset.
			int childWidthSpecSize = widthSpecSize - handle.getMeasuredWidth()
					- topOffset;
			int childWidthSpecMode = widthSpecMode;
			int childWidthSpec = MeasureSpec.makeMeasureSpec(
					childWidthSpecSize, childWidthSpecMode);

			int childHeightSpec = heightMeasureSpec;

			getContent().measure(childWidthSpec, childHeightSpec);

			width = handle.getMeasuredWidth() + topOffset
					+ content.getMeasuredWidth();
			height = content.getMeasuredHeight();

			if (handle.getMeasuredHeight() > height)
				height = handle.getMeasuredHeight();
		}
		setMeasuredDimension(width, height);
	}

}
