/*
 * Updates PullDownView's header and footer on the handler's thread according to the message code;
 * unknown codes do nothing.
 */
package com.welrarix.nfc.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class PullDownHandler extends Handler {
    PullDownHandler(PullDownView view) {
        this.view = view;
    }

    final PullDownView view;

    @Override
    public final void handleMessage(android.os.Message msg) {
        switch (msg.what) {
            // Code 4 sets the header to the view's current mHeaderIncremental height.
            case 4:
                view.setHeaderHeight(view.mHeaderIncremental);
                break;

            // Code 3 ends a refresh: it clears the refresh flag and header state, hides the
            // spinner, collapses the header to 0 and shows the footer.
            case 3:
                view.mIsRefreshing = false;
                view.mHeaderViewState = 0;
                view.mHeaderLoadingView.setVisibility(View.GONE);
                view.setHeaderHeight(0);
                view.showFooterView();
                break;

            case 1:
                // Code 1 writes 0 into the header layout params directly rather than through
                // setHeaderHeight.
                view.mHeaderViewParams.height = 0;
                view.mHeaderLoadingView.setVisibility(View.GONE);
                view.showFooterView();
                break;

            case 2:
                view.mHeaderLoadingView.setVisibility(View.VISIBLE);
                break;

            // Code 5 ends a fetch-more, undoing what the footer click set, and restores the footer
            // text "更多".
            case 5:
                view.mIsFetchMoreing = false;
                view.mFooterTextView.setText("更多");
                view.mFooterLoadingView.setVisibility(View.GONE);
                break;
        }
    }
}
