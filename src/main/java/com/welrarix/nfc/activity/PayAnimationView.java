/*
 * Paints a fixed NFC prompt on a light grey background: a phone image, a card image overlapping
 * the phone's right third, and a hint image over the phone while MainActivity.cardDetected is
 * false. Every size and position is computed once in the constructor from the screen size held in
 * AppState and the bottom height passed in. onDraw then only paints bitmaps at those stored
 * coordinates.
 */
package com.welrarix.nfc.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.View;

import com.welrarix.nfc.app.context.AppState;
import com.welrarix.nfc.util.ImageUtil;

public final class PayAnimationView extends View implements Runnable {
    Bitmap phoneBitmap;
    Bitmap hintBitmap;
    Bitmap cardBitmap;
    Bitmap logoBitmap;

    Paint fillPaint;
    Paint bitmapPaint;

    /**
     * Screen height minus the bottomHeight argument; this is the vertical room the layout is
     * fitted into.
     */
    int availableHeight = 0;
    int topOffset = 0;

    boolean hasOrderHeader = false;

    int phoneWidth;
    int phoneHeight;
    int cardWidth;
    int cardHeight;

    int phoneX;
    int phoneY;
    int cardX;
    int cardY;

    int hintWidth;
    int hintHeight;
    int hintX;
    int hintY;

    int logoX;
    int logoY;

    int mode = 0;

    /**
     * Static, so all instances share one loader; each construction reassigns it.
     */
    public static ImageUtil imageLoader;

    public PayAnimationView(Context context, int bottomHeight, int topOffset, int mode) {
        super(context);
        hasOrderHeader = false;

        this.mode = mode;

        // Screen metrics are filled in on first use from AppState.currentActivity's display, so
        // that activity must already be set when no width is stored.
        if (AppState.screenWidth <= 0) {
            DisplayMetrics dm = new DisplayMetrics();
            AppState.currentActivity.getWindowManager().getDefaultDisplay()
                    .getMetrics(dm);
            AppState.screenWidth = dm.widthPixels;
            AppState.screenHeight = dm.heightPixels;
        }
        availableHeight = AppState.screenHeight - bottomHeight;
        this.topOffset = topOffset;

        imageLoader = ImageUtil.getInstance(context);

        bitmapPaint = new Paint();
        fillPaint = new Paint();

        logoBitmap = imageLoader.loadBitmap("logo.png");
        phoneBitmap = imageLoader.loadBitmap("nfcshouji.png");
        cardBitmap = imageLoader.loadBitmap("putcard.png");
        hintBitmap = imageLoader.loadBitmap("nfcganying.png");

        // Widths are set relative to the screen: logo a quarter, phone a third, card 1.3 times the
        // scaled phone. For example, a 1080 px screen gives a 270 px logo, a 360 px phone and a
        // 468 px card.
        logoBitmap = ImageUtil.scaleToWidth(logoBitmap, AppState.screenWidth / 4);
        phoneBitmap = ImageUtil.scaleToWidth(phoneBitmap, AppState.screenWidth / 3);
        cardBitmap = ImageUtil.scaleToWidth(cardBitmap, (int) (phoneBitmap.getWidth() * 1.3));

        phoneWidth = phoneBitmap.getWidth();
        phoneHeight = phoneBitmap.getHeight();
        cardWidth = cardBitmap.getWidth();
        cardHeight = cardBitmap.getHeight();

        // If the phone is taller than the room left after the logo, the phone and card are both
        // rescaled to that room minus 30 px. For example, 900 available, a 100 px logo and an 850
        // px phone give a target height of 770.
        if (phoneHeight > (availableHeight - logoBitmap.getHeight())) {
            phoneBitmap = ImageUtil.scaleToHeight(phoneBitmap,
                    availableHeight - logoBitmap.getHeight() - 30);
            cardBitmap = ImageUtil.scaleToHeight(cardBitmap,
                    availableHeight - logoBitmap.getHeight() - 30);
            phoneWidth = phoneBitmap.getWidth();
            phoneHeight = phoneBitmap.getHeight();
            cardWidth = cardBitmap.getWidth();
            cardHeight = cardBitmap.getHeight();
        }

        if (hasOrderHeader) {
            logoX = AppState.screenWidth - logoBitmap.getWidth();
            logoY = OrderActivity.listHeight + 30;

            phoneX = ((AppState.screenWidth - phoneWidth - cardWidth) + phoneWidth
                    / 3)
                    / 2;

            phoneY = ((availableHeight - logoBitmap.getHeight() - phoneHeight) / 2)
                    + 30 + OrderActivity.listHeight;
            cardX = phoneX + phoneWidth - (phoneWidth / 3);
            cardY = phoneY;
        } else {
            logoX = AppState.screenWidth - logoBitmap.getWidth();
            logoY = 10;

            // Centers the phone-plus-card group, whose width is phoneWidth + cardWidth −
            // phoneWidth/3 because of the overlap. With a 1080 screen, 360 phone and 468 card:
            // (1080−360−468+120)/2 = 186, so cardX = 186+360−120 = 426, leaving 186 px on each
            // side.
            phoneX = ((AppState.screenWidth - phoneWidth - cardWidth) + phoneWidth
                    / 3)
                    / 2;

            // Centers the phone vertically in the room left after the logo height. For example,
            // (900−100−500)/2 = 150.
            phoneY = ((availableHeight - logoBitmap.getHeight() - phoneHeight) / 2);
            cardX = phoneX + phoneWidth - (phoneWidth / 3);
            cardY = phoneY;
        }

        // The hint is scaled to 90% of the phone width and centered on it. For example, a 324 px
        // hint over a 360 px phone at x 186 gives hintX = 18+186 = 204.
        hintBitmap = ImageUtil.scaleToWidth(hintBitmap, (int) (phoneWidth * 0.9));
        hintWidth = hintBitmap.getWidth();
        hintHeight = hintBitmap.getHeight();

        hintX = (phoneWidth - hintWidth) / 2 + phoneX;
        // phoneHeight/3 is integer division before the ratio is applied. For example, height 600
        // with ratio 0.5 puts the hint 20+100 px below the phone's top.
        hintY = phoneY
                + 20
                + (int) (MainActivity.hintOffsetRatio * (phoneHeight / 3));
    }

    @Override
    public final void run() {
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (!hasOrderHeader) {
            if (MainActivity.cardDetected) {
            } else {
            }
        }

        fillPaint.setAntiAlias(true);
        fillPaint.setColor(android.graphics.Color.WHITE);
        fillPaint.setColor(Color.parseColor("#eeeeee"));
        fillPaint.setStyle(Paint.Style.FILL);
        bitmapPaint.setAntiAlias(true);

        // The fill covers the full screen size from AppState rather than this view's own measured
        // size.
        canvas.drawRect(0, 0, AppState.screenWidth,
                AppState.screenHeight, fillPaint);

        // Draw order is phone, then hint, then card, so the card paints over the phone where they
        // overlap.
        canvas.drawBitmap(phoneBitmap, phoneX, phoneY, bitmapPaint);

        if (MainActivity.cardDetected) {

        } else {
            canvas.drawBitmap(hintBitmap, hintX, hintY, bitmapPaint);
        }
        canvas.drawBitmap(cardBitmap, cardX, cardY, bitmapPaint);
    }
}
