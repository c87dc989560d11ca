/*
 * A report menu entry: its drawable resource id and its name.
 */
package com.galvilin.webtrack;

public class ReportListItem {
    int icon;
    String reportName;

    public ReportListItem(int icon, String reportName) {
        this.icon = icon;
        this.reportName = reportName;
    }

    public int getIcon() {
        return icon;
    }

    public String getReportName() {
        return reportName;
    }
}
