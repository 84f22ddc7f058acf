/*
 * setProgress may be called from any thread: it stores the value and posts an invalidate. onDraw
 * then paints a grey full circle, a blue arc for the progress and the percentage centred inside.
 */
package com.dralaren.app.feeder.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Round progress ring with the percentage in its middle.
 */
public class SearchProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    /**
     * Volatile because it is written off the main thread and read in onDraw.
     */
    private volatile int progress;

    public SearchProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Stroke of 6 dp, converted to pixels by the display density.
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * 0..100; callable from any thread.
     */
    public void setProgress(int progress) {
        this.progress = progress;
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // Shrinking the radius by the stroke width keeps the ring inside the view.
        float r = Math.min(cx, cy) - paint.getStrokeWidth();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#E5E5E5"));
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(Color.parseColor("#3296FA"));
        // Starts at 12 o'clock (−90°) and sweeps 3.6° per percent clockwise: 25 gives 90°, ending
        // at 3 o'clock.
        canvas.drawArc(oval, -90, 3.6f * progress, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setTextSize(r / 2);
        // Moving the baseline by half of ascent plus descent centres the text vertically on cy.
        canvas.drawText(progress + "%", cx, cy - (paint.ascent() + paint.descent()) / 2, paint);
    }
}
