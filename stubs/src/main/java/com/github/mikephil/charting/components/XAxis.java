// Stand-in for MPAndroidChart (com.github.mikephil.charting): a bar chart's x axis (its label formatter).
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

public class XAxis extends ComponentBase {
    private ValueFormatter formatter = new ValueFormatter();

    public void setValueFormatter(ValueFormatter f) { formatter = f == null ? new ValueFormatter() : f; }
    public ValueFormatter getValueFormatter() { return formatter; }
}
