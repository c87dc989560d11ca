/*
 * Shows a fleet dashboard with status counts, a pie chart of those counts and a per-vehicle list,
 * reloaded from an HTTP service. Each refresh comes from view creation, the refresh button or the
 * toolbar countdown ending. A refresh runs GetDashboardSetting, which stores thresholds and
 * refreshCounter in fields, then starts GetDashboardData, which puts those thresholds in its
 * query. GetDashboardData rebuilds the nine string lists in onPreExecute, fills them from JSON on
 * its worker thread and reads them in onPostExecute. Errors pass through the shared message field,
 * which each task clears as it starts, so a settings load that ends with no message restarts the
 * countdown and the cycle repeats.
 */
package com.galvilin.webtrack.ui.dashboard;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.marcoscg.dialogsheet.DialogSheet;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.galvilin.webtrack.GlobalVariables;
import com.galvilin.webtrack.GridAdapter;
import com.galvilin.webtrack.GridListItem;
import com.galvilin.webtrack.MainActivity;
import com.galvilin.webtrack.MyMarkerView;
import com.galvilin.webtrack.NonScrollListView;
import com.galvilin.webtrack.R;
import com.uzairiqbal.circulartimerview.CircularTimerListener;
import com.uzairiqbal.circulartimerview.CircularTimerView;
import com.uzairiqbal.circulartimerview.TimeFormatEnum;
import com.victor.loading.rotate.RotateLoading;

import java.util.ArrayList;

import net.cachapa.expandablelayout.ExpandableLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DashboardFragment extends Fragment {

    private PieChart chart;
    /**
     * Both chart lists are index-aligned (label i goes with count i), as are the seven grid lists
     * (one entry per vehicle). Each data load replaces them with new lists in onPreExecute, so
     * they are null until the first load starts.
     */
    ArrayList<String> chartXLabel, chartYValues, regNo, lastLoc, lastLocTime, speed, status, geoFenceIO, duration;
    TextView totalVehicle, moving, stop, idle, offline, violation;
    RotateLoading rotateLoading;
    /**
     * An empty string means no error. It is set only when JSON parsing fails; a failed HTTP call
     * is caught and printed and leaves it empty.
     */
    String message = "";
    /** The last data load started. */
    GetDashboardData dataTask;
    /**
     * Sent as query parameters of the data request and only ever concatenated, so they stay
     * strings. A settings response replaces each one only if it carries the matching key.
     */
    String i_offline = "15", i_idle = "15", i_stop = "15", i_moving = "15";
    /**
     * Static, so it is shared by all instances and survives recreation of the fragment.
     * initializeTimer passes it as both time arguments in seconds, and the "RefreshCounter"
     * setting overwrites it.
     */
    public static int refreshCounter = 10;
    CircularTimerView progressBar;
    PieDataSet dataSet;
    /**
     * The data load looks colors up by each chart entry's position rather than its label, so a
     * slice's color depends on the order in which the server returns the entries.
     */
    int[] colors = {R.color.tot_veh, R.color.mov_veh, R.color.idl_veh, R.color.stp_veh, R.color.off_veh,
            R.color.vio_veh};
    NonScrollListView listView;
    private ExpandableLayout expandableLayoutOverview, expandableLayoutPieChart, expandableLayoutGrid;
    private TextView overview, piechart, grid;
    Toolbar toolbar;

    ImageView fab;

    /**
     * Requires an attached activity, because the countdown view and the connectivity check both go
     * through getActivity().
     */
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_dashboard, container, false);

        fab = root.findViewById(R.id.fab);
        rotateLoading = root.findViewById(R.id.rotateloading);
        expandableLayoutOverview = root.findViewById(R.id.expandable_layout1);
        expandableLayoutPieChart = root.findViewById(R.id.expandable_layout2);
        expandableLayoutGrid = root.findViewById(R.id.expandable_layout3);
        chart = root.findViewById(R.id.chart1);
        overview = root.findViewById(R.id.overview);
        piechart = root.findViewById(R.id.piechart);
        grid = root.findViewById(R.id.grid);
        listView = root.findViewById(R.id.listView);

        totalVehicle = root.findViewById(R.id.totalVehicle);
        moving = root.findViewById(R.id.movingVehicle);
        idle = root.findViewById(R.id.idleVehicle);
        offline = root.findViewById(R.id.offlineVehicle);
        stop = root.findViewById(R.id.stopVehicle);
        violation = root.findViewById(R.id.violationVehicle);

        toolbar = getActivity().findViewById(R.id.toolbar);
        // The countdown lives in the activity's toolbar, not in this fragment's layout, and is
        // reset to zero and shown each time the view is created.
        progressBar = toolbar.findViewById(R.id.progress_circular);
        progressBar.setProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        // Starts a settings load, which in turn starts a data load. Each successful completion
        // calls initializeTimer again.
        fab.setOnClickListener(v -> {
            if (isNetworkAvailable()) {
                new GetDashboardSetting().execute();
            } else {
                Toast.makeText(getContext(), "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_LONG).show();
            }
        });

        expandableLayoutOverview.setOnExpansionUpdateListener((expansionFraction, state) -> {
            // Only logs the state; expansion itself is driven by the header click below.
            Log.d("OverView", "State: " + state);
        });

        // The three headers share one pattern: the state is read before toggling, so the arrow
        // shows up after expanding and down after collapsing.
        overview.setOnClickListener(v -> {
            if (expandableLayoutOverview.isExpanded()) {
                expandableLayoutOverview.collapse();
                overview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
            } else {
                expandableLayoutOverview.expand();
                overview.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
            }
        });

        piechart.setOnClickListener(v -> {
            if (expandableLayoutPieChart.isExpanded()) {
                expandableLayoutPieChart.collapse();
                piechart.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
            } else {
                expandableLayoutPieChart.expand();
                piechart.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
            }
        });

        grid.setOnClickListener(v -> {
            if (expandableLayoutGrid.isExpanded()) {
                expandableLayoutGrid.collapse();
                grid.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_down, 0);
            } else {
                expandableLayoutGrid.expand();
                grid.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_up, 0);
            }
        });

        // The first load runs as soon as the view is built, without waiting for the countdown.
        if (isNetworkAvailable()) {
            new GetDashboardSetting().execute();
        } else {
            Toast.makeText(getContext(), "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_LONG).show();
        }

        return root;
    }


    /**
     * Both lifecycle overrides only call the superclass; the countdown keeps its own schedule.
     */
    public void onResume() {
        super.onResume();
    }

    public void onPause() {
        super.onPause();
    }

    /**
     * Installs the tick and finish callbacks, then starts counting down. Finishing starts a
     * settings load, which can call this again, so the refresh repeats.
     */
    private void initializeTimer() {
        progressBar.setCircularTimerListener(new CircularTimerListener() {

            @Override
            public String updateDataOnTick(long remainingTimeInMs) {
                // Shows whole seconds rounded up, so the label reads 1 until the countdown reaches
                // zero. For example, 9200 ms gives 9.2, which becomes 10; 0 ms gives 0.
                return String.valueOf((int) Math.ceil((remainingTimeInMs / 1000.f)));
            }

            @Override
            public void onTimerFinished() {
                // Once the fragment is detached the context is null, so nothing starts and the
                // refresh chain ends.
                if (getContext() != null) {
                    if (isNetworkAvailable()) {
                        new GetDashboardSetting().execute();
                    } else {
                        Toast.makeText(getContext(), "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, refreshCounter, TimeFormatEnum.SECONDS, refreshCounter);

        progressBar.startTimer();
    }

    /**
     * Runs on a task's worker thread and writes fields that the task's onPostExecute later reads.
     * "DashboardSettings" selects settings parsing; any other value selects data parsing. Any
     * JSONException sets message, which makes the data completion show a toast instead of drawing,
     * and stops the settings completion from restarting the timer.
     */
    public void parseJSONStringToJSONObject(String result, String sts) {
        try {
            if (sts.equals("DashboardSettings")) {
                JSONObject jsonObj = new JSONObject(result);
                // Settings keys are optional; a missing key keeps the value from the previous load
                // or the field default.
                if (jsonObj.has("i_Offline")) {
                    i_offline = jsonObj.getString("i_Offline");
                }
                if (jsonObj.has("i_Moving")) {
                    i_moving = jsonObj.getString("i_Moving");
                }
                if (jsonObj.has("i_Idle")) {
                    i_idle = jsonObj.getString("i_Idle");
                }
                if (jsonObj.has("I_Stop")) {
                    i_stop = jsonObj.getString("I_Stop");
                }
                if (jsonObj.has("RefreshCounter")) {
                    // Read last, so a bad value here still leaves the thresholds read above
                    // applied, but it sets message.
                    refreshCounter = jsonObj.getInt("RefreshCounter");
                }
            } else {
                JSONObject jsonObj = new JSONObject(result);
                // Both arrays must be present before any element is read; a missing array fails
                // the whole load.
                JSONArray chartsData = jsonObj.getJSONArray("DashboardChartsData");
                JSONArray gridData = jsonObj.getJSONArray("DashboardGridData");
                for (int i = 0; i < chartsData.length(); i++) {
                    JSONObject c = chartsData.getJSONObject(i);
                    chartXLabel.add(c.getString("Label"));
                    chartYValues.add(c.getString("Y"));
                }
                for (int i = 0; i < gridData.length(); i++) {
                    JSONObject c = gridData.getJSONObject(i);
                    // The seven grid lists are appended together per element, but a missing key
                    // partway through leaves them at different lengths. That only happens together
                    // with message being set, and then the lists are not read.
                    regNo.add(c.getString("RegistrationNo"));
                    lastLoc.add(c.getString("LastLocation"));
                    lastLocTime.add(c.getString("LastLocationTime"));
                    speed.add(c.getString("Speed"));
                    status.add(c.getString("Status"));
                    geoFenceIO.add(c.getString("GeofenceInOut"));
                    duration.add(c.getString("Duration"));
                }
            }
        } catch (JSONException e) {
            message = "No Data Found!";
            e.printStackTrace();
        }
    }

    /**
     * Sets appearance before setData runs. setData then overrides the hole radius, hole drawing
     * and percent mode, so changing those lines here has no visible effect.
     */
    private void setPieChart() {
        chart.setUsePercentValues(true);
        chart.getDescription().setEnabled(false);
        chart.setExtraOffsets(5, 10, 5, 5);
        chart.setDragDecelerationFrictionCoef(0.95f);
        chart.setDrawHoleEnabled(true);
        chart.setHoleColor(Color.WHITE);
        chart.setTransparentCircleColor(Color.WHITE);
        chart.setTransparentCircleAlpha(110);
        chart.setHoleRadius(58f);
        chart.setTransparentCircleRadius(61f);
        chart.setDrawCenterText(true);
        chart.setRotationAngle(0);
        chart.setRotationEnabled(true);
        chart.setHighlightPerTapEnabled(true);
        chart.animateY(1400, Easing.EaseInOutQuad);
        Legend legend = chart.getLegend();
        legend.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        legend.setHorizontalAlignment(Legend.LegendHorizontalAlignment.RIGHT);
        legend.setOrientation(Legend.LegendOrientation.VERTICAL);
        legend.setDrawInside(false);
        legend.setEnabled(false);
    }

    /**
     * Expects labels, values and colors of equal length and order, one slice per index. values
     * holds raw counts, which the selection listener also reads.
     */
    private void setData(final ArrayList<String> labels, final ArrayList<Integer> values, ArrayList<Integer> colors) {
        ArrayList<PieEntry> entries = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            entries.add(new PieEntry(values.get(i), (labels.get(i))));
        }
        dataSet = new PieDataSet(entries, "Vehicle Chart");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80.f);
        dataSet.setValueLinePart1Length(0.2f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE);
        PieData data = new PieData(dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(16f);
        chart.setData(data);
        // Percent mode is turned off after the data is attached, so slices are sized by their raw
        // counts.
        chart.setUsePercentValues(false);
        chart.highlightValues(null);
        chart.setHoleRadius(30f);
        final MyMarkerView mv = new MyMarkerView(getContext(), R.layout.custom_marker_view);
        mv.setChartView(chart);
        chart.setMarker(mv);
        chart.setDrawHoleEnabled(false);
        // Replaces the marker's content with the raw count of the tapped slice.
        chart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // Show the raw count of the selected slice in the marker
                Entry countEntry = new Entry();
                // For a pie highlight, getX() is the entry index, which matches values because the
                // entries were built from it in order. For example, with values [4, 2], tapping
                // the second slice gives index 1 and a marker count of 2.
                countEntry.setY(values.get((int) h.getX()));
                mv.refreshContent(countEntry, h);
            }

            @Override
            public void onNothingSelected() {

            }
        });
        // Every call builds a new dataset, so this always flips the library default; value labels
        // end up hidden on every load rather than alternating.
        for (IDataSet<?> set1 : chart.getData().getDataSets()) {
            set1.setDrawValues(!set1.isDrawValuesEnabled());
        }
        chart.invalidate();
    }

    /**
     * Loads refresh settings and thresholds. Its completion starts the data load, unless one is
     * still running, and may restart the timer.
     */
    private class GetDashboardSetting extends AsyncTask<Void, Void, Void> {
        /**
         * Clearing message here keeps an earlier error from being reported again. The data task
         * uses the same spinner.
         */
        @Override
        protected void onPreExecute() {
            message = "";
            rotateLoading.setVisibility(View.VISIBLE);
            rotateLoading.start();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            String url = GlobalVariables.URL + "GetDashboardSetting?UserId=" + MainActivity.userId;
            String responseBody = null;
            try {
                // Reads the whole body as a string. Any exception, including a missing body, is
                // only printed, so the completion treats an unreachable server like a success and
                // still starts a data load and the timer.
                responseBody = new OkHttpClient().newCall(new Request.Builder()
                        .url(url)
                        .get()
                        .addHeader(GlobalVariables.KEY_NAME, GlobalVariables.API_KEY)
                        .addHeader(GlobalVariables.AUTH_NAME, GlobalVariables.AUTH_KEY)
                        .build()).execute().body().string();
                parseJSONStringToJSONObject(responseBody, "DashboardSettings");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // A null activity means the fragment was detached, so the UI is left alone and no data
            // load or timer follows.
            if (getActivity() != null) {
                rotateLoading.setVisibility(View.INVISIBLE);
                rotateLoading.stop();

                // A data load follows every settings attempt, so failed settings leave the
                // previous or default thresholds in the query. One still running is left to end
                // alone, as both would fill the same lists.
                String settingsMessage = message; // the data load clears message as it starts
                if (isNetworkAvailable()) {
                    // A null task means no data load has run yet; PENDING or RUNNING means one is
                    // in progress, and it is left to finish.
                    if (dataTask == null || dataTask.getStatus() == AsyncTask.Status.FINISHED) {
                        dataTask = new GetDashboardData();
                        dataTask.execute();
                    }
                } else {
                    Toast.makeText(getContext(), "INTERNET CONNECTIVITY PROBLEM", Toast.LENGTH_LONG).show();
                }
                // After a settings error, the toast is shown and the timer is not restarted, so
                // automatic refresh stops until the button is pressed.
                if (!settingsMessage.equals("")) {
                    Toast.makeText(getContext(), settingsMessage, Toast.LENGTH_LONG).show();
                } else {
                    initializeTimer();
                }
            }
        }
    }

    /**
     * Fetches the counts and per-vehicle rows using the current thresholds, then fills the labels,
     * chart and list on the main thread. It is started only from a settings completion, and only
     * when no earlier load is unfinished, because onPreExecute swaps out the lists a running load
     * would still be filling.
     */
    private class GetDashboardData extends AsyncTask<Void, Void, Void> {
        @Override
        protected void onPreExecute() {
            message = "";
            rotateLoading.setVisibility(View.VISIBLE);
            rotateLoading.start();
            // New lists on every load, so rows from the previous load do not pile up.
            chartXLabel = new ArrayList<>();
            chartYValues = new ArrayList<>();
            regNo = new ArrayList<>();
            lastLoc = new ArrayList<>();
            lastLocTime = new ArrayList<>();
            speed = new ArrayList<>();
            status = new ArrayList<>();
            geoFenceIO = new ArrayList<>();
            duration = new ArrayList<>();
        }

        @Override
        protected Void doInBackground(Void... arg0) {
            // Reads the thresholds as they are when the worker runs, after the settings load that
            // triggered it has stored its values.
            String url = GlobalVariables.URL + "GetDashboardData?UserId=" + MainActivity.userId + "&i_Offline="
                    + i_offline + "&i_Moving=" + i_moving + "&i_Idle=" + i_idle + "&I_Stop=" + i_stop;
            String responseBody = null;
            try {
                responseBody = new OkHttpClient().newCall(new Request.Builder()
                        .url(url)
                        .get()
                        .addHeader(GlobalVariables.KEY_NAME, GlobalVariables.API_KEY)
                        .addHeader(GlobalVariables.AUTH_NAME, GlobalVariables.AUTH_KEY)
                        .build()).execute().body().string();
                parseJSONStringToJSONObject(responseBody, "DashboardData");
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (getActivity() != null) {
                rotateLoading.setVisibility(View.INVISIBLE);
                rotateLoading.stop();
                // Drawing happens only when parsing succeeded; otherwise the parse error is shown
                // as a toast.
                if (message.equals("")) {
                    if (chartXLabel.size() > 0) {
                        for (int i = 0; i < chartYValues.size(); i++) {
                            // Labels are matched by exact text; an unknown label updates no text
                            // view but can still become a pie slice.
                            switch (chartXLabel.get(i)) {
                                case "Total Vehicles":
                                    totalVehicle.setText(chartYValues.get(i));
                                    break;
                                case "Moving":
                                    moving.setText(chartYValues.get(i));
                                    break;
                                case "Idle":
                                    idle.setText(chartYValues.get(i));
                                    break;
                                case "Stop":
                                    stop.setText(chartYValues.get(i));
                                    break;
                                case "Offline":
                                    offline.setText(chartYValues.get(i));
                                    break;
                                case "Speed Violation":
                                    violation.setText(chartYValues.get(i));
                                    break;
                            }
                        }
                        setPieChart();
                        ArrayList<Integer> values = new ArrayList<>(), sliceColors = new ArrayList<>();
                        ArrayList<String> labels = new ArrayList<>();
                        // The first entry is the total count, so the pie chart starts from index 1
                        for (int i = 1; i < chartYValues.size(); i++) {
                            // Counts of zero or less are dropped, so there are no empty slices.
                            // For example, counts [10, 4, 0, 3, 3, 0] give values [4, 3, 3], taken
                            // from positions 1, 3 and 4.
                            if (Integer.parseInt(chartYValues.get(i)) > 0) {
                                values.add(Integer.parseInt(chartYValues.get(i)));
                                labels.add(chartXLabel.get(i));
                                // Uses the original position, not the filtered one, so a slice
                                // keeps its color when earlier entries are dropped. The color is
                                // resolved to a color value here.
                                sliceColors.add(getContext().getResources().getColor(colors[i]));
                            }
                        }
                        setData(labels, values, sliceColors);
                    } else {
                        // The chart and grid are checked separately, so an empty response can show
                        // two dialogs.
                        showDialog("Data Not Found", "OK", "", false);
                    }
                    if (regNo.size() > 0) {
                        ArrayList<GridListItem> gridItems = new ArrayList<>();
                        int color = 0;
                        for (int i = 0; i < regNo.size(); i++) {
                            // The status text picks the row color, and any unrecognized status
                            // gets the offline color. Unlike the chart, the row receives a color
                            // resource id, not a resolved color.
                            switch (status.get(i)) {
                                case "Moving":
                                    color = R.color.mov_veh;
                                    break;
                                case "Idle":
                                    color = R.color.idl_veh;
                                    break;
                                case "Stop":
                                    color = R.color.stp_veh;
                                    break;
                                case "Offline":
                                    color = R.color.off_veh;
                                    break;
                                case "Speed Violation":
                                    color = R.color.vio_veh;
                                    break;
                                default:
                                    color = R.color.off_veh;
                                    break;
                            }
                            gridItems.add(new GridListItem("Reg No. " + regNo.get(i), "Last Location: " + lastLoc.get(i)
                                    , "Last Location Time: " + lastLocTime.get(i), "Speed: " + speed.get(i),
                                    "Status: " + status.get(i), "Duration: " + duration.get(i), color));
                        }
                        // A new adapter on each load replaces the list's previous rows.
                        GridAdapter adapter = new GridAdapter(gridItems, getContext());
                        listView.setAdapter(adapter);
                    } else {
                        showDialog("Data Not Found", "OK", "", false);
                    }
                } else {
                    Toast.makeText(getContext(), message, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    private boolean isNetworkAvailable() {
        // Requires an attached activity. A network that is connected or still connecting counts as
        // available; whether the server can be reached is not checked.
        ConnectivityManager connectivityManager = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * When flag is true, a second button labelled negativeText is added. Otherwise only
     * positiveText is shown.
     */
    private void showDialog(String message, String positiveText, String negativeText, Boolean flag) {
        // The two branches differ only in the negative button. Both buttons' handlers are empty,
        // and the title is always the same.
        if (flag) {
            new DialogSheet(getContext())
                    .setTitle("Fleet Monitor")
                    .setMessage(message)
                    .setColoredNavigationBar(true)
                    .setTitleTextSize(20)
                    .setCancelable(true)
                    .setTitleTextColor(Color.BLACK)
                    .setMessageTextColor(Color.BLACK)
                    .setPositiveButton(positiveText, v -> {
                    })
                    .setNegativeButton(negativeText, v -> {
                    })
                    .setIconDrawable(getResources().getDrawable(R.mipmap.ic_launcher))
                    .setBackgroundColor(Color.WHITE)
                    .setButtonsColorRes(R.color.colorAccent)
                    .show();
        } else {
            new DialogSheet(getContext())
                    .setTitle("Fleet Monitor")
                    .setMessage(message)
                    .setColoredNavigationBar(true)
                    .setTitleTextSize(20)
                    .setCancelable(true)
                    .setTitleTextColor(Color.BLACK)
                    .setMessageTextColor(Color.BLACK)
                    .setPositiveButton(positiveText, v -> {
                    })
                    .setIconDrawable(getResources().getDrawable(R.mipmap.ic_launcher))
                    .setBackgroundColor(Color.WHITE)
                    .setButtonsColorRes(R.color.colorAccent)
                    .show();
        }
    }
}
