package com.albelix.online;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The battle screen's HP bar: xue(share, current, max) fills share/10000 of the width from the
 * left and writes current/max over it.
 */
public class Mybar extends View {
    int share;
    long current, max;
    /** Set when share is the missing part: the bar then fills from that share to the right edge. */
    boolean missingShare;
    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Mybar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void xue(int share, long current, long max) {
        this.share = share;
        this.current = current;
        this.max = max;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight();
        paint.setColor(Color.DKGRAY);
        canvas.drawRect(0, 0, w, h, paint);
        float edge = w * share / 10000f;
        paint.setColor(0xffdd2222);
        canvas.drawRect(missingShare ? edge : 0, 0, missingShare ? w : edge, h, paint);
        paint.setColor(Color.WHITE);
        paint.setTextSize(h * 0.8f);
        paint.setTextAlign(Paint.Align.CENTER);
        canvas.drawText(current + "/" + max, w / 2, h * 0.8f, paint);
    }
}
