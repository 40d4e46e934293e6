/*
 * Implements OnPullDownListener without adding methods; it only keeps the given PullDownView.
 */
package com.welrarix.nfc.activity;

final class PullDownEmptyListener implements PullDownView.OnPullDownListener {
    PullDownEmptyListener(PullDownView view) {
        this.view = view;
    }

    final PullDownView view;
}
