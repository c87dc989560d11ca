// Stand-in for MPAndroidChart (com.github.mikephil.charting): a pie's single data set.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.highlight.Highlight;

public class PieData extends ChartData<PieDataSet> {
    public PieData(PieDataSet set) { super(set); }

    public PieDataSet getDataSet() { return dataSets.get(0); }

    /** For pies the highlight x is the entry index. */
    @Override public Entry getEntryForHighlight(Highlight h) {
        int i = (int) h.getX();
        return h.getDataSetIndex() == 0 && i >= 0 && i < getDataSet().getEntryCount() ? getDataSet().getEntryForIndex(i) : null;
    }
}
