// Stand-in for MPAndroidChart (com.github.mikephil.charting): the data-set interface the app iterates over.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface IDataSet<T extends Entry> {
    String getLabel();
    int getEntryCount();
    T getEntryForIndex(int index);
    int getColor(int index);
    void setDrawValues(boolean enabled);
    boolean isDrawValuesEnabled();
}
