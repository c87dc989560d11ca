/*
 * Chart marker that shows the highlighted entry's value as a whole number and is drawn centred
 * above the touched point.
 */
package com.galvilin.webtrack;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

/** The dashboard pie's marker: shows the selected slice's vehicle count. */
public class MyMarkerView extends MarkerView {
    private final TextView tvContent;

    public MyMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tvContent);
    }

    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // The cast truncates, so 3.0 shows "3" and 2.9 shows "2".
        tvContent.setText(String.valueOf((int) e.getY()));
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moving left by half the width centres the marker; moving up by the full height puts it
        // above the point.
        return new MPPointF(-(getWidth() / 2f), -getHeight());
    }
}
