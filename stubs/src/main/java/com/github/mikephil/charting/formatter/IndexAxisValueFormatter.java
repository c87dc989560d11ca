// Stand-in for MPAndroidChart (com.github.mikephil.charting): labels an axis position with the label at that index.
package com.github.mikephil.charting.formatter;

import java.util.Collection;

public class IndexAxisValueFormatter extends ValueFormatter {
    private final String[] labels;

    public IndexAxisValueFormatter(String[] labels) { this.labels = labels == null ? new String[0] : labels; }
    public IndexAxisValueFormatter(Collection<String> labels) { this(labels.toArray(new String[0])); }

    @Override public String getFormattedValue(float value) {
        int i = Math.round(value);
        return i >= 0 && i < labels.length ? labels[i] : "";
    }
}
