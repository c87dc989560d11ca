// Stand-in for MPAndroidChart (com.github.mikephil.charting): the pie's data set (slice spacing, selection shift, value placement).
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet<PieEntry> {
    public enum ValuePosition { INSIDE_SLICE, OUTSIDE_SLICE }

    /**
     * The value position and line settings are only stored: values are always drawn inside slices
     * without lines, unlike MPAndroidChart.
     */
    private float sliceSpace, selectionShift = 18f, line1Offset = 75f, line1Length = 0.3f, line2Length = 0.4f;
    private ValuePosition yPos = ValuePosition.INSIDE_SLICE;

    public PieDataSet(List<PieEntry> entries, String label) { super(entries, label); }

    public void setSliceSpace(float dp) { sliceSpace = Math.max(0f, Math.min(dp, 20f)); }
    public float getSliceSpace() { return sliceSpace; }
    public void setSelectionShift(float dp) { selectionShift = dp; }
    public float getSelectionShift() { return selectionShift; }
    public void setValueLinePart1OffsetPercentage(float p) { line1Offset = p; }
    public float getValueLinePart1OffsetPercentage() { return line1Offset; }
    public void setValueLinePart1Length(float l) { line1Length = l; }
    public float getValueLinePart1Length() { return line1Length; }
    public void setValueLinePart2Length(float l) { line2Length = l; }
    public float getValueLinePart2Length() { return line2Length; }
    public void setYValuePosition(ValuePosition p) { yPos = p; }
}
