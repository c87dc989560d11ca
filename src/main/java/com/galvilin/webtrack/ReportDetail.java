/*
 * Builds the report screen from Report's static fields: labelled header and parameter lines, a
 * table from the column-major data and, on request, a bar chart of value and label pairs. Report
 * must fill those statics before it starts this activity.
 */
package com.galvilin.webtrack;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/** Shows the report that Report left in its static fields: header and parameter pairs, the table and, with Graph=yes, the graph. */
public class ReportDetail extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_detail);

        ((TextView) findViewById(R.id.activityTitle)).setText(Report.selectedReportName);
        findViewById(R.id.backButton).setOnClickListener(v -> onBackPressed());
        // Values are read by each title's index, so each values list must be at least as long as
        // its titles list.
        addPairs(findViewById(R.id.headerView), Report.headerTitle, Report.headerValues);
        addPairs(findViewById(R.id.parameterView), Report.parametersTitle, Report.parameterValues);

        // listoflist is column-major: listoflist.get(column).get(row).
        TableLayout table = findViewById(R.id.table);
        table.addView(row(Report.COLUMN_HEADER_NAME));
        // The row count comes from the first column, so there must be at least one column, and
        // every column needs that many cells. For example, [["A","B"],["1","2"]] gives the rows "A
        // 1" and "B 2".
        for (int r = 0; r < Report.listoflist.get(0).size(); r++) {
            String[] cells = new String[Report.listoflist.size()];
            for (int c = 0; c < cells.length; c++) {
                cells[c] = Report.listoflist.get(c).get(r);
            }
            table.addView(row(cells));
        }

        // Comparing with the literal first is null-safe, so a missing extra simply means no chart.
        if ("yes".equals(getIntent().getStringExtra("Graph"))) {
            // Each graph entry is a (value, label) pair.
            List<BarEntry> entries = new ArrayList<>();
            List<String> labels = new ArrayList<>();
            for (List<String> pair : Report.listoflistgraph) {
                // The x value is the entry's index, matched to its label below. A value that is
                // not a number throws NumberFormatException.
                entries.add(new BarEntry(entries.size(), Float.parseFloat(pair.get(0))));
                labels.add(pair.get(1));
            }
            BarChart chart = findViewById(R.id.barChart);
            chart.setVisibility(View.VISIBLE);
            boolean temp = "yes".equals(getIntent().getStringExtra("Temp"));
            // With Temp=yes the data set gets the temperature label; otherwise it takes the
            // report's name.
            chart.setData(new BarData(new BarDataSet(entries, temp ? "Temperature (°C)" : Report.selectedReportName)));
            chart.getXAxis().setValueFormatter(new IndexAxisValueFormatter(labels));
            chart.invalidate();
        }
    }

    private void addPairs(LinearLayout view, List<String> titles, List<String> values) {
        for (int i = 0; i < titles.size(); i++) {
            TextView text = new TextView(this);
            text.setText(titles.get(i) + ": " + values.get(i));
            view.addView(text);
        }
    }

    private TableRow row(String[] cells) {
        TableRow row = new TableRow(this);
        for (String cell : cells) {
            TextView text = new TextView(this);
            text.setPadding(8, 4, 8, 4);
            text.setText(cell);
            row.addView(text);
        }
        return row;
    }
}
