/*
 * Handles clicks on the three buttons of a ZoomButtonPanel. A zoom click records a statistics
 * event, changes the map zoom through MapZoomController and posts a delayed ZoomRefreshTask on the
 * panel's handler. When a listener is set, it also notifies that listener and sends a fixed
 * zoom-button event to the route guide state machine. A full-view click only records its event and
 * notifies the listener.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.view.View;

import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.control.MapZoomController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.util.common.BNStatisticsManager;

class ZoomClickListener implements View.OnClickListener {
    final ZoomButtonPanel owner;

    ZoomClickListener(ZoomButtonPanel panel) {
        this.owner = panel;
    }

    private void scheduleZoomRefresh() {
        // The delay is BNavigator.MAP_ZOOM_DELAY; each zoom click posts a new task.
        this.owner.handler.postDelayed(new ZoomRefreshTask(this), BNavigator.MAP_ZOOM_DELAY);
    }

    @Override
    public void onClick(View v) {
        // Pending messages with what 8 are dropped first on every click, whichever button was hit.
        this.owner.handler.removeMessages(8);
        if (v == this.owner.zoomInButton) {
            BNStatisticsManager.onEvent(this.owner.context, "10134", "10134");
            MapZoomController.getInstance().zoomIn();
            scheduleZoomRefresh();
            if (this.owner.listener != null) {
                this.owner.listener.onZoomIn();
                // The state machine event is sent only when a listener is set, so without one the
                // map still zooms but the state machine is not told.
                RouteGuideFSM.getInstance().run("[\u653e\u5927\u7f29\u5c0f]\u6309\u94ae\u70b9\u51fb");
                return;
            }
            return;
        } else if (v == this.owner.zoomOutButton) {
            BNStatisticsManager.onEvent(this.owner.context, "10135", "10135");
            MapZoomController.getInstance().zoomOut();
            scheduleZoomRefresh();
            if (this.owner.listener != null) {
                this.owner.listener.onZoomOut();
                RouteGuideFSM.getInstance().run("[\u653e\u5927\u7f29\u5c0f]\u6309\u94ae\u70b9\u51fb");
                return;
            }
            return;
        } else if (v == this.owner.fullViewButton) {
            BNStatisticsManager.onEvent(this.owner.context, "10140", "10140");
            // Full view does not change the map zoom here; apart from the statistics event, the
            // listener call is all that happens.
            if (this.owner.listener != null) {
                this.owner.listener.onFullView();
                return;
            }
            return;
        } else {
            return;
        }
    }
}
