// Stand-in for MPAndroidChart (com.github.mikephil.charting): a marker built from a layout, drawn by the chart at the highlighted value.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {
    private final MPPointF offset = new MPPointF();
    private Chart<?> chart;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View v = LayoutInflater.from(context).inflate(layoutResource, this, false);
        addView(v, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    public void setChartView(Chart<?> chart) { this.chart = chart; }
    public MPPointF getOffset() { return offset; }

    /** Subclasses fill their views from the entry, then call this to re-measure. */
    public void refreshContent(Entry e, Highlight highlight) { measureAndLayout(); }

    /** getOffset() applied, then kept inside the chart's bounds. */
    public MPPointF getOffsetForDrawingAtPoint(float posX, float posY) {
        MPPointF o = getOffset();
        MPPointF r = new MPPointF(o.x, o.y);
        // Without setChartView this stub clamps no edge, unlike MPAndroidChart, which still keeps
        // the marker off the left and top edges.
        if (chart != null) {
            if (posX + r.x < 0) r.x = -posX;
            else if (posX + getWidth() + r.x > chart.getWidth()) r.x = chart.getWidth() - posX - getWidth();
            if (posY + r.y < 0) r.y = -posY;
            else if (posY + getHeight() + r.y > chart.getHeight()) r.y = chart.getHeight() - posY - getHeight();
        }
        return r;
    }

    public void draw(Canvas canvas, float posX, float posY) {
        // This stub re-measures and lays out on every draw, which MPAndroidChart does not.
        measureAndLayout();
        MPPointF o = getOffsetForDrawingAtPoint(posX, posY);
        int save = canvas.save();
        canvas.translate(posX + o.x, posY + o.y);
        draw(canvas);
        canvas.restoreToCount(save);
    }

    private void measureAndLayout() {
        int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        measure(spec, spec);
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
