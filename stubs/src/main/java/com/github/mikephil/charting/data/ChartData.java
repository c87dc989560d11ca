// Stand-in for MPAndroidChart (com.github.mikephil.charting): the data sets a chart shows, with the value formatter and text size.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    protected final List<T> dataSets;
    private ValueFormatter formatter = new ValueFormatter();
    private float valueTextSize = 13f;

    @SafeVarargs
    public ChartData(T... sets) { dataSets = new ArrayList<>(Arrays.asList(sets)); }

    public List<T> getDataSets() { return dataSets; }
    public int getDataSetCount() { return dataSets.size(); }
    public T getDataSetByIndex(int i) { return i >= 0 && i < dataSets.size() ? dataSets.get(i) : null; }
    public void setValueFormatter(ValueFormatter f) { formatter = f; }
    public ValueFormatter getValueFormatter() { return formatter; }
    public void setValueTextSize(float sizeDp) { valueTextSize = sizeDp; }
    public float getValueTextSize() { return valueTextSize; }

    public int getEntryCount() {
        int n = 0;
        for (T s : dataSets) n += s.getEntryCount();
        return n;
    }

    /** The entry whose x equals the highlight's x in the highlighted data set, or null. */
    public Entry getEntryForHighlight(Highlight h) {
        T set = getDataSetByIndex(h.getDataSetIndex());
        if (set == null) return null;
        for (Entry e : set.getValues()) if (e.getX() == h.getX()) return e;
        return null;
    }
}
