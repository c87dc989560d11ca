// Stand-in for MPAndroidChart (com.github.mikephil.charting): a bar chart's data sets.
package com.github.mikephil.charting.data;

public class BarData extends ChartData<BarDataSet> {
    public BarData(BarDataSet... sets) { super(sets); }
}
