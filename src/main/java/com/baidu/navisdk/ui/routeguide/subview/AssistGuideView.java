/*
 * Shows up to three road-hazard assist icons during route guidance, each in a circular progress
 * slot, driven by show, update and hide events. An event arrives as a Bundle through
 * updateFromBundle and dispatchUpdate sends it to the show, progress or hide path by update type.
 * The list of AssistInfo entries and the progressViews array share slot positions: entry i is
 * always drawn in view i, so every add, replace or remove keeps both in step. Hiding takes two
 * calls: the first fills the ring and posts a delayed message, and a later call that finds the
 * ring full removes the entry and packs the rest to the front.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.MsgHandler;
import com.baidu.navisdk.comapi.routeguide.RouteGuideParams;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideManager;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.widget.CircleProgressImageView;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.vi.VMsg;

import java.util.ArrayList;
import java.util.Iterator;

public class AssistGuideView extends SubviewBase {
    /**
     * Layout ids of the three slots; their order fixes slot 0, 1 and 2.
     */
    private static final int[] progressBarIds = new int[]{R.id.bnav_rg_assist_top0_progressbar, R.id.bnav_rg_assist_top1_progressbar, R.id.bnav_rg_assist_top2_progressbar};
    AssistListener listener;
    ImageView guideButton;
    @SuppressLint("HandlerLeak")
    Handler handler;
    /**
     * AssistInfo entries in slot order; adds are guarded so it holds at most three.
     */
    private ArrayList assistList;
    private View assistLayout;
    /**
     * Maps each index to its entry in AssistResources.assistIconIds; its size comes from
     * assistTypeIcons.length, so both tables are read with the same indexes.
     */
    private SparseIntArray assistIconIds;
    private CircleProgressImageView[] progressViews;
    private RelativeLayout turnInfoPanel;
    ImageView switchButton;
    private MsgHandler msgHandler;
    Context context;

    public interface AssistListener {
        void onAssistEvent();
    }

    /**
     * Equality, hash and ordering all use assistType alone, so two entries with different speed or
     * progress but the same type count as equal.
     */
    private static class AssistInfo implements Comparable {
        public int assistType;
        public int progress;
        public int speedLimit;

        /**
         * Returns only the sign of the type difference, so types 3 and 9 give -1, not -6.
         */
        public int compareType(AssistInfo x) {
            int i = this.assistType - x.assistType;
            if (i > 0) {
                return 1;
            }
            if (i < 0) {
                return -1;
            }
            return 0;
        }

        @Override
        public int compareTo(Object another) {
            return compareType((AssistInfo) another);
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null || getClass() != obj.getClass() || this.assistType != ((AssistInfo) obj).assistType) {
                return false;
            }
            return true;
        }

        @Override
        public int hashCode() {
            return this.assistType + 31;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("AssistType: ").append(this.assistType).append(" SpeedLimit: ").append(this.speedLimit);
            return sb.toString();
        }
    }

    public AssistGuideView(Context context, View root, SubviewListener listener) {
        this.handler = new AssistHandler(this);
        this.msgHandler = new AssistMsgHandler(this);
        this.context = context;
        // The message handler is registered here, so it can receive messages as soon as the view
        // is built.
        VMsg.registerMessageHandler(this.msgHandler);
        int length = AssistResources.assistTypeIcons.length;
        this.assistIconIds = new SparseIntArray(length);
        for (int i = 0; i < length; i++) {
            this.assistIconIds.put(i, AssistResources.assistIconIds[i]);
        }
        this.assistList = new ArrayList(3);
        this.turnInfoPanel = (RelativeLayout) root.findViewById(R.id.bnav_rg_turn_info_panel);
        this.assistLayout = root.findViewById(R.id.bnav_rg_assistguide_layout);
        // Every slot starts hidden (8 is View.GONE) until an event fills it.
        this.progressViews = new CircleProgressImageView[3];
        for (int j = 0; j < this.progressViews.length; j++) {
            this.progressViews[j] = (CircleProgressImageView) root.findViewById(progressBarIds[j]);
            this.progressViews[j].setVisibility(8);
        }
        this.switchButton = (ImageView) root.findViewById(R.id.bnav_rg_main_auxiliary_switch);
        this.switchButton.setVisibility(8);
        this.switchButton.setOnClickListener(new AssistSwitchClickListener(this));
        this.guideButton = (ImageView) root.findViewById(R.id.bnav_rg_main_auxiliary_guide);
        this.guideButton.setVisibility(8);
        this.guideButton.setOnTouchListener(new AssistTouchListener(this));
        this.guideListener = listener;
    }

    private int findAssistIndex(int nAssistType) {
        for (int i = 0; i < this.assistList.size(); i++) {
            if (((AssistInfo) this.assistList.get(i)).assistType == nAssistType) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Five types pick a variant table indexed through a RouteGuideParams array by nSpeed; any
     * other type indexes assistTypeIcons directly, so nAssistType must lie inside that array.
     */
    private int getAssistIconRes(int nAssistType, int nSpeed) {
        if (nAssistType == 0) {
            return AssistResources.jointIcons[RouteGuideParams.JointType[nSpeed]];
        }
        if (nAssistType == 4) {
            return AssistResources.blindBendIcons[RouteGuideParams.BlindBendType[nSpeed]];
        }
        if (nAssistType == 5) {
            return AssistResources.slopIcons[RouteGuideParams.SlopType[nSpeed]];
        }
        if (nAssistType == 6) {
            return AssistResources.rockFallIcons[RouteGuideParams.RockFallType[nSpeed]];
        }
        if (nAssistType == 13) {
            return AssistResources.narrowIcons[RouteGuideParams.NarrowType[nSpeed]];
        }
        return AssistResources.assistTypeIcons[nAssistType];
    }

    /**
     * Chooses the slot for a shown icon: an existing entry of the same type is redrawn in place,
     * otherwise the icon takes the next free slot at index size.
     */
    private void receiveShowInfo(int resid, int nAssistType, int nSpeed) {
        int size = this.assistList.size();
        LogUtil.e("RouteGuide", "recieveShowInfo  size=" + size);
        if (size == 0) {
            updateAssistIcon(resid, 0, nAssistType, nSpeed);
            AssistInfo info = new AssistInfo();
            info.assistType = nAssistType;
            info.speedLimit = nSpeed;
            this.assistList.add(info);
            return;
        }
        int index = findAssistIndex(nAssistType);
        if (index != -1) {
            updateAssistIcon(resid, index, nAssistType, nSpeed);
            ((AssistInfo) this.assistList.get(index)).assistType = nAssistType;
            ((AssistInfo) this.assistList.get(index)).speedLimit = nSpeed;
        } else if (size < 3) {
            updateAssistIcon(resid, size, nAssistType, nSpeed);
            AssistInfo info = new AssistInfo();
            info.assistType = nAssistType;
            info.speedLimit = nSpeed;
            this.assistList.add(info);
        } else {
            // list is full: take the slot of the first entry with a higher assist type
            for (int i = 0; i < this.assistList.size(); i++) {
                if (nAssistType < ((AssistInfo) this.assistList.get(i)).assistType) {
                    updateAssistIcon(resid, i, nAssistType, nSpeed);
                    ((AssistInfo) this.assistList.get(i)).assistType = nAssistType;
                    ((AssistInfo) this.assistList.get(i)).speedLimit = nSpeed;
                    return;
                }
            }
        }
    }

    /**
     * Starts every new or redrawn icon at zero progress and makes its slot visible (0 is
     * View.VISIBLE).
     */
    private void updateAssistIcon(int resID, int progressIndex, int nAssistType, int speedLimit) {
        if (progressIndex >= this.progressViews.length) {
            LogUtil.e("RouteGuide", "set assist view failed!");
            return;
        }
        LogUtil.e("RouteGuide", "AssistantIconUpdate resid: " + resID + " index:" + progressIndex);
        CircleProgressImageView progressView = this.progressViews[progressIndex];
        progressView.setProgress(0);
        progressView.setVisibility(0);
        // Type 8 shows its speed divided by 1000 as text, so 60000 is shown as "60"; other types
        // clear the text.
        if (nAssistType == 8) {
            progressView.setText("" + speedLimit / 1000);
        } else {
            progressView.setText(null);
        }
        progressView.setImageDrawable(JarUtils.getResources().getDrawable(resID));
    }

    /**
     * Progress is saved in the entry as well as the view, so packing slots after a hide can redraw
     * each ring at its saved value.
     */
    private void updateAssistSpeed(int nAssistType, int progress) {
        int index = findAssistIndex(nAssistType);
        // The checks stop a type that was never shown (index -1) or a list and array out of step
        // from reaching the view.
        if (index >= 0 && index < this.progressViews.length && index < this.assistList.size()) {
            ((AssistInfo) this.assistList.get(index)).assistType = nAssistType;
            ((AssistInfo) this.assistList.get(index)).progress = progress;
            this.progressViews[index].setProgress(progress);
        }
    }

    /**
     * The nSpeed value of an update event is passed on as the ring's progress.
     */
    private void handleUpdateInfo(int nTimerOutLen, int nAssistType, int nSpeed) {
        updateAssistSpeed(nAssistType, nSpeed);
    }

    /**
     * The first hide call for a type only fills its ring to 100 and posts message 2 with the type
     * and speed to RouteGuideManager's handler after 50 ms. The entry is removed only when a later
     * call finds the ring already at 100.
     */
    private void receiveHideInfo(int resid, int nAssistType, int nSpeed) {
        int i;
        int index = findAssistIndex(nAssistType);
        if (index != -1) {
            if (this.progressViews[index].getProgress() != 100) {
                this.progressViews[index].setProgress(100);
                Message message = RouteGuideManager.getInstance().handler.obtainMessage(2, nAssistType, nSpeed);
                RouteGuideManager.getInstance().handler.sendMessageDelayed(message, 50);
            } else {
                // Removing from the list shifts later entries down one index, so the slots below
                // must be redrawn to match.
                this.assistList.remove(index);
                this.progressViews[index].setProgress(100);
                this.progressViews[index].setVisibility(8);
                if (!this.assistList.isEmpty()) {
                    // shift the remaining entries to the front slots
                    if (this.assistList.size() <= 3) {
                        // Redraws entry i in slot i. From [A, B, C], hiding B leaves [A, C]: slot
                        // 0 shows A, slot 1 now shows C, and slot 2 is hidden next.
                        for (i = 0; i < this.assistList.size(); i++) {
                            resid = getAssistIconRes(((AssistInfo) this.assistList.get(i)).assistType, ((AssistInfo) this.assistList.get(i)).speedLimit);
                            this.progressViews[i].setImageDrawable(JarUtils.getResources().getDrawable(resid));
                            if (((AssistInfo) this.assistList.get(i)).assistType == 8) {
                                this.progressViews[i].setText("" + ((AssistInfo) this.assistList.get(i)).speedLimit / 1000);
                            } else {
                                this.progressViews[i].setText("");
                            }
                            this.progressViews[i].setProgress(((AssistInfo) this.assistList.get(i)).progress);
                            this.progressViews[i].setVisibility(0);
                        }
                    }
                    // Slots at or past the new size are hidden; the log prints the resid of the
                    // last icon redrawn.
                    if (this.assistList.size() != 3) {
                        for (i = this.assistList.size(); i < 3; i++) {
                            LogUtil.e("RouteGuide", "AssistantIconUpdate recieveHideInfo resid: " + resid + " mAssistProgressView" + i);
                            this.progressViews[i].setVisibility(8);
                        }
                    }
                }
            }
        }
    }

    /**
     * Update types 1, 2 and 3 mean show, progress and hide; other values are ignored. Only the
     * show path computes an icon id, so the other two get 0.
     */
    private void dispatchUpdate(int nUpdateType, int nAssistType, int nSpeed) {
        int nIconResID = 0;
        switch (nUpdateType) {
            case 1:
                nIconResID = getAssistIconRes(nAssistType, nSpeed);
                LogUtil.e("RouteGuide", "AssistantIconUpdate UPDATE_TYPE_SHOW! nAssistType:" + nAssistType + ",nSpeed:" + nSpeed);
                receiveShowInfo(nIconResID, nAssistType, nSpeed);
                return;
            case 2:
                LogUtil.e("RouteGuide", "AssistantIconUpdate UPDATE_TYPE_UPDATE! nAssistType:" + nAssistType + ",nSpeed:" + nSpeed);
                handleUpdateInfo(nIconResID, nAssistType, nSpeed);
                return;
            case 3:
                LogUtil.e("RouteGuide", "AssistantIconUpdate UPDATE_TYPE_HIDE! nAssistType:" + nAssistType + ",nSpeed:" + nSpeed);
                receiveHideInfo(nIconResID, nAssistType, nSpeed);
                return;
            default:
                return;
        }
    }

    @Override
    public void show() {
        // Visibility is written only when it changes, and a log line is written only then.
        if (this.assistLayout.getVisibility() != 0) {
            LogUtil.e("RouteGuide", "AssistantIconUpdate show");
            this.assistLayout.setVisibility(0);
        }
    }

    /**
     * The newConfig argument is not read; placement follows RGCacheStatus.sOrientation. It returns
     * early if any slot view is null.
     */
    public void updateLayoutForOrientation(Configuration newConfig) {
        for (CircleProgressImageView progressImageView : this.progressViews) {
            if (progressImageView == null) {
                return;
            }
        }
        if (this.switchButton != null) {
            // In orientation 1 the switch button goes below the assist layout with a 14 dp left
            // margin (-2 is WRAP_CONTENT, rule 3 is BELOW).
            if (RGCacheStatus.sOrientation == 1) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
                params.leftMargin = ScreenUtil.dip2px(this.context, 14);
                params.addRule(3, this.assistLayout.getId());
                this.switchButton.setLayoutParams(params);
                return;
            }
            // Otherwise it goes right of the assist layout (rule 1 is RIGHT_OF) and below the turn
            // info panel, with a 20 dp top margin.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
            params.leftMargin = ScreenUtil.dip2px(this.context, 0);
            params.topMargin = ScreenUtil.dip2px(this.context, 20);
            params.addRule(1, this.assistLayout.getId());
            params.addRule(3, this.turnInfoPanel.getId());
            this.switchButton.setLayoutParams(params);
        }
    }

    public void updateFromBundle(Bundle bundle) {
        // Missing keys read as 0 from the Bundle, and update type 0 is ignored by dispatchUpdate.
        dispatchUpdate(bundle.getInt("updatetype"), bundle.getInt("assisttype"), bundle.getInt("speed"));
    }

    public void setListener(AssistListener listener) {
        this.listener = listener;
    }

    @Override
    public void hide() {
        // Only the outer layout is hidden; the entries and slot views stay as they are, so show
        // brings them back unchanged.
        if (this.assistLayout.getVisibility() == 0) {
            LogUtil.e("RouteGuide", "AssistantIconUpdate hide");
            this.assistLayout.setVisibility(8);
        }
    }

    /**
     * Clears the entries and hides all three slots, but leaves each ring's progress, icon and text
     * in place until the next show sets them again.
     */
    public void clear() {
        this.assistList.clear();
        LogUtil.e("RouteGuide", "AssistantIconUpdate Clear");
        for (CircleProgressImageView circleProgressImageView : this.progressViews) {
            circleProgressImageView.setVisibility(8);
        }
    }

    /**
     * Builds a debug string from the entries as (type, speed) and from each slot as (text,
     * visibility code).
     */
    @Override
    public String toString() {
        int i = 0;
        StringBuilder sb = new StringBuilder();
        sb.append("assist array list= " + this.assistList.size() + "[");
        Iterator it = this.assistList.iterator();
        while (it.hasNext()) {
            AssistInfo info = (AssistInfo) it.next();
            sb.append("(" + info.assistType + "," + info.speedLimit + ")");
        }
        sb.append("]");
        sb.append("text view = [");
        CircleProgressImageView[] circleProgressImageViewArr = this.progressViews;
        int length = circleProgressImageViewArr.length;
        while (i < length) {
            CircleProgressImageView progressImageView = circleProgressImageViewArr[i];
            sb.append("(" + progressImageView.getText() + ", " + progressImageView.getVisibility() + ")");
            i++;
        }
        sb.append("]");
        return sb.toString();
    }
}
