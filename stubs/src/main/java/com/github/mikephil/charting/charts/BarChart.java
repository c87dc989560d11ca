// Stand-in for MPAndroidChart (com.github.mikephil.charting): a bar chart view drawing bars, values and x-axis labels; a tap selects a bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

/**
 * Draws bars, value labels and x-axis labels itself, with only a grey baseline at zero and no y
 * axes or grid lines, which MPAndroidChart draws by default. When there are several data sets,
 * their bars sit side by side and share 85 percent of each one-unit slot. MPAndroidChart instead
 * draws bars of different sets at the same x on top of each other unless groupBars is called.
 */
public class BarChart extends Chart<BarData> {
    private final XAxis xAxis = new XAxis();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float left, top, right, bottom, xMin, yMin, yMax, slot, barWidth;

    public BarChart(Context context) { this(context, null); }
    public BarChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public XAxis getXAxis() { return xAxis; }

    private void computeScale() {
        left = dp(extraOffsets[0] + 10); top = dp(extraOffsets[1] + 20);
        right = getWidth() - dp(extraOffsets[2] + 10); bottom = getHeight() - dp(extraOffsets[3] + 24);
        float xMax = -Float.MAX_VALUE;
        xMin = Float.MAX_VALUE; yMin = 0; yMax = 0;
        for (BarDataSet s : mData.getDataSets()) {
            for (BarEntry e : s.getValues()) {
                xMin = Math.min(xMin, e.getX()); xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY()); yMax = Math.max(yMax, e.getY());
            }
        }
        if (yMax == yMin) yMax = yMin + 1;
        slot = (right - left) / (xMax - xMin + 1);
        barWidth = slot * 0.85f / mData.getDataSetCount();
    }

    private float py(float y) { return bottom - (y - yMin) / (yMax - yMin) * (bottom - top); }

    private RectF bar(int set, BarEntry e) {
        float l = left + (e.getX() - xMin + 0.5f) * slot - slot * 0.425f + set * barWidth;
        return new RectF(l, py(Math.max(e.getY(), 0)), l + barWidth, py(Math.min(e.getY(), 0)));
    }

    @Override protected void drawChart(Canvas c) {
        computeScale();
        paint.setColor(Color.GRAY);
        c.drawLine(left, py(0), right, py(0), paint);
        textPaint.setTextAlign(Paint.Align.CENTER);
        for (int k = 0; k < mData.getDataSetCount(); k++) {
            BarDataSet s = mData.getDataSetByIndex(k);
            for (int i = 0; i < s.getEntryCount(); i++) {
                BarEntry e = s.getEntryForIndex(i);
                RectF r = bar(k, e);
                paint.setColor(s.getColor(i));
                c.drawRect(r, paint);
                if (highlighted != null && highlighted.getDataSetIndex() == k && highlighted.getX() == e.getX()) {
                    paint.setColor(Color.argb(120, 0, 0, 0));
                    c.drawRect(r, paint);
                }
                if (s.isDrawValuesEnabled()) {
                    textPaint.setTextSize(dp(mData.getValueTextSize() * 0.7f));
                    c.drawText(mData.getValueFormatter().getFormattedValue(e.getY()), r.centerX(), r.top - dp(3), textPaint);
                }
            }
        }
        // x labels at whole positions, skipping some so they do not overlap
        textPaint.setTextSize(dp(10));
        int first = Math.round(xMin), n = Math.max(1, Math.round((right - left) / slot));
        float widest = 1;
        for (int i = 0; i < n; i++) widest = Math.max(widest, textPaint.measureText(xAxis.getValueFormatter().getFormattedValue(first + i)));
        int step = Math.max(1, (int) Math.ceil((widest + dp(4)) / slot));
        for (int i = 0; i < n; i += step) {
            c.drawText(xAxis.getValueFormatter().getFormattedValue(first + i), left + (first + i - xMin + 0.5f) * slot, bottom + dp(14), textPaint);
        }
        textPaint.setTextSize(dp(12));
    }

    @Override protected Highlight getHighlightByTouchPoint(float x, float y) {
        computeScale();
        for (int k = 0; k < mData.getDataSetCount(); k++) {
            for (BarEntry e : mData.getDataSetByIndex(k).getValues()) {
                RectF r = bar(k, e);
                if (x >= r.left && x <= r.right) return new Highlight(e.getX(), e.getY(), k);
            }
        }
        return null;
    }

    @Override protected float[] getMarkerPosition(Highlight h) {
        computeScale();
        RectF r = bar(h.getDataSetIndex(), (BarEntry) mData.getEntryForHighlight(h));
        return new float[]{r.centerX(), r.top};
    }
}
