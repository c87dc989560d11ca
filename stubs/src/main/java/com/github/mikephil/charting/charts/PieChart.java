// Stand-in for MPAndroidChart (com.github.mikephil.charting): a pie chart view drawing slices, hole, labels and marker; a tap selects a slice.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;

public class PieChart extends Chart<PieData> {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG), labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circle = new RectF();
    private boolean usePercent, drawHole = true, drawCenterText = true, rotationEnabled = true;
    private int holeColor = Color.WHITE, transparentColor = Color.WHITE, transparentAlpha = 100;
    private float holeRadius = 50f, transparentRadius = 55f, rotationAngle = 270f;

    public PieChart(Context context) { this(context, null); }
    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setUsePercentValues(boolean enabled) { usePercent = enabled; invalidate(); }
    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; invalidate(); }
    public void setHoleColor(int color) { holeColor = color; }
    public void setTransparentCircleColor(int color) { transparentColor = color; }
    public void setTransparentCircleAlpha(int alpha) { transparentAlpha = alpha; }
    public void setHoleRadius(float percent) { holeRadius = percent; invalidate(); }
    public void setTransparentCircleRadius(float percent) { transparentRadius = percent; }
    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }
    public void setRotationAngle(float angle) { rotationAngle = angle; invalidate(); }
    /**
     * Only stored: a drag never turns this stub's pie, whereas MPAndroidChart rotates the pie by
     * touch while rotation is enabled.
     */
    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    private float total() {
        float t = 0;
        PieDataSet s = mData.getDataSet();
        for (int i = 0; i < s.getEntryCount(); i++) t += Math.abs(s.getEntryForIndex(i).getY());
        return t;
    }

    private float sweep(int i, float total) { return 360f * Math.abs(mData.getDataSet().getEntryForIndex(i).getY()) / total; }

    private float startAngle(int i, float total) {
        float a = rotationAngle;
        for (int k = 0; k < i; k++) a += sweep(k, total);
        return a;
    }

    private void computeCircle() {
        float l = dp(extraOffsets[0]), t = dp(extraOffsets[1]);
        float r = getWidth() - dp(extraOffsets[2]), b = getHeight() - dp(extraOffsets[3]);
        float radius = Math.max(0f, Math.min(r - l, b - t) / 2f - dp(mData.getDataSet().getSelectionShift()));
        circle.set((l + r) / 2 - radius, (t + b) / 2 - radius, (l + r) / 2 + radius, (t + b) / 2 + radius);
    }

    /** Radius at which a slice's label and marker sit. */
    private float labelRadius() { return circle.width() / 2 * (drawHole ? (1 + holeRadius / 100f) / 2 : 0.65f); }

    @Override protected void drawChart(Canvas c) {
        computeCircle();
        PieDataSet set = mData.getDataSet();
        float total = total(), radius = circle.width() / 2;
        if (total <= 0 || radius <= 0) return;
        float gap = (float) Math.toDegrees(dp(set.getSliceSpace()) / radius), angle = rotationAngle;
        int sel = highlighted == null ? -1 : (int) highlighted.getX();
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sw = sweep(i, total), g = sw >= 360f ? 0 : Math.min(gap, sw / 2);
            RectF box = new RectF(circle);
            if (i == sel) box.inset(-dp(set.getSelectionShift()), -dp(set.getSelectionShift()));
            paint.setColor(set.getColor(i));
            if (sw > 0) c.drawArc(box, angle + g / 2, sw - g, true, paint);
            angle += sw;
        }
        if (drawHole) {
            paint.setColor(transparentColor);
            paint.setAlpha(transparentAlpha);
            c.drawCircle(circle.centerX(), circle.centerY(), radius * transparentRadius / 100f, paint);
            paint.setColor(holeColor);
            c.drawCircle(circle.centerX(), circle.centerY(), radius * holeRadius / 100f, paint);
        }
        float lr = labelRadius(), size = dp(mData.getValueTextSize());
        angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sw = sweep(i, total);
            double mid = Math.toRadians(angle + sw / 2);
            float x = circle.centerX() + lr * (float) Math.cos(mid), y = circle.centerY() + lr * (float) Math.sin(mid);
            angle += sw;
            if (sw == 0) continue;
            labelPaint.setTextSize(dp(12));
            if (e.getLabel() != null) c.drawText(e.getLabel(), x, y, labelPaint);
            if (set.isDrawValuesEnabled()) {
                labelPaint.setTextSize(size);
                float v = usePercent ? Math.abs(e.getY()) / total * 100f : e.getY();
                c.drawText(mData.getValueFormatter().getFormattedValue(v), x, y + size, labelPaint);
            }
        }
    }

    @Override protected Highlight getHighlightByTouchPoint(float x, float y) {
        computeCircle();
        float total = total(), radius = circle.width() / 2;
        double dist = Math.hypot(x - circle.centerX(), y - circle.centerY());
        if (total <= 0 || dist > radius || (drawHole && dist < radius * holeRadius / 100f)) return null;
        float a = (float) Math.toDegrees(Math.atan2(y - circle.centerY(), x - circle.centerX()));
        a = ((a - rotationAngle) % 360f + 360f) % 360f;
        float acc = 0;
        PieDataSet set = mData.getDataSet();
        for (int i = 0; i < set.getEntryCount(); i++) {
            acc += sweep(i, total);
            if (a < acc) return new Highlight(i, set.getEntryForIndex(i).getY(), 0);
        }
        return null;
    }

    @Override protected float[] getMarkerPosition(Highlight h) {
        computeCircle();
        float total = total(), lr = labelRadius();
        int i = (int) h.getX();
        double mid = Math.toRadians(startAngle(i, total) + sweep(i, total) / 2);
        return new float[]{circle.centerX() + lr * (float) Math.cos(mid), circle.centerY() + lr * (float) Math.sin(mid)};
    }
}
