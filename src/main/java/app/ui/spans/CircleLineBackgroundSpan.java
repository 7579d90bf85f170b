/*
 * A line background span that draws one circle centred horizontally on the line, just below its
 * bottom edge. It uses the given colour, or the paint's own colour when that colour is 0, and
 * restores the paint colour afterwards.
 */
package app.ui.spans;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.LineBackgroundSpan;

public class CircleLineBackgroundSpan implements LineBackgroundSpan {

    private final float radius;
    private final int color;

    public CircleLineBackgroundSpan(float radius, int color) {
        this.radius = radius;
        this.color = color;
    }

    @Override
    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom,
                               CharSequence text, int start, int end, int lnum) {

        // store default color from paint
        int c = paint.getColor();

        // set circle color
        if (this.color != 0) {
            paint.setColor(this.color);
        }

        // draw circle
        float centreX = (left + right) / 2;
        // The centre sits one radius below the line bottom, so the circle's top touches that edge.
        // Example: bottom 40 and radius 4 give a centre at 44.
        float centreY = bottom + this.radius;
        canvas.drawCircle(centreX, centreY, radius, paint);

        // set default color
        paint.setColor(c);
    }
}
