/*
 * Starts a fetch-more on footer click by setting mIsFetchMoreing and showing the footer spinner.
 */
package com.welrarix.nfc.activity;

import android.view.View;

final class PullDownFooterClickListener implements View.OnClickListener {
    PullDownFooterClickListener(PullDownView view) {
        this.view = view;
    }

    final PullDownView view;

    @Override
    public final void onClick(View v) {
        // The flag makes clicks during a fetch do nothing; PullDownHandler's code 5 clears it.
        if (!view.mIsFetchMoreing) {
            view.mIsFetchMoreing = true;
            view.mFooterLoadingView.setVisibility(View.VISIBLE);

            // the listener is read here but not notified
            PullDownView.OnPullDownListener listener = view.mOnPullDownListener;
        }
    }
}
