/*
 * ListView that shows a footer at the bottom and lets the user pull it up to trigger loading more
 * items. It registers itself as its own scroll listener, records whether the last row is visible,
 * and forwards scroll events to any listener set through setOnScrollListener. While the user drags
 * up, onTouchEvent stretches the footer's bottom margin. On release a Scroller animates the margin
 * back to 0 through computeScroll, and if the pull was far enough at the bottom, the footer
 * switches to loading and RefreshListener.onRefresh is called. The load trigger is enabled only
 * after stopRefresh has run.
 */
package com.welrarix.refer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;

/*
 * ListView with a footer that starts loading more items when pulled up at the bottom.
 */
public class ReferListView extends ListView implements AbsListView.OnScrollListener {
	/**
	 * -1 means no y has been recorded yet; it is reset at the end of each gesture.
	 */
	private float lastY = -1; // save event y
	private Scroller scroller; // used for scroll back
	private AbsListView.OnScrollListener scrollListener; // user's scroll
															// listener

	private boolean pullRefreshing = false;
	private XListViewFooter footer;
	// -- footer view
	private boolean loadingMore;
	private boolean autoLoad = true;
	private RefreshListener refreshListener;
	@SuppressWarnings("unused")
	private boolean pullEnabled = false;
	/**
	 * Makes sure the footer is added exactly once, before the first adapter is set.
	 */
	private boolean adapterSet = false;

	private int firstPosition = 0;

	/**
	 * True when the last item, counting the footer once it is added, is on screen; only then can a
	 * pull start a load.
	 */
	private boolean atBottom = false;

	public ReferListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ReferListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ReferListView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		scroller = new Scroller(context, new DecelerateInterpolator());
		// super is used because this class's own setOnScrollListener only stores the outside
		// listener.
		super.setOnScrollListener(this);
		footer = new XListViewFooter(context);
	}

	public final void stopRefresh() {
		// After this the pull trigger in onTouchEvent is active, loadingMore is cleared and the
		// footer returns to state 0.
		pullRefreshing = true;
		if (!pullRefreshing) {
			footer.hideContent();
			footer.setOnClickListener(null);
		} else {
			loadingMore = false;
			footer.showContent();
			footer.setState(0);
		}
	}

	public final void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public final void showNoMoreData() {
		loadingMore = false;
		footer.setState(4);
	}

	public final void showLoadFailed() {
		loadingMore = false;
		footer.setState(3);
	}

	public interface RefreshListener {
		void onRefresh();
	}

	@Override
	public void computeScroll() {
		// Each frame while the scroller runs, the footer margin is set to its current value and a
		// redraw is posted, until the animation ends.
		if (scroller.computeScrollOffset()) {
			footer.setBottomMargin(scroller.getCurrY());
			postInvalidate();
			if (scrollListener instanceof ScrollCallback) {
				OnScrollListener listener = scrollListener;
			}
		}
		super.computeScroll();
	}

	public final void resetFooter() {
		loadingMore = false;
		footer.setState(0);
	}

	public final int getFirstPosition() {
		return firstPosition;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// For example, first 10, visible 5 and total 15 counts as the bottom.
		if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
			atBottom = true;
		} else {
			atBottom = false;
		}

		if (scrollListener != null)
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
					totalItemCount);
	}

	/*************************** method for scroll listener ******************************************/
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null)
			scrollListener.onScrollStateChanged(view, scrollState);
		switch (scrollState) {
		case SCROLL_STATE_IDLE:
			firstPosition = getFirstVisiblePosition();
			break;

		default:
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds lastY when a gesture arrives without a preceding ACTION_DOWN.
		if (lastY == -1) {
			lastY = ev.getRawY();
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			// An upward drag (negative delta), or any drag while the footer is already stretched,
			// changes the margin by -delta/1.8. A 90 px upward drag adds 50, and the margin is
			// capped at 100.
			float margin = (ev.getRawY() - lastY);
			lastY = ev.getRawY();
			if (footer.getBottomMargin() > 0 || margin < 0) {
				margin = -margin / 1.8f;
				int newMargin = (int) margin + footer.getBottomMargin();
				int marginUpperLimit = 100;
				if (pullRefreshing) {
					marginUpperLimit = 100;
				}
				footer.setBottomMargin((newMargin <= marginUpperLimit ? newMargin
						: marginUpperLimit));
			}
			break;
		default:
			// On up, cancel or any other action, the margin (capped at 100) animates back to 0
			// over 100 ms.
			lastY = -1; // reset
			int bottomMargin = footer.getBottomMargin();
			if (bottomMargin > 0) {
				if (bottomMargin > 100) {
					bottomMargin = 100;
				}
				scroller.startScroll(0, bottomMargin, 0, -bottomMargin, 100);
				invalidate();
			}
			// The margin is read before the scroller has moved, so this still sees the pulled
			// value; more than 40 px at the bottom starts a load.
			if (pullRefreshing && (footer.getBottomMargin() > 40 && atBottom)) {
				footer.setState(1);
				loadingMore = true;
				footer.setState(2);
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			}
			break;
		}
		// Always passed on, so normal list scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	/*************************** common method **************************************/
	@Override
	public void setAdapter(ListAdapter adapter) {
		if (!adapterSet) {
			adapterSet = true;
			addFooterView(footer);
		}
		super.setAdapter(adapter);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	public interface ScrollCallback extends OnScrollListener {

	}
}
