// Stand-in for the RotateLoading library (com.victor.loading): a spinner view that draws a rotating arc while started.
package com.victor.loading.rotate;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class RotateLoading extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean started;
    private float angle;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        // Only View reads the attributes here, so the library's own loading attributes such as
        // loading_color and loading_width have no effect, and the colour comes from the theme
        // accent or grey.
        super(context, attrs);
        TypedValue tv = new TypedValue();
        boolean ok = context.getTheme().resolveAttribute(android.R.attr.colorAccent, tv, true)
                && tv.type >= TypedValue.TYPE_FIRST_COLOR_INT && tv.type <= TypedValue.TYPE_LAST_COLOR_INT;
        paint.setColor(ok ? tv.data : Color.GRAY);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!started) return;
        float stroke = Math.max(4f, Math.min(getWidth(), getHeight()) / 10f);
        paint.setStrokeWidth(stroke);
        canvas.drawArc(stroke, stroke, getWidth() - stroke, getHeight() - stroke, angle, 270f, false, paint);
        angle = (angle + 10f) % 360f;
        postInvalidateOnAnimation(); // next frame only while drawn and started
    }
}
