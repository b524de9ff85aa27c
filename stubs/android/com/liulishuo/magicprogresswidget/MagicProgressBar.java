// Stand-in for com.liulishuo.magicprogresswidget.MagicProgressBar (not served): a rounded bar filled to a percent
// (0..1) in the fill colour.
package com.liulishuo.magicprogresswidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class MagicProgressBar extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int fillColor = Color.GREEN;
    private float percent;

    public MagicProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public float getPercent() {
        return percent;
    }

    public void setFillColor(int color) {
        fillColor = color;
        invalidate();
    }

    /**
     * Jumps to the target at once, where the library animates the fill toward it.
     */
    public void setSmoothPercent(float target) {
        percent = Math.max(0, Math.min(1, target));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float r = getHeight() / 2f;
        paint.setColor(Color.parseColor("#EEEEEE"));
        rect.set(0, 0, getWidth(), getHeight());
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(fillColor);
        rect.set(0, 0, getWidth() * percent, getHeight());
        canvas.drawRoundRect(rect, r, r, paint);
    }
}
