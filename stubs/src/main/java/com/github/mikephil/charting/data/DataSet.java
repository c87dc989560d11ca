// Stand-in for MPAndroidChart (com.github.mikephil.charting): the common part of a data set (entries, label, colours, draw-values flag).
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet<T extends Entry> implements IDataSet<T> {
    protected final List<T> entries;
    private final String label;
    private List<Integer> colors = new ArrayList<>();
    private boolean drawValues = true;

    public DataSet(List<T> entries, String label) {
        this.entries = entries == null ? new ArrayList<T>() : entries;
        this.label = label;
        colors.add(Color.rgb(140, 234, 255));
    }

    public String getLabel() { return label; }
    public List<T> getValues() { return entries; }
    public int getEntryCount() { return entries.size(); }
    public T getEntryForIndex(int index) { return entries.get(index); }
    public void setColors(List<Integer> colors) { this.colors = colors; }
    public void setColor(int color) { colors = new ArrayList<>(); colors.add(color); }
    /**
     * An empty colour list gives gray here, whereas MPAndroidChart takes the index modulo the list
     * size, so an empty list throws.
     */
    public int getColor(int index) { return colors.isEmpty() ? Color.GRAY : colors.get(index % colors.size()); }
    public void setDrawValues(boolean enabled) { drawValues = enabled; }
    public boolean isDrawValuesEnabled() { return drawValues; }
}
