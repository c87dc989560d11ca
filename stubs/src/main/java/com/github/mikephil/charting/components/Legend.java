// Stand-in for MPAndroidChart (com.github.mikephil.charting): the legend's placement settings (kept as state; not drawn).
package com.github.mikephil.charting.components;

/**
 * The settings are only stored: this stub never draws a legend, unlike MPAndroidChart.
 */
public class Legend extends ComponentBase {
    public enum LegendVerticalAlignment { TOP, CENTER, BOTTOM }
    public enum LegendHorizontalAlignment { LEFT, CENTER, RIGHT }
    public enum LegendOrientation { HORIZONTAL, VERTICAL }

    private LegendVerticalAlignment vertical = LegendVerticalAlignment.BOTTOM;
    private LegendHorizontalAlignment horizontal = LegendHorizontalAlignment.LEFT;
    private LegendOrientation orientation = LegendOrientation.HORIZONTAL;
    private boolean drawInside;

    public void setVerticalAlignment(LegendVerticalAlignment v) { vertical = v; }
    public void setHorizontalAlignment(LegendHorizontalAlignment h) { horizontal = h; }
    public void setOrientation(LegendOrientation o) { orientation = o; }
    public void setDrawInside(boolean inside) { drawInside = inside; }
}
