/*
 * Draws a faint full ring as a track and, over it, a green arc from the top going clockwise in
 * proportion to done out of total. The stroke width is 2 dp, set once in init, and setProgress
 * only stores the counts and invalidates so the next draw uses them.
 */
package org.ixvavel.android.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Small ring that fills with the share of done items (for example checked rows of a checklist).
 */
public class ProgressIconView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int done;
    private int total;

    public ProgressIconView(Context context) {
        super(context);
        init();
    }

    public ProgressIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float stroke = 2 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0x33000000);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xff4caf50);
    }

    /**
     * done of total items; a total of 0 or less draws an empty ring.
     */
    public void setProgress(int done, int total) {
        this.done = done;
        this.total = total;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The oval is inset by a full stroke width inside the padding, so the centred stroke is
        // not clipped at the view's edges.
        float inset = trackPaint.getStrokeWidth();
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        canvas.drawOval(bounds, trackPaint);
        // With total at or below 0, or nothing done, only the track is drawn, which also avoids
        // dividing by zero.
        if (total > 0 && done > 0) {
            // done is capped at total, so 3 of 4 gives 270 degrees and 6 of 4 gives a full 360.
            float sweep = 360f * Math.min(done, total) / total;
            canvas.drawArc(bounds, -90f, sweep, false, progressPaint);
        }
    }
}
