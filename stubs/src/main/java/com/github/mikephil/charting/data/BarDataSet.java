// Stand-in for MPAndroidChart (com.github.mikephil.charting): a bar chart's data set.
package com.github.mikephil.charting.data;

import java.util.List;

public class BarDataSet extends DataSet<BarEntry> {
    public BarDataSet(List<BarEntry> entries, String label) { super(entries, label); }
}
