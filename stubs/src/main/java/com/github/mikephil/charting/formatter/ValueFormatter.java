// Stand-in for MPAndroidChart (com.github.mikephil.charting): turns values (and axis positions) into text.
package com.github.mikephil.charting.formatter;

public class ValueFormatter {
    public String getFormattedValue(float value) {
        return value == (long) value ? String.valueOf((long) value) : String.valueOf(value);
    }
}
