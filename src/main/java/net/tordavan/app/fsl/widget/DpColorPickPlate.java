/*
 * Paints a disc of hues swept around its centre, sized so it fits the shorter side of the view.
 */
package net.tordavan.app.fsl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round colour plate: the hues around a circle.
 */
public class DpColorPickPlate extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DpColorPickPlate(Context context) {
        super(context);
    }

    public DpColorPickPlate(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The gradient is rebuilt on each draw because its centre follows the current size; red at
        // both ends closes the circle without a seam, and null positions space the seven colours
        // evenly.
        paint.setShader(new SweepGradient(cx, cy, new int[]{Color.RED, Color.YELLOW, Color.GREEN,
                Color.CYAN, Color.BLUE, Color.MAGENTA, Color.RED}, null));
        canvas.drawCircle(cx, cy, Math.min(cx, cy), paint);
    }
}
