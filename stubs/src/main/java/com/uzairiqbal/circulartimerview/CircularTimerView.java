// Stand-in for the CircularTimerView library (com.uzairiqbal.circulartimerview): a circle whose arc and centre text
// count down with android.os.CountDownTimer, then call back onTimerFinished.
package com.uzairiqbal.circulartimerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;

public class CircularTimerView extends View {
    private final Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private CircularTimerListener listener;
    private long totalMs, intervalMs = 1000;
    private float progress; // 0..100, share of the circle drawn
    private String label = "";
    private CountDownTimer timer;

    public CircularTimerView(Context context) {
        this(context, null);
    }

    /**
     * The library's custom XML attributes in attrs are not read here, so the arc and text stay
     * white and the stroke width follows the view size, whereas the real view styles itself from
     * those attributes.
     */
    public CircularTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        arc.setStyle(Paint.Style.STROKE);
        arc.setColor(Color.WHITE);
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
    }

    /** time is counted in format units; interval is the tick period in ms (at most a second, so the text keeps moving). */
    public void setCircularTimerListener(CircularTimerListener listener, long time, TimeFormatEnum format, long interval) {
        this.listener = listener;
        this.totalMs = time * format.ms;
        this.intervalMs = Math.max(1, Math.min(interval, 1000));
    }

    public void setProgress(float progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    /** Starts (or restarts) the countdown. */
    public void startTimer() {
        cancelTimer();
        final CircularTimerListener l = listener;
        final long total = totalMs;
        if (l == null || total <= 0) return;
        timer = new CountDownTimer(total, intervalMs) {
            @Override
            public void onTick(long left) {
                label = l.updateDataOnTick(left);
                setProgress(100f * left / total);
            }

            @Override
            public void onFinish() {
                timer = null;
                label = l.updateDataOnTick(0);
                setProgress(0);
                l.onTimerFinished(); // may restart the timer
            }
        }.start();
    }

    public void cancelTimer() {
        if (timer != null) timer.cancel();
        timer = null;
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelTimer();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight()), stroke = Math.max(2f, size / 12f);
        float l = (getWidth() - size) / 2 + stroke, t = (getHeight() - size) / 2 + stroke;
        arc.setStrokeWidth(stroke);
        arc.setAlpha(70);
        canvas.drawOval(l, t, l + size - 2 * stroke, t + size - 2 * stroke, arc);
        arc.setAlpha(255);
        canvas.drawArc(l, t, l + size - 2 * stroke, t + size - 2 * stroke, -90f, 3.6f * progress, false, arc);
        text.setTextSize(size / 3f);
        canvas.drawText(label, getWidth() / 2f, getHeight() / 2f - (text.ascent() + text.descent()) / 2, text);
    }
}
