/*
 * Dispatches the splash activity's messages on the handler's thread. Messages 1 to 4 start the
 * login, whitelist, version and coordinate requests, and 6 calls goNext. Messages 5 and 7 show
 * adBitmap on serverImage and schedule a timer task on the activity's timer. Both use a delay
 * worked out from how long the server took to respond. Only 5 also saves the bitmap and stores the
 * ad image code in the "adimage" preferences before scheduling.
 */
package com.welrarix.nfc.activity;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;

final class SplashHandler extends Handler {

    final SplashScreenActivity activity;

    SplashHandler(SplashScreenActivity activity) {
        this.activity = activity;
    }

    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 1:
                SplashScreenActivity.requestAlipayLoginData(activity);
                break;
            case 2:
                SplashScreenActivity.requestWhiteList(activity);
                break;
            case 3:
                SplashScreenActivity.requestVersionCheck(activity);
                break;
            case 4:
                SplashScreenActivity.requestCoordinate(activity);
                break;
            case 5: {
                activity.adDrawable = new BitmapDrawable(activity.adBitmap);
                // A BitmapDrawable created with new is never null, so this branch always runs,
                // whatever adBitmap holds.
                if(activity.adDrawable != null) {
                    activity.serverImage.setBackgroundDrawable(activity.adDrawable);
                    // Two specs with mode and size 0 (UNSPECIFIED) let the view measure itself at
                    // its natural size.
                    int width = android.view.View.MeasureSpec.makeMeasureSpec(0, 0);
                    int height = android.view.View.MeasureSpec.makeMeasureSpec(0, 0);
                    activity.serverImage.measure(width, height);
                    activity.serverImage.getMeasuredHeight();
                    activity.serverImage.setVisibility(View.VISIBLE);
                }
                activity.timerTask = new SplashTimerTask(this);
                long p1;
                // With an ad code set, the delay is 5000 ms minus the response time (responseTime
                // − startTime), but never less than 1000 ms. A 3200 ms response gives 1800 ms, a
                // 4500 ms one gives 500, raised to 1000, and 5000 ms or more gives 1000. An empty
                // ad code gives a flat 3000 ms.
                if(!AppState.adCode.equals("")) {
                    long endTime = activity.responseTime;
                    long startTime = activity.startTime;
                    if(endTime - startTime < 5000L) {
                        long endTime1 = activity.responseTime;
                        long startTime1 = activity.startTime;
                        p1 = (long)5000 - (endTime1 - startTime1);
                        if(p1 < 1000L)
                            p1 = 1000L;
                    } else {
                        p1 = 1000L;
                    }
                } else {
                    p1 = 3000L;
                }
                // The bitmap is saved and the code committed (MODE_PRIVATE, key "adimagcode")
                // before scheduling, and commit writes synchronously, so the write is done before
                // the timer starts.
                activity.saveAdBitmap();
                activity.adImagePrefs = activity.getSharedPreferences("adimage", 0);
                SharedPreferences.Editor adImageEditor = activity.adImagePrefs.edit();
                String s = SplashScreenActivity.adImageCode;
                adImageEditor.putString("adimagcode", s);
                adImageEditor.commit();
                activity.timer.schedule(activity.timerTask, p1);
                break;
            }
            // Message 6 is what both ad loader threads post when the network check fails, so the
            // ad is skipped.
            case 6:
                activity.goNext();
                break;
            // Shows the ad and computes the delay exactly as case 5 does, but uses
            // SplashFallbackTimerTask and neither saves the bitmap nor records the ad code.
            case 7: {
                activity.adDrawable = new BitmapDrawable(activity.adBitmap);
                if(activity.adDrawable != null) {
                    activity.serverImage.setBackgroundDrawable(activity.adDrawable);
                    activity.serverImage.setVisibility(View.VISIBLE);
                }
                activity.timerTask = new SplashFallbackTimerTask(this);
                long t;
                if(!AppState.adCode.equals("")) {
                    long time1 = activity.responseTime;
                    long start1 = activity.startTime;
                    if(time1 - start1 < 5000L) {
                        long time2 = activity.responseTime;
                        long start2 = activity.startTime;
                        t = (long)5000 - (time2 - start2);
                        if(t < 1000L)
                            t = 1000L;
                    } else {
                        t = 1000L;
                    }
                } else {
                    t = 3000L;
                }
                activity.timer.schedule(activity.timerTask, t);
                break;
            }
            default:
                break;
        }
    }
}
