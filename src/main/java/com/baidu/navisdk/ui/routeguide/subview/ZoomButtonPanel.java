/*
 * Drives the zoom-in, zoom-out and full-view buttons of the route guide map. The constructor looks
 * up the buttons, two divider lines and their panel in a given root view, and attaches one shared
 * click listener and one shared touch listener to all three buttons. Icon choice depends on state
 * kept in fields, day or night mode and whether each zoom direction is enabled, so setDayMode can
 * redraw every icon and updateZoomButtons can switch directions from the current map zoom level.
 * Owners call setListener to receive button actions, and show or hide to toggle the panel.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.control.MapZoomController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;

public class ZoomButtonPanel {
    /**
     * Callback for button actions, read by ZoomClickListener; it may stay null, in which case zoom
     * clicks still change the map but nobody is notified.
     */
    ZoomListener listener;
    private RelativeLayout panel = null;
    ImageView zoomInButton = null;
    ImageView zoomOutButton = null;
    ImageView fullViewButton = null;
    private View zoomLineLeft = null;
    private View zoomLineRight = null;
    /**
     * Cached mode and enabled flags let each icon update pick the right day or night image without
     * the caller passing the other state.
     */
    private boolean dayMode = true;
    private boolean zoomInEnabled = true;
    private boolean zoomOutEnabled = true;
    private View.OnClickListener clickListener = null;
    private View.OnTouchListener touchListener = null;
    /**
     * Shared with ZoomClickListener, which clears messages on it and posts delayed refresh tasks
     * to it.
     */
    Handler handler = null;
    Context context = null;

    public interface ZoomListener {
        void onFullView();
        void onZoomIn();
        void onZoomOut();
    }

    public ZoomButtonPanel(Context context, View root) {
        this.clickListener = new ZoomClickListener(this);
        this.touchListener = new ZoomTouchListener(this);
        this.handler = new ZoomHandler(this);
        this.context = context;
        // Every id must exist under root: the three buttons are dereferenced right below and the
        // divider lines in setDayMode, so a missing view fails with a NullPointerException.
        this.panel = (RelativeLayout) root.findViewById(R.id.bnav_rg_zoom_and_fullview_panel);
        this.zoomInButton = (ImageView) root.findViewById(R.id.bnav_rg_btn_zoom_in);
        this.zoomOutButton = (ImageView) root.findViewById(R.id.bnav_rg_btn_zoom_out);
        this.fullViewButton = (ImageView) root.findViewById(R.id.bnav_rg_btn_full_view);
        this.zoomLineLeft = root.findViewById(R.id.bnav_rg_zoom_line_left);
        this.zoomLineRight = root.findViewById(R.id.bnav_rg_zoom_line_right);
        this.zoomInButton.setOnClickListener(this.clickListener);
        this.zoomOutButton.setOnClickListener(this.clickListener);
        this.fullViewButton.setOnClickListener(this.clickListener);
        this.zoomInButton.setOnTouchListener(this.touchListener);
        this.zoomOutButton.setOnTouchListener(this.touchListener);
        this.fullViewButton.setOnTouchListener(this.touchListener);
    }

    public RelativeLayout getPanel() {
        return this.panel;
    }

    public void setListener(ZoomListener listener) {
        this.listener = listener;
    }

    public void setDayMode(boolean day) {
        // Stored before the icon helpers run, because they read the dayMode field rather than the
        // parameter.
        this.dayMode = day;
        this.zoomInButton.setBackgroundDrawable(day ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_selector) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_bg_zoomin_prj_left_selector_night));
        this.zoomOutButton.setBackgroundDrawable(day ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_bg_zoomout_prj_center_selector_night));
        // Reapplies the last enabled state of each zoom direction in the new mode; for example, a
        // disabled zoom-in stays disabled but switches to its night image.
        updateZoomOutIcon(this.zoomOutEnabled);
        updateZoomInIcon(this.zoomInEnabled);
        this.fullViewButton.setBackgroundDrawable(day ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_fullview_prj_right_selector) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_fullview_prj_right_selector_night));
        // While the guide state machine reports the Fullview state, the full-view button shows its
        // off image, the same one updateFullViewIcon(true) draws.
        if ("Fullview".equals(RouteGuideFSM.getInstance().getCurrentState())) {
            this.fullViewButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_fullview_off) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_fullview_off_night));
        } else {
            this.fullViewButton.setImageDrawable(day ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_fullview) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_fullview_night));
        }
        this.zoomLineLeft.setBackgroundDrawable(day ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical_night));
        this.zoomLineRight.setBackgroundDrawable(day ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_line_vertical_night));
    }

    /**
     * Records the flag so a later setDayMode redraws the same state; only the image is changed
     * here.
     */
    private void updateZoomInIcon(boolean enable) {
        this.zoomInEnabled = enable;
        if (enable) {
            this.zoomInButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_btn_zoom_in_normal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_btn_zoom_in_normal_night));
        } else {
            this.zoomInButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_btn_zoom_in_disabled_night));
        }
    }

    private void updateZoomOutIcon(boolean enable) {
        this.zoomOutEnabled = enable;
        if (enable) {
            this.zoomOutButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_btn_zoom_out_normal) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_btn_zoom_out_normal_night));
        } else {
            this.zoomOutButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_btn_zoom_out_disabled_night));
        }
    }

    /**
     * Zoom level 3 or below disables zoom-out, and 19 or above disables zoom-in; for example,
     * level 19 gives an enabled zoom-out and a disabled zoom-in, and level 10 enables both.
     */
    public void updateZoomButtons() {
        int level = MapZoomController.getInstance().getZoomLevel();
        LogUtil.e("Map", "updateZoomButton. level = " + level);
        if (level <= 3) {
            updateZoomInIcon(true);
            updateZoomOutIcon(false);
        } else if (level >= 19) {
            updateZoomInIcon(false);
            updateZoomOutIcon(true);
        } else {
            updateZoomInIcon(true);
            updateZoomOutIcon(true);
        }
    }

    /**
     * True selects the off image of the full-view button and false the normal one, each in the
     * current day or night mode.
     */
    public void updateFullViewIcon(boolean fullVieweng) {
        if (this.fullViewButton != null) {
            if (fullVieweng) {
                this.fullViewButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_fullview_off) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_fullview_off_night));
            } else {
                this.fullViewButton.setImageDrawable(this.dayMode ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_fullview) : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_fullview_night));
            }
        }
    }

    public void show() {
        // 0 is View.VISIBLE; the zoom-in button's parent is then asked to recompute its
        // transparent region for that button.
        this.panel.setVisibility(0);
        this.zoomInButton.getParent().requestTransparentRegion(this.zoomInButton);
    }

    public void hide() {
        // 8 is View.GONE, so the hidden panel takes no layout space.
        this.panel.setVisibility(8);
    }
}
