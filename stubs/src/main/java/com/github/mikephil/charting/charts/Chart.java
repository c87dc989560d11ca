// Stand-in for MPAndroidChart (com.github.mikephil.charting): the chart base view: data, description, legend, marker, highlighting by tap or call.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<?>> extends View {
    protected T mData;
    protected Highlight highlighted;
    protected MarkerView marker;
    protected OnChartValueSelectedListener listener;
    protected final float[] extraOffsets = new float[4];
    protected final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean highlightPerTap = true;
    private float dragDeceleration = 0.9f;

    public Chart(Context context) { this(context, null); }
    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(dp(12));
    }

    protected float dp(float v) { return v * getResources().getDisplayMetrics().density; }

    public void setData(T data) { mData = data; highlighted = null; invalidate(); }
    public T getData() { return mData; }
    public Description getDescription() { return description; }
    public Legend getLegend() { return legend; }
    public void setMarker(MarkerView marker) { this.marker = marker; }
    public MarkerView getMarker() { return marker; }
    public void setOnChartValueSelectedListener(OnChartValueSelectedListener l) { listener = l; }
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left; extraOffsets[1] = top; extraOffsets[2] = right; extraOffsets[3] = bottom;
        invalidate();
    }
    public void setDragDecelerationFrictionCoef(float coef) { dragDeceleration = Math.max(0f, Math.min(coef, 0.999f)); }
    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }
    /**
     * No animation runs in this stub: the chart just redraws at once, whereas MPAndroidChart
     * animates the values over the given duration.
     */
    public void animateY(int durationMillis, Easing.EasingFunction easing) { invalidate(); }
    public void animateY(int durationMillis) { invalidate(); }

    /** Highlights without calling the listener; null or empty clears. */
    public void highlightValues(Highlight[] highs) {
        // Only the first highlight in the array is kept and drawn here, whereas MPAndroidChart
        // keeps every highlight it is given.
        highlighted = highs == null || highs.length == 0 ? null : highs[0];
        invalidate();
    }

    public void highlightValue(float x, int dataSetIndex) { highlightValue(x, dataSetIndex, true); }

    public void highlightValue(float x, int dataSetIndex, boolean callListener) {
        Entry e = mData == null || x < 0 ? null : mData.getEntryForHighlight(new Highlight(x, Float.NaN, dataSetIndex));
        highlightValue(e == null ? null : new Highlight(x, e.getY(), dataSetIndex), callListener);
    }

    public void highlightValue(Highlight h, boolean callListener) {
        Entry e = h == null || mData == null ? null : mData.getEntryForHighlight(h);
        highlighted = e == null ? null : h;
        if (callListener && listener != null) {
            if (e == null) listener.onNothingSelected();
            else listener.onValueSelected(e, h);
        }
        invalidate();
    }

    /** The highlight under a touch point, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Where the marker of a highlight is anchored, in view pixels. */
    protected abstract float[] getMarkerPosition(Highlight h);

    protected abstract void drawChart(Canvas c);

    @Override public boolean onTouchEvent(MotionEvent ev) {
        if (mData == null || !highlightPerTap) return super.onTouchEvent(ev);
        // Only a finger lift is handled, so there is no dragging or flinging and the friction
        // coefficient is stored but never used, unlike MPAndroidChart's touch handling.
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(ev.getX(), ev.getY());
            // tapping the highlighted value again, or empty space, clears the highlight
            highlightValue(h == null || h.equalTo(highlighted) ? null : h, true);
            performClick();
        }
        return true;
    }

    @Override public boolean performClick() { return super.performClick(); }

    @Override protected void onDraw(Canvas c) {
        super.onDraw(c);
        // The no-data text also shows here when the data holds no entries, whereas MPAndroidChart
        // shows it only when the data is null.
        if (mData == null || mData.getEntryCount() == 0) {
            textPaint.setTextAlign(Paint.Align.CENTER);
            c.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, textPaint);
            return;
        }
        drawChart(c);
        if (description.isEnabled() && description.getText() != null) {
            textPaint.setTextAlign(Paint.Align.RIGHT);
            c.drawText(description.getText(), getWidth() - dp(5), getHeight() - dp(5), textPaint);
        }
        if (marker != null && highlighted != null) {
            Entry e = mData.getEntryForHighlight(highlighted);
            if (e != null) {
                float[] pos = getMarkerPosition(highlighted);
                marker.refreshContent(e, highlighted);
                marker.draw(c, pos[0], pos[1]);
            }
        }
    }
}
