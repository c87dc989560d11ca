/*
 * Fills each report row with the item's icon resource and name, reusing a recycled row when the
 * list offers one.
 */
package com.galvilin.webtrack;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class ReportListAdapter extends ArrayAdapter<ReportListItem> {

    public ReportListAdapter(ArrayList<ReportListItem> data, Context context) {
        super(context, R.layout.report_list_item, data);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ReportListItem item = getItem(position);
        // Only a missing row is inflated; a recycled one gets both fields set again.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.report_list_item, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.thumbnail)).setImageResource(item.getIcon());
        ((TextView) convertView.findViewById(R.id.reportName)).setText(item.getReportName());
        return convertView;
    }
}
